package com.solranor.im.actions

class ChildCommentsAction : ApiRequest() {

    override val path: String
        get() = "/timeline/moment/child_comments"

    /**
     * Returns this so calls can be chained.
     */
    fun setKey(key: String): ChildCommentsAction {
        putString("key", key)
        return this
    }
}
