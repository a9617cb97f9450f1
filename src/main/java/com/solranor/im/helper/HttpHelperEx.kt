/*
 * Sends signed, optionally AES-encrypted JSON POST requests for NetworkClient and offers blocking,
 * suspending and queued-callback ways to call them. Every call passes through postSuspend or
 * downloadSuspend, which get a sign token and session id from safeSignToken, build and run the
 * request with buildRequest, and repeat after clearing both tokens whenever the reply's errorType
 * is 2. The private post decrypts and parses the reply. The callback form shares pendingJobs and
 * job with one drain coroutine, which runs queued calls one at a time in the order they were
 * added.
 */
package com.solranor.im.helper

import com.solranor.im.ZugaIM
import com.solranor.im.actions.ApiPaths
import com.solranor.im.actions.ApiResponse
import com.solranor.im.utils.DimenUtils
import com.solranor.im.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.Collections
import java.util.Random
import java.util.concurrent.CancellationException

/**
 * 封装 OkHttp 的一些基本方法. 例如请求前对签名处理.
 *
 */
private val pendingJobs: MutableList<suspend () -> Unit> = mutableListOf()
/**
 * Holds the drain coroutine started by the callback post, or null. The drain loop sets it back to
 * null while it holds the pendingJobs lock, so the next post starts a new drain.
 */
@Volatile
private var job: Job? = null


private val logger = Logger(NetworkClient::class.java)


// ================ 创建协程 ================

fun createScope(): CoroutineScope {
    // SupervisorJob keeps one failed child from cancelling the others in the scope.
    return CoroutineScope(
        SupervisorJob() +
                Dispatchers.Main.immediate
    )

}


/**
 * Adds the call to the queue, then makes sure a drain coroutine is running. The handler runs on
 * Main because the drain is launched there. The network work moves to IO inside the private post.
 * Any failure other than cancellation ends in onEmpty. A reply with a nonzero errorType other than
 * 2 still goes to handleResponse.
 */
fun NetworkClient.post(action: String, params: JSONObject?,handler: BaseResponseHandler?) {
    synchronized(pendingJobs) { pendingJobs.add({
        try {
            val res = postSuspend(action, params)
            handler?.handleResponse(res)
        } catch (e: CancellationException) {
            // 忽略
        } catch (e: Exception) {
            e.printStackTrace()
            handler?.onEmpty()
        }
    }) }
    // A running drain will take this item, because it checks the list under the same lock before
    // it clears job.
    if (job?.isActive == true) return
    // Taking this lock and checking job again stops two callers from both launching a drain.
    synchronized(this) {
        if (job == null || job?.isActive != true) {
            job = scope.launch(Dispatchers.Main) {
                logger.debug("==================== postJob start ====================")
                yield() // 类似 Thread.yield() .
                while (true) {
                    val next = synchronized(pendingJobs) {
                        // Clearing job inside the pendingJobs lock means any item added later
                        // finds no active job and launches a fresh drain.
                        if (pendingJobs.isEmpty()) { job = null; null } else pendingJobs.removeAt(0)
                    }
                    if (next == null) break
                    val job = next
                    // Yielding before and after each item lets other Main work run between queued
                    // requests.
                    yield()
                    job.invoke()
                    yield()
                }
                logger.debug("==================== postJob end ====================")
            }
        }
    }
}


/**
 * Blocks the calling thread until the download finishes. It returns null on any exception. The
 * caller must close the returned body.
 */
fun NetworkClient.downloadBlock(action: String): ResponseBody? {
    return runBlocking {
        try {
            return@runBlocking downloadSuspend(action).body
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@runBlocking null
    }
}


/**
 * Always returns a JSONObject. A non-200 status, or a missing body, gives an empty object {}. That
 * object has no errorType, so postSuspend returns it as is.
 */
private suspend fun NetworkClient.post(
    action: String,
    params: JSONObject?,
    signKey: String?,
    sessionToken: String?
): JSONObject = withContext(Dispatchers.IO) {
    val response = buildRequest(action, params, signKey, sessionToken)
    if (response.code == 200) {
        // If the App-Encrypt header is absent or empty, the body is plain JSON text. Otherwise the
        // raw bytes are decrypted with the same key and IV used for requests.
        val res = if (response.header("App-Encrypt").isNullOrEmpty()) {
            response.body?.string()
        } else {
            val resBytes = response.body?.bytes()
            if (resBytes != null) {
                val decryptKey = Keys.httpAesKey(ZugaIM.getInstance())
                val decryptIv = Keys.httpAesIv(ZugaIM.getInstance())
                MediaCrypto.decrypt(decryptIv, decryptKey, resBytes)
            } else {
                null
            }
        }
        if (res != null) {
            JSONObject(res)
        } else {
            JSONObject()
        }
    } else {
        response.close()
        JSONObject()
    }
}
/**
 * Blocks the caller until postSafeSuspend completes. The result is null on any failure.
 */
fun NetworkClient.postBlock(action: String, params: JSONObject?, showAlert: Boolean=false): JSONObject? {
    return runBlocking {
      return@runBlocking  postSafeSuspend(action,params,showAlert)
    }
}
/**
 * Returns data when errorType is 0. For other codes, ResponseHandler decides on Main. If it
 * returns true, the thrown exception is caught and the result is null. If it returns false, data
 * is still returned.
 */
suspend fun NetworkClient.postSafeSuspend(action: String, params: JSONObject?,alert:Boolean=false): JSONObject? {
   try{
       val resp = postSuspend(action, params)
       val zugaResponse = ApiResponse(resp)
       if (zugaResponse.errorType != 0) {
           val handleError = withContext(Dispatchers.Main) {
               return@withContext ResponseHandler.handleResponse(
                   zugaResponse.errorType,
                   resp,
                   alert
               )
           }
           if (handleError) throw Exception("alert error handled")
       }
       return zugaResponse.data
   }catch (e:Exception){
       e.printStackTrace()
   }
    return null
}

/**
 * Retries with no limit while the server answers errorType 2. Clearing both tokens forces
 * safeSignToken to connect again.
 */
suspend fun NetworkClient.postSuspend(action: String, params: JSONObject?): JSONObject {

    while (true) {
        val token = safeSignToken()
        val pair1 = token.first
        val pair2 = token.second
        val resp = post(action, params, pair1, pair2)
        // The has check is needed because failed requests yield {}, which has no errorType.
        if (resp.has("errorType") && resp.getInt("errorType") == 2) {
            authToken = null
            sessionToken = null
            continue
        } else {
            return resp
        }
    }
}

/**
 * Returns the cached pair only when both values are non-empty. Otherwise it calls the connect
 * action unsigned, with no session. On success it stores both tokens. On an unhandled error it
 * waits 3 seconds and tries again. A handled error throws.
 */
suspend fun NetworkClient.safeSignToken(): Pair<String, String> {
    val auth = this.authToken
    val session = this.sessionToken
    if (!auth.isNullOrEmpty() && !session.isNullOrEmpty()) {
        return auth to session
    }
    yield()
    while (true) {
        val deviceInfo = DeviceInfoUtils.buildDeviceInfo()
        val params = JSONObject()
        params.put("device", deviceInfo)
        val version = PropertyStore.getAppVersion()
        // The stored app version takes priority. The device-reported version is the fallback.
        params.put("avn", version ?: DeviceInfoUtils.getAppVersion())
        val manager = AccountManager.getInstance()
        val account = manager.getAccount()
        // Credentials are sent only for an account with a positive ID and a non-empty access
        // token. Otherwise the connect is anonymous.
        if (account !== null && account.accountID > 0 && !account.accessToken.isNullOrEmpty()) {
            params.put("accountID", account.accountID)
            params.put("accessToken", account.accessToken)
        }
        val resp = post("/account/auth/connect", params, null, null)
        val res = ApiResponse(resp)
        if (res.errorType == 0) {
            val result = res.data
            // getString throws if either field is missing, and that exception leaves this
            // function.
            val signToken = result.getString("signToken")
            val sessionId = result.getString("sessionId")
            authToken = signToken
            sessionToken = sessionId
            if (result.has("account")) {
                AccountManager.getInstance().updateAccount(result.getJSONObject("account"))
            }
            return signToken to sessionId
        }
        // 如果属于错误,弹窗
        if (withContext(Dispatchers.Main) { ResponseHandler.handleResponse(res.errorType, resp, false) }) {
            throw Exception("alert error handled")
        }
        delay(3000)
        yield()
    }
}

fun NetworkClient.buildRequest(
    action: String,
    params: JSONObject?,
    signKey: String?,
    sessionToken: String?
): Response {
    // sp mirrors each field put into js as key=value text, so the sign covers exactly what is
    // sent.
    val sp: MutableList<String> = ArrayList()
    val js = JSONObject()
    // Random().nextInt() can be negative, and requestId is signed as that same text.
    val requestId = Random().nextInt()
    val strParams = params?.toString()
    val timestamp = System.currentTimeMillis()
    if (!sessionToken.isNullOrEmpty()) {
        js.put("sessionId", sessionToken)
        sp.add("sessionId=$sessionToken")
    }
    js.put("requestId", requestId)
    // params is sent as a JSON string, not a nested object. An empty JSONObject gives "{}", which
    // is non-empty, so it is still included.
    if (strParams?.isNotEmpty() == true) {
        js.put("params", strParams)
    }
    js.put("action", action)
    js.put("timestamp", timestamp)
    sp.add("requestId=$requestId")
    if (strParams?.isNotEmpty() == true) {
        sp.add("params=$strParams")
    }
    sp.add("action=$action")
    sp.add("timestamp=$timestamp")
    if (!signKey.isNullOrEmpty()) {
        // The sign covers the key=value pairs sorted by key, then signKey appended last and joined
        // with "&", e.g. "action=/x&requestId=5&timestamp=9&<signKey>". The fields in js must
        // match these pairs or the sign will not check.
        Collections.sort(sp)
        sp.add(signKey)
        val signContent = sp.joinToString("&")
        val signValue = DimenUtils.sign(signContent)
        js.put("sign", signValue)
    }
    val content = js.toString()
    // The keys live in the app's native library; where it can't be loaded the body goes plain,
    // without the App-Encrypt header (as replies already may).
    val bytes = try {
        val encryptKey = Keys.httpAesKey(ZugaIM.getInstance())
        val encryptIv = Keys.httpAesIv(ZugaIM.getInstance())
        MediaCrypto.encrypt(encryptIv,encryptKey,content )
    } catch (e: UnsatisfiedLinkError) {
        null
    }
    // App-Version falls back to an empty string when unknown.
    val headers = mutableMapOf(
        "App-Version" to (DeviceInfoUtils.getAppVersion() ?: ""),
        "App-Lang" to DeviceInfoUtils.getLanguageCode(),
        "Device-Type" to "android"
    )
    if (bytes != null) headers["App-Encrypt"] = "1"
    // The content type is application/json whether the body is encrypted bytes or UTF-8 text.
    val reqBody = (bytes ?: content.toByteArray()).toRequestBody(contentType = "application/json".toMediaType())
    val req = Request.Builder()
        .url(ApiPaths.host("https://im-api.example"))
        .headers(headers.toHeaders())
        .post(reqBody)
        .build()

    // Runs the call synchronously on the current thread and returns the Response unclosed. The
    // caller owns it.
    return this.httpClient.newCall(req).execute()
}


/**
 * 带签名 token 发起下载请求, token 失效时清除 token 后重新获取并重试.
 */
suspend fun NetworkClient.downloadSuspend(
    action: String
): Response {
    // 取token
    while (true) {
        // A successful reply with a JSON content type carries an API envelope instead of file
        // data. errorType 2 triggers a reconnect and retry. Other codes go to ResponseHandler,
        // which may throw.
        val token = safeSignToken()
        val response = buildRequest(action, null, token.first, token.second)
        if (response.isSuccessful) {
            // 解析响应
            val contentType = response.header("Content-Type")
            if (contentType?.contains("application/json") == true) {
                val resp = response.body?.string()
                if (resp !== null) {
                    val json = JSONObject(resp)
                    val zugaResponse = ApiResponse(json)
                    logger.debug("<<< action: $action, http_code:${response.code} , response: $zugaResponse")
                    if (zugaResponse.errorType == 2) {
                        authToken = null
                        sessionToken = null
                        continue
                    }else {
                        val handleError = withContext(Dispatchers.Main) {
                            return@withContext ResponseHandler.handleResponse(
                                zugaResponse.errorType,
                                json,
                                false
                            )
                        }
                        if (handleError) throw Exception("alert error handled")
                    }
                } else {
                    // 没有响应体时重新请求
                    continue
                }
            }
            // Non-JSON content is returned unread for the caller to stream.
            return response
        }else{
            // Unsuccessful HTTP statuses are returned unchanged, with no token refresh.
            return response
        }
    }
}


/**
 * 取消所有协程, 请慎用
 */
fun NetworkClient.cancelScope() {
    // Cancels every coroutine in scope, including the drain loop. Items already in pendingJobs
    // stay in the list.
    scope.cancel()
}
