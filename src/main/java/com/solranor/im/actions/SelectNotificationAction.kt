/*
 * Notification select request; setType sends the enum's integer code, for example Like as 2, not
 * its name.
 */
package com.solranor.im.actions

class SelectNotificationAction : ApiRequest() {

    override fun getPath(): String = "/service/notification/select"

    fun setMin(min: String) {
        putString("min", min)
    }

    fun setType(type: NotificationType) {
        putInt("type", type.code)
    }
}
