/*
 * Lets a fragment pick images or videos through the system photo picker, filter them, and
 * optionally send a single image through a crop screen before handing the results to
 * onMediaSelected. launchPicker stores the duration limits and crop size in mutable fields, then
 * opens the multi-select picker. The picker's result goes to handleSelectedMedia, which either
 * starts a crop or checks each item against the limits. A finished crop comes back through
 * cropLauncher and is delivered as a one-item list. Both launchers are registered when the handler
 * is constructed, so it must be built before the fragment reaches STARTED, as
 * registerForActivityResult requires.
 */
package com.solranor.im.helper

import android.content.Context
import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import com.umeng.umcrash.UMCrash
import com.yalantis.ucrop.UCrop
import com.solranor.im.R
import com.solranor.im.fragments.BaseFragment
import com.solranor.im.mvp.activity.contract.CropImageContract
import com.solranor.im.mvp.activity.contract.SpecifiedAmountMediaPicker
import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.bean.MediaData
import com.solranor.im.utils.MediaFileUtils
import com.solranor.im.utils.ResourceUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhotoPickerHandler(
    private val fragment: BaseFragment<out Lifecycle>,
    private val onMediaSelected: (List<MediaData>) -> Unit,
    private val showToast: (String) -> Unit,
    private val showWaitingDialog: (Boolean) -> Unit
) {
    /**
     * This value is fixed when the picker launcher is registered, while launchPicker passes its
     * own maxCount on each launch.
     */
    private val maxMediaCount = 12
    /**
     * These defaults are replaced only when launchPicker gets a non-null value, and the new value
     * stays in place for later launches.
     */
    private var maxVideoDurationMs: Long = 300_000L
    private var minVideoDurationMs: Long = 3_000L
    /**
     * 5 * 1024 * 1024 is 5,242,880 bytes, and it is checked only for type 3 items.
     */
    private val maxFileSize: Long = 5 * 1024 * 1024
    /**
     * A value of zero disables cropping, because the crop path needs both sides to be positive.
     */
    private var cropWidth = 0
    private var cropHeight = 0

    private val cropLauncher = fragment.registerForActivityResult(
        CropImageContract()
    ) { resultUri ->
        if (resultUri != null) {
            fragment.launchSafeFragment {
                try {
                    val mediaData = withContext(Dispatchers.IO) {
                        MediaData.fromUriAndMimeType(
                            fragment.requireContext(),
                            resultUri,
                            "image/*"
                        )
                    }
                    onMediaSelected(listOf(mediaData))
                } catch (e: Exception) {
                    // A failure here is only logged, so onMediaSelected is not called.
                    UMCrash.generateCustomLog(e, "PhotoCropException")
                }
            }
        }
    }

    private fun handleSelectedMedia(context: Context, uris: List<Uri>) {
        fragment.launchSafeFragment {
            showWaitingDialog(true)
            try {
                // With a crop size of 400×300, one selected item goes to the crop path. If two
                // items are selected, cropping is skipped and both are validated instead.
                if (cropWidth > 0 && cropHeight > 0 && uris.size == 1) {
                    launchCropSuspend(uris[0])
                } else {
                    val selectedList = ArrayList<MediaData>(uris.size)
                    for (uri in uris) {
                        try {
                            val mediaData = withContext(Dispatchers.IO) {
                                MediaData.fromUri(context, uri)
                            }
                            // Type 2 items are held to the duration limits and type 3 items to the
                            // size limit, while other types are accepted as they are. With the
                            // default limits, a 2,000 ms video is rejected as too short and a
                            // 301,000 ms video as too long.
                            if (mediaData.type == 2) {
                                if (mediaData.duration > maxVideoDurationMs) {
                                    fragment.showToast(
                                        ResourceUtils.getString(
                                            R.string.video_too_long,
                                            MediaFileUtils.formatDuration(maxVideoDurationMs, null)
                                        )
                                    )
                                    // The continue skips only this item, and the remaining URIs
                                    // are still processed.
                                    continue
                                } else if (mediaData.duration < minVideoDurationMs) {
                                    showToast(
                                        ResourceUtils.getString(
                                            R.string.video_too_short,
                                            MediaFileUtils.formatDuration(minVideoDurationMs, null)
                                        )
                                    )
                                    continue
                                }
                            } else if (mediaData.type == 3) {
                                if (mediaData.size > maxFileSize) {
                                    showToast(
                                        ResourceUtils.getString(
                                            R.string.file_too_large,
                                            MediaFileUtils.formatFileSize(maxFileSize)
                                        )
                                    )
                                    continue
                                }
                            }
                            selectedList.add(mediaData)
                        } catch (e: Exception) {
                            // If one URI fails to load, it is logged and skipped without stopping
                            // the loop.
                            UMCrash.generateCustomLog(e, "PhotoPickException")
                            e.printStackTrace()
                        }
                    }

                    // When every item is rejected, no callback is made.
                    if (selectedList.isNotEmpty()) {
                        onMediaSelected(selectedList)
                    }
                }
            } finally {
                // This runs as soon as the crop screen has been launched, not when cropping
                // finishes.
                showWaitingDialog(false)
            }
        }
    }

    /**
     * An empty result, for example when the user cancels, is ignored.
     */
    private val mediaPickerLauncher = with(SpecifiedAmountMediaPicker) { fragment.create(maxMediaCount) { uris ->
        if (uris.isNotEmpty()) {
            val context = fragment.requireContext()
            handleSelectedMedia(context, uris)
        }
    } }

    private suspend fun launchCropSuspend(uri: Uri) {
        try {
            val context = fragment.requireContext()
            val mediaData = withContext(Dispatchers.IO) {
                MediaData.fromUriAndMimeType(context, uri, "image/*")
            }

            // Only type 1 items start a crop, and any other type is dropped without a message. The
            // output goes to a timestamped JPEG in the cache directory at quality 100.
            if (mediaData.type == 1) {
                val fileName = "crop_${System.currentTimeMillis()}.jpg"
                val destFile = File(context.cacheDir, fileName)
                val destUri = Uri.fromFile(destFile)

                val options = UCrop.Options().apply {
                    setCompressionQuality(100)
                }

                cropLauncher.launch(
                    CropImageContract.CropRequest(
                        mediaData.uri,
                        destUri,
                        cropWidth.toFloat(),
                        cropHeight.toFloat(),
                        options
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UMCrash.generateCustomLog(e, "PhotoPickException")
        }
    }

    /**
     * This uses whatever crop size was last stored through setCropSize or launchPicker.
     */
    fun launchCrop(uri: Uri) {
        fragment.launchSafeFragment {
            launchCropSuspend(uri)
        }
    }

    @JvmOverloads
    fun launchPicker(
        maxCount: Int,
        pickImage: Boolean,
        pickVideo: Boolean,
        cropWidth: Int,
        cropHeight: Int,
        maxVideoDuration: Long? = null,
        minVideoDuration: Long? = null
    ) {
        // On invalid arguments the method returns before touching any field.
        if (maxCount <= 0 || (!pickImage && !pickVideo)) return

        if (maxVideoDuration != null) {
            this.maxVideoDurationMs = maxVideoDuration
        }
        if (minVideoDuration != null) {
            this.minVideoDurationMs = minVideoDuration
        }
        // The crop size is always overwritten, so passing zeros turns off cropping set by an
        // earlier call.
        setCropSize(cropWidth, cropHeight)

        // The else branch can only mean video only, because the guard above has already ruled out
        // both flags being false.
        val mediaType = when {
            pickImage && pickVideo -> PickVisualMedia.ImageAndVideo
            pickImage -> PickVisualMedia.ImageOnly
            else -> PickVisualMedia.VideoOnly
        }

        val request = PickVisualMediaRequest.Builder()
            .setMediaType(mediaType)
            .build()

        mediaPickerLauncher.launch(maxCount, request)
    }

    fun setCropSize(width: Int, height: Int) {
        this.cropWidth = width
        this.cropHeight = height
    }
}
