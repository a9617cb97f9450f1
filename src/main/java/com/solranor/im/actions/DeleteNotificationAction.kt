package com.solranor.im.actions

class DeleteNotificationAction : ApiRequest() {

    override val path: String
        get() = "/service/notification/delete"

    /**
     * Sends the id as a string field named id.
     */
    fun setId(id: String) {
        putString("id", id)
    }
}
