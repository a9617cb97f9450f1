/*
 * Notification delete request; setId stores the id without returning this.
 */
package com.solranor.im.actions

class DeleteNotificationAction : ApiRequest() {

    override fun getPath(): String = "/service/notification/delete"

    fun setId(id: String) {
        putString("id", id)
    }
}
