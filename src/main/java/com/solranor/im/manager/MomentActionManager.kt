/*
 * Records user actions on moments and sends them to a remote log store through a single shared log
 * producer client. addLogSync launches addLog on the application's lifecycle scope. addLog first
 * notes SHOW events locally, then refreshes the temporary credentials on CONFIG when the last
 * refresh is at least 30 minutes old. It then fills a Log with account, moment, action, scene and
 * device fields and queues it on CLIENT. lastTokenUpdateMillis is the only mutable state and
 * controls when the credential request runs again.
 */
package com.solranor.im.manager

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.solranor.im.ZugaIM
import com.solranor.im.helper.AccountManager
import com.solranor.im.helper.DeviceInfoUtils
import com.solranor.im.helper.NetworkClient
import com.solranor.im.helper.PropertyStore
import com.solranor.im.helper.postBlock
import com.solranor.im.mvp.bean.parser.MomentDetailParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * 记录动态被展示等事件。
 */
object MomentActionManager {
    private const val LOG_ENDPOINT = "https://cn-hangzhou.log.aliyuncs.com"
    private const val LOG_PROJECT = "demo-hangzhou"
    private const val LOG_STORE = "moment_behavior"
    private const val LOG_VERSION = 1
    private const val LOG_SOURCE = "demo_app"

    /**
     * Starts at zero, so the first logged event always fetches credentials; it changes only after
     * a fully successful refresh.
     */
    private var lastTokenUpdateMillis = 0L

    @SuppressLint("StaticFieldLeak")
    private val CONFIG = LogProducerConfig(ZugaIM.getInstance(), LOG_ENDPOINT, LOG_PROJECT, LOG_STORE).apply {
        setSource(LOG_SOURCE)
    }

    /**
     * Built once from CONFIG; credential updates in this file are applied to CONFIG, not to the
     * client.
     */
    private val CLIENT = LogProducerClient(CONFIG)

    /** 动态场景。 */
    sealed class Scene private constructor(
        open val value: String,
    ) {
        data object SEARCH : Scene("search")

        data object TOPIC : Scene("topic_detail")

        data object FOLLOW : Scene("timeline_follow")

        data object HOT : Scene("timeline_hot")

        data object NEARBY : Scene("timeline_nearby")

        data object TRASH : Scene("trash")

        data object HOMEPAGE : Scene("homepage")

        data object DETAIL : Scene("detail")

        // Holds any value fromValue does not recognise, so parsing a scene never fails; the
        // default is an empty value.
        data class OTHER(override val value: String = "") : Scene(value)

        companion object {
            @JvmStatic
            fun fromValue(value: String): Scene = when (value) {
                FOLLOW.value -> FOLLOW
                NEARBY.value -> NEARBY
                HOMEPAGE.value -> HOMEPAGE
                HOT.value -> HOT
                DETAIL.value -> DETAIL
                TRASH.value -> TRASH
                TOPIC.value -> TOPIC
                SEARCH.value -> SEARCH
                else -> OTHER(value)
            }
        }
    }

    /** 动态行为类型。 */
    enum class ActionType(val value: String) {
        SHOW("show"),
        CLICK("click"),

        // Text
        TEXT_COPY("text_copy"),
        TEXT_FAVOURITE("text_favourite"),

        // Web
        LINK_OPEN("link_open"),
        LINK_FORWARD("link_forward"),
        LINK_FAVOURITE("link_favourite"),
        LINK_COPY("link_copy"),

        // Image
        IMAGE_SHOW("image_show"),
        IMAGE_CLOSE("image_close"),
        IMAGE_FORWARD("image_forward"),
        IMAGE_FAVOURITE("image_favourite"),
        IMAGE_SAVE("image_save"),
        IMAGE_SCAN("image_scan"),

        // Video
        VIDEO_SHOW("video_show"),
        VIDEO_CLOSE("video_close"),
        VIDEO_FORWARD("video_forward"),
        VIDEO_FAVOURITE("video_favourite"),
        VIDEO_SAVE("video_save"),

        LOCATION_OPEN("location_open"),
        FORWARDED_MOMENT_OPEN("forwarded_moment_open"),
        OPEN_PUBLISHER("open_publisher"),
        FOLLOW_PUBLISHER("follow_publisher"),
    }

    /**
     * 这里描述了动态中包含的内容类型。
     */
    enum class ContentFlag(val bit: Int) {
        /**
         * Each flag is a distinct bit, so flags can be OR-ed into one integer: TEXT is 1, IMAGE3
         * is 8, VIDEO is 1024.
         */
        TEXT(1 shl 0),
        IMAGE1(1 shl 1),
        IMAGE2(1 shl 2),
        IMAGE3(1 shl 3),
        IMAGE4(1 shl 4),
        IMAGE5(1 shl 5),
        IMAGE6(1 shl 6),
        IMAGE7(1 shl 7),
        IMAGE8(1 shl 8),
        IMAGE9(1 shl 9),
        VIDEO(1 shl 10),
        WEBPAGE(1 shl 11),
        FORWARD(1 shl 12);
    }

    /**
     * 添加日志。
     */
    fun addLogSync(moment: MomentDetailParser, action: ActionType, scene: Scene) {
        // Returns as soon as the coroutine is launched, before the credential check or the log is
        // queued.
        ZugaIM.getInstance().lifecycleScope.launch {
            addLog(moment, action, scene)
        }
    }

    private suspend fun addLog(moment: MomentDetailParser, action: ActionType, scene: Scene) {
        // 记录已展示过的动态
        if (action == ActionType.SHOW) {
            // Runs before the credential refresh, so the shown id is stored even if logging later
            // fails.
            PropertyStore.appendTimelineShownLog(moment.id)
        }

        // The Boolean result is not checked, so the log is queued whether or not the refresh
        // succeeded.
        updateAccessKeyIfNeeded()
        val log = Log()

        log.putContent("account_id", AccountManager.getInstance().getAccount().accountID)
        log.putContent("moment_id", moment.id)
        log.putContent("publisher_id", moment.parentId)
        log.putContent("scope", moment.status)
        log.putContent("content_type", contentTypeOf(moment))
        // Integer division drops the last three digits, e.g. 5500 becomes 5.
        log.putContent("publish_time", moment.timestamp / 1000)

        log.putContent("behavior", action.value)
        log.putContent("source", scene.value)
        // 1 only for the DETAIL scene; every other scene, including OTHER, gives 0.
        log.putContent("is_moment_detail", if (scene == Scene.DETAIL) 1 else 0)
        // Moments without a video report 0.
        log.putContent("duration", moment.content.video?.videoDuration ?: 0L)

        log.putContent("app_version", DeviceInfoUtils.getAppVersion())
        log.putContent("app_lang", DeviceInfoUtils.getLanguageCode())
        log.putContent("system", "android")
        log.putContent("log_version", LOG_VERSION)

        CLIENT.addLog(log)
    }

    /**
     * Combines a text bit with one bit for the moment kind. For example, type 1 with text and
     * three images gives 1 or 8 = 9, and type 4 with text gives 1 or 1024 = 1025. Type 1 with zero
     * or more than nine images adds no image bit, and any type outside 1 to 4 contributes only the
     * text bit.
     */
    private fun contentTypeOf(parser: MomentDetailParser): Int {
        var type = 0

        // Text
        val text = parser.content.text
        if (text != null) {
            type = type or ContentFlag.TEXT.bit
        }

        // 1: 普通（图片），2: 转发，3: 网页，4: 视频
        if (parser.type == 3) {
            type = type or ContentFlag.WEBPAGE.bit
        } else if (parser.type == 2) {
            type = type or ContentFlag.FORWARD.bit
        } else if (parser.type == 4) {
            type = type or ContentFlag.VIDEO.bit
        } else if (parser.type == 1) {
            when (parser.content.images.size) {
                0 -> {}
                1 -> type = type or ContentFlag.IMAGE1.bit
                2 -> type = type or ContentFlag.IMAGE2.bit
                3 -> type = type or ContentFlag.IMAGE3.bit
                4 -> type = type or ContentFlag.IMAGE4.bit
                5 -> type = type or ContentFlag.IMAGE5.bit
                6 -> type = type or ContentFlag.IMAGE6.bit
                7 -> type = type or ContentFlag.IMAGE7.bit
                8 -> type = type or ContentFlag.IMAGE8.bit
                9 -> type = type or ContentFlag.IMAGE9.bit
            }
        }
        return type
    }

    /**
     * 距上次更新超过30分钟时，重新获取阿里云日志服务的临时凭证。
     */
    private suspend fun updateAccessKeyIfNeeded(): Boolean {
        val current = System.currentTimeMillis()
        // The window is 30 × 60 × 1000 = 1,800,000 ms, and inside it the stored credentials are
        // reused without a request.
        if (current - lastTokenUpdateMillis < 30L * 60L * 1000L) {
            return true
        }

        return withContext(Dispatchers.IO) {
            // A null response returns false without touching the timestamp, so the next logged
            // event retries the request.
            val auth = NetworkClient.getInstance().postBlock("/account/auth/sls_token", null)
                ?: return@withContext false

            try {
                val accessKeyId = auth.getString("AccessKeyId")
                val accessKeySecret = auth.getString("AccessKeySecret")
                val securityToken = auth.getString("SecurityToken")

                CONFIG.resetSecurityToken(accessKeyId, accessKeySecret, securityToken)
                // Set only after all three fields were read and applied, so a partial response
                // never delays the next retry.
                lastTokenUpdateMillis = System.currentTimeMillis()
                true
            } catch (e: JSONException) {
                // A missing or non-string field ends the refresh here, leaving CONFIG and the
                // timestamp unchanged.
                false
            }
        }
    }
}
