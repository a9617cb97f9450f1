package com.solranor.im.utils

import android.app.Activity
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.binding.ImageFrameBinding2
import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.actions.GetAdAction
import com.solranor.im.actions.ReportAdAction
import com.solranor.im.components.AspectRatioFrameLayout
import com.solranor.im.helper.LinkHandler
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.parser.AdParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Fetches ads from the server and shows them in one of two ways: as a full-window overlay added to
 * the top activity's decor view, or inside a frame the caller passes in. The public entry points
 * launch the suspend work on the application's lifecycle scope. User taps are reported back to the
 * server with the ad's request id.
 */
object AdUtil {

    /**
     * Builds the views and click handlers before the image download. After the download it looks
     * up the top activity again, because the one found at the start may be gone. Returns silently
     * if no usable activity exists at either point.
     */
    private suspend fun showAdDialog(ad: AdParser) {
        val activity = ZugaIM.getInstance().getCanUsefulTopActivity(Activity::class.java)
            ?: return

        val binding = ImageFrameBinding2.inflate(LayoutInflater.from(activity))

        var rootLayout = activity.window.decorView as ViewGroup
        var width = rootLayout.width
        // Falls back to 600 when the decor view has not been laid out yet, so the frame size is
        // never zero.
        if (width == 0) width = 600

        // Height follows a 640:1080 ratio of the width
        val params = binding.secondFrame.layoutParams
        // Example: a width of 1080 gives a frame width of 756 and a height of 756 * 1080 / 640 =
        // 1275 after truncation.
        params.width = (width * 0.7f).toInt()
        params.height = (params.width * 1080f / 640f).toInt()
        binding.secondFrame.layoutParams = params

        // The report is launched on the application-wide scope, so it still runs after the overlay
        // view has been removed.
        binding.firstFrame.setOnClickListener {
            rootLayout.removeView(binding.root)
            ZugaIM.getInstance().lifecycleScope.launch {
                val action = ReportAdAction()
                    .setAction("close")
                    .setRequestId(ad.requestId)
                requestJsonObject(action)
            }
        }
        // The link is opened in the activity captured at the start, not the one found after the
        // download.
        binding.imageView.setOnClickListener {
            LinkHandler.openUrlWithOptions(activity, ad.link.value, null, false)
            rootLayout.removeView(binding.root)
            ZugaIM.getInstance().lifecycleScope.launch {
                val action = ReportAdAction()
                    .setAction("click")
                    .setRequestId(ad.requestId)
                requestJsonObject(action)
            }
        }

        // The image is downloaded to a local file on the IO dispatcher, so the display step below
        // loads from disk.
        val file = withContext(Dispatchers.IO) {
            ImageLoader.createBuilder()
                .load(ad.image)
                .downloadFile(null, ZugaIM.getInstance())
        }

        // Gives a cancelled scope the chance to stop here before any views are touched.
        yield()

        val topActivity = ZugaIM.getInstance()
            .getCanUsefulTopActivity(Activity::class.java)
            ?: return
        // Both click lambdas capture this variable, so at click time they remove the overlay from
        // this reassigned root, the same one it is added to below.
        rootLayout = topActivity.window.decorView as ViewGroup

        ImageLoader.withActivity(topActivity)
            .load(Uri.fromFile(file))
            .into(binding.imageView)

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.gravity = Gravity.CENTER
        rootLayout.addView(binding.root, lp)

        // The frame starts transparent and at half size, then animates to full size and opacity
        // over 300 ms.
        binding.secondFrame.alpha = 0f
        binding.secondFrame.scaleX = 0.5f
        binding.secondFrame.scaleY = 0.5f
        binding.secondFrame.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .start()
    }

    /**
     * Any failure in the request, parsing or display is logged and swallowed, so callers never see
     * an exception.
     */
    private suspend fun showAlertAdIfNeeded() {
        try {
            val action = GetAdAction()
                .setPosition(1)
                .setSignRequired(false)!!
            val response = requestJsonObject(action)
            val ad = AdParser()
                .decode(response.optJSONObject("ad")) as AdParser
            showAdDialog(ad)
        } catch (e: Exception) {
            Logger.getInstance().error(e.message, e)
        }
    }

    /**
     * Uses the same request flow as the alert ad, with position 2, but fills an existing frame
     * instead of adding an overlay. The frame is made visible only after the image load has been
     * started.
     */
    private suspend fun showSquareAdIfNeeded(frameLayout: AspectRatioFrameLayout) {
        try {
            val action = GetAdAction()
                .setPosition(2)
                .setSignRequired(false)!!
            val response = requestJsonObject(action)
            val ad = AdParser()
                .decode(response.optJSONObject("ad")) as AdParser

            val file = withContext(Dispatchers.IO) {
                ImageLoader.createBuilder()
                    .load(ad.image)
                    .downloadFile(null, ZugaIM.getInstance())
            }

            yield()

            // The frame's layout must contain a view with this id, or the lookup returns nothing.
            val imageView = frameLayout.findViewById<ImageView>(R.id.j)

            val topActivity = ZugaIM.getInstance()
                .getCanUsefulTopActivity(Activity::class.java)
                ?: return

            ImageLoader.withActivity(topActivity)
                .load(Uri.fromFile(file))
                .into(imageView)

            frameLayout.visibility = View.VISIBLE

            imageView.setOnClickListener {
                // The top activity is resolved at click time, not reused from when the image was
                // loaded.
                val activity = ZugaIM.getInstance()
                    .getCanUsefulTopActivity(Activity::class.java)
                    ?: return@setOnClickListener

                LinkHandler.openUrlWithOptions(activity, ad.link.value, null, false)
                ZugaIM.getInstance().lifecycleScope.launch {
                    val reportAction = ReportAdAction()
                        .setAction("click")
                        .setRequestId(ad.requestId)
                    requestJsonObject(reportAction)
                }
            }
        } catch (e: Exception) {
            Logger.getInstance().error(e.message, e)
        }
    }

    /**
     * A non-suspend wrapper so Java callers can start the work. Each call launches a new,
     * independent request.
     */
    fun showAlertAdIfNeededJava() {
        ZugaIM.getInstance().lifecycleScope.launch {
            showAlertAdIfNeeded()
        }
    }

    fun showSquareAdIfNeededJava(frameLayout: AspectRatioFrameLayout) {
        ZugaIM.getInstance().lifecycleScope.launch {
            showSquareAdIfNeeded(frameLayout)
        }
    }
}
