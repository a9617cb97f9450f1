/*
 * Action-log request; setFunction stores a function name and returns this for chaining.
 */
package com.solranor.im.actions

class ActionLogAction : ApiRequest() {

    override fun getPath(): String = "/service/common/action_log"

    fun setFunction(function: String): ActionLogAction {
        putString("function", function)
        return this
    }

}
