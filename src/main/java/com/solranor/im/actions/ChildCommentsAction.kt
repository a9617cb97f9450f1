/*
 * Child-comments request; setKey stores the key parameter and returns this for chaining.
 */
package com.solranor.im.actions

class ChildCommentsAction : ApiRequest() {

    override fun getPath(): String = "/timeline/moment/child_comments"

    fun setKey(key: String): ChildCommentsAction {
        putString("key", key)
        return this
    }
}
