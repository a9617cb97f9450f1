/*
 * Shows a dialog card with the account's first profile image and a VIP level label, and shares a
 * snapshot of that card. Each action first draws the card's panel view into an ARGB bitmap. The
 * first button saves it to the cache directory with a gallery scan and shows a success or failure
 * toast. The second opens a grid picker, and onItemPicked then saves the bitmap and forwards or
 * publishes it as an ImageMessage, or hands it to WeChatShare. saveImage writes the file off the
 * main thread, and binding must be set in onCreateView before anything else runs.
 */
package com.solranor.im.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.binding.BorderedCardBinding
import com.solranor.im.R
import com.solranor.im.activities.BaseActivity
import com.solranor.im.activities.ComposeMomentActivity
import com.solranor.im.activities.ForwardActivity
import com.solranor.im.components.GridPickerDialog
import com.solranor.im.components.ToastHelper
import com.solranor.im.helper.AccountManager
import com.solranor.im.helper.ImageCompressor
import com.solranor.im.helper.WeChatShare
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.parser.ImageMessage
import com.solranor.im.utils.DimenUtils
import com.solranor.im.utils.MediaFileUtils
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class VipShareDialogFragment : DialogFragment(),
    GridPickerDialog.OnItemPickedListener {


    /**
     * Set in onCreateView; the click handlers and onItemPicked read it later, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BorderedCardBinding

    private fun onShareClick(v: View) {
        // The panel must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val width: Int = binding.panel.width
        val height: Int = binding.panel.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Renders what the panel currently shows, so the bitmap is a snapshot taken at click time.
        binding.panel.draw(canvas)

        lifecycleScope.launch {
            // Names the file after the current millisecond with no extension, for example
            // <cache>/123456789.
            val path = "${requireActivity().cacheDir.absolutePath}/${System.currentTimeMillis()}"
            // With needScan set to true, a failed scan also yields null, so the failure toast
            // covers both write and scan errors.
            val uri = saveImage(bitmap, path, true)

            if (uri != null) {
                showSuccessToast()
            }else{
                showFailureToast()
            }
        }
    }

    private fun onMoreClick(v: View) {
        val menu = GridPickerDialog(activity)

        // Each item's last argument is the index later passed to onItemPicked, which has one
        // branch for each index from 0 to 3.
        menu.addItems(R.drawable.e3, R.string.zd, 0)
        menu.addItems(R.drawable.c3, R.string.yd, 1)

        val wxapi = WeChatShare.getInstance()
        // Indices 2 and 3 are offered only when WeChat is installed.
        if (wxapi.isWeChatInstalled(context)) {
            menu.addItems(R.drawable.l3, R.string.Ed, 2)
            menu.addItems(R.drawable.m3, R.string.Fd, 3)
        }
        menu.setPickListener(this)

        menu.show()
    }

    override fun onItemPicked(index: Int) {
        // The snapshot is redrawn when an item is picked, not reused from the click.
        val width: Int = binding.panel.width
        val height: Int = binding.panel.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        binding.panel.draw(canvas)
        lifecycleScope.launch {
            when (index) {
                0 -> {
                    val path = "${requireActivity().cacheDir.absolutePath}/${System.currentTimeMillis()}"
                    //保存为本地图片
                    val file = saveImage(bitmap, path, false) ?: return@launch
                    val size = ImageCompressor.readImageSize(MediaFileUtils.parseUriOrFile(file))
                    // The size is read as [width, height]; a null or differently sized result
                    // leaves the dialog open with nothing sent.
                    if (size != null && size.size == 2) {
                        val imageMessage = ImageMessage(MediaFileUtils.parseUriOrFile(file),
                            size[0],
                            size[1]
                        )

                        val activity = requireActivity()
                        // The message is forwarded only when the host is a BaseActivity, but the
                        // dialog is dismissed either way.
                        if (activity is BaseActivity<*>) {
                            ForwardActivity.forward(activity, imageMessage, 0)
                        }
                        dismiss()
                    }
                }

                1 -> {
                    // Stops early if the fragment is detached, which keeps the later
                    // requireActivity calls from throwing.
                    activity ?: return@launch

                    val cacheDir = requireActivity().cacheDir ?: return@launch
                    val path = "${cacheDir.absolutePath}/${System.currentTimeMillis()}"
                    val file = saveImage(bitmap, path, false) ?: return@launch
                    val size = ImageCompressor.readImageSize(MediaFileUtils.parseUriOrFile(file))

                    if (size != null && size.size == 2) {

                        val imageMessage = ImageMessage(
                            MediaFileUtils.parseUriOrFile(file),
                            size[0],
                            size[1]
                        )
                        ComposeMomentActivity.publish(
                            requireActivity(),
                            imageMessage,
                            0,
                            false
                        )
                        dismiss()
                    }
                }

                2 -> {
                    // Sends the bitmap directly with no file; the second argument is 0 here and 1
                    // in the next branch, and otherwise the branches are the same.
                    WeChatShare.getInstance().sendImage(this@VipShareDialogFragment.getActivity(),
                        0,
                        bitmap)
                    dismiss()
                }

                3 -> {
                    WeChatShare.getInstance().sendImage(this@VipShareDialogFragment.getActivity(),
                        1,
                        bitmap)
                    dismiss()
                }

                else -> dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the DialogFragment adds the returned root itself.
        binding = BorderedCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no account, this returns before the listeners are set, so both buttons do nothing.
        val account = AccountManager.getInstance().getAccount() ?: return
        // Reads profiles as a JSON array and loads its first string; an empty array makes
        // getString throw JSONException.
        val imager = JSONArray(account.profiles).getString(0)
        ImageLoader.withFragment(this).load(imager).enableCdn().into(binding.borderedImage)

        //他在args中。
        val level = requireArguments().getInt("level")
        binding.label.text = "VIP $level"

        binding.firstButton.setOnClickListener { onShareClick(it) }
        binding.secondButton.setOnClickListener { onMoreClick(it) }
    }

    private suspend fun saveImage(src: Bitmap, bitPath: String, needScan: Boolean): String? {
        var path = bitPath
        // Writing runs on the IO dispatcher; any exception is printed and turned into null, as is a
        // copy to the gallery that fails, which callers treat as failure.
        return withContext(Dispatchers.IO) {
            try {
                val fos = FileOutputStream(path)
                // PNG is lossless, so the quality value 100 has no effect on the output.
                src.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                // The prefix makes Uri.parse produce a file URI for the scan, and callers always
                // receive the prefixed form.
                if (!path.startsWith("file://")) {
                    path = "file://$path"
                }
                if (needScan && !DimenUtils.scanFile(Uri.parse(path), 0)) {
                    return@withContext null
                }
                path
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun showFailureToast() {
        // The activity is checked here and again in runShowFailureToast, since it may finish
        // before the posted block runs; runOnUiThread runs the block at once when already on the
        // main thread.
        val activity: Activity = getActivity() ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        activity.runOnUiThread { runShowFailureToast() }
    }

    private fun runShowFailureToast() {
        val activity: Activity = getActivity() ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        ToastHelper.makeIconToast(
            activity,
            R.drawable.ke,
            0
        ).show()
    }

    private fun showSuccessToast() {
        val activity: Activity = getActivity() ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        activity.runOnUiThread { runShowSuccessToast() }
    }

    private fun runShowSuccessToast() {
        // Same guard as in the failure path; only the icon resource differs.
        val activity: Activity = getActivity() ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        ToastHelper.makeIconToast(
            activity,
            R.drawable.zf,
            0
        ).show()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background leaves only the card's own layout visible around its
        // edges.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }
}
