package com.solranor.im.actions

class GroupCreateAction : ApiRequest() {

    // The setter only forwards the value to the request
    var name: String = ""
        set(value) {
            putString("name", value)
        }

    override fun getPath(): String = "/chat/group/create"
}
