package com.solranor.im.mvp.net

import com.solranor.im.actions.ApiRequest
import com.solranor.im.helper.BaseResponseHandler
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Sends the action the way the callback forms do (prepare, then send through NetworkClient) and
 * suspends until its reply: the envelope's message; on an error reply, after ResponseHandler has
 * dealt with its errorType, ResponseException with the errorMessage; NetworkException when no
 * reply came.
 */
suspend fun requestJsonObject(action: ApiRequest): JSONObject = suspendCancellableCoroutine { continuation ->
    action.prepare(object : BaseResponseHandler() {
        override fun onSuccess(response: JSONObject?) {
            continuation.resume(response ?: JSONObject())
        }

        override fun onError(errorMessage: String?) {
            continuation.resumeWithException(ResponseException(errorMessage))
        }

        override fun onEmpty() {
            continuation.resumeWithException(NetworkException())
        }
    }).send()
}

@JvmName("requestJsonObjectOf")
suspend fun ApiRequest.requestJsonObject(): JSONObject = requestJsonObject(this)
