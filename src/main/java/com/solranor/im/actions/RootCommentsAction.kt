/*
 * Root-comments request; setKey stores a string key and setMomentId a long momentId, each
 * returning this so calls chain.
 */
package com.solranor.im.actions

class RootCommentsAction : ApiRequest() {

    override fun getPath(): String = "/timeline/moment/root_comments"

    fun setKey(key: String): RootCommentsAction {
        putString("key", key)
        return this
    }

    fun setMomentId(momentId: Long): RootCommentsAction {
        putLong("momentId", momentId)
        return this
    }
}
