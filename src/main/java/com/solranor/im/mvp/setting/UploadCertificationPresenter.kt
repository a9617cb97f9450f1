/*
 * Uploads the front and back images of a certification, registers each uploaded address with the
 * server, and then submits the certification. setAvatar handles the front and uploadAvatar the
 * back, and both follow the same path. The local Uri goes through the uploader and the callback is
 * turned into a suspending result. A non-null remote Uri is posted with UploadCertificationAction
 * as type 1 or 2, handed to the view, and its ready flag is set. checkBothReady reads the two
 * flags that both paths share. onAvatarCleared submits and refreshes the stored account.
 */
package com.solranor.im.mvp.setting

import android.net.Uri
import com.solranor.im.actions.SubmitCertificationAction
import com.solranor.im.actions.UploadCertificationAction
import com.solranor.im.helper.AccountManager
import com.solranor.im.mvp.base.BaseMapCallback
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.MvpView
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.net.requestJsonObject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

class UploadCertificationPresenter(mView: ProfileEditView) : BasePresenter<ProfileEditView>(mView), AvatarView {

    private var frontUri: Uri? = null
    private var backUri: Uri? = null
    /**
     * Each flag turns true only after the server request for its side returns; nothing here resets
     * them, so re-uploading one side keeps the other side counted as ready.
     */
    private var frontReady = false
    private var backReady = false

    init {
        mView.onSaveSuccess()
    }

    private val uploader: FileUploader = UploadRepository()

    // Notifies the view once both sides of the certificate have been uploaded.
    private fun checkBothReady() {
        if (frontReady && backReady) {
            viewRef.get()?.showNickname()
        }
    }

    override fun setAvatar(url: Uri) {
        viewRef.get()?.onSaveSuccess()
        frontUri = url
        val files = hashMapOf("front" to url)

        viewRef.get()?.showLoading4()
        launchSafeHolder {
            try {
                // The upload suspends until a callback resumes it: success yields the Uri stored
                // under the "front" key, and an error yields null, so a failed or keyless upload
                // skips registration instead of throwing.
                val front = suspendCancellableCoroutine<Uri?> { cont ->
                    uploader.uploadFiles(0, files, object : BaseMapCallback<String, Uri>() {
                        override fun onMapLoaded(code: Int, returnMap: Map<String, Uri>?, hasMore: Boolean) {
                            cont.resume(returnMap?.get("front"))
                        }

                        override fun onErrorHook(code: Int, err: String) {
                            cont.resume(null)
                        }

                        // The callback gets the current view through the weak reference, which may
                        // already be null.
                        override fun getView(): MvpView? = viewRef.get()
                    })
                }
                if (front != null) {
                    // Type 1 marks the front side; uploadAvatar sends type 2 for the back side.
                    requestJsonObject(UploadCertificationAction().apply { setUrl(front.toString()).setType(1) })
                    viewRef.get()?.showAvatar(front)
                    // The flag is set only after requestJsonObject returns, so if that request
                    // throws, the front side stays not ready.
                    frontReady = true
                    checkBothReady()
                }
            } finally {
                // Runs whether the upload returned null, succeeded, or threw, so the loading
                // indicator from showLoading4 is always cleared.
                viewRef.get()?.hideLoading()
            }
        }
    }

    override fun onAvatarCleared() {
        viewRef.get()?.showLoading4()
        launchSafeHolder {
            try {
                val response: JSONObject = requestJsonObject(SubmitCertificationAction())
                // The submit response updates the cached account before the view is closed with
                // onBack.
                AccountManager.getInstance().updateAccount(response)
                viewRef.get()?.onBack()
            } finally {
                viewRef.get()?.hideLoading()
            }
        }
    }

    override fun isEventBusEnabled(): Boolean = false

    override fun uploadAvatar(url: Uri) {
        viewRef.get()?.onSaveSuccess()
        backUri = url
        val files = hashMapOf("back" to url)

        viewRef.get()?.showLoading4()
        launchSafeHolder {
            try {
                val back = suspendCancellableCoroutine<Uri?> { cont ->
                    uploader.uploadFiles(0, files, object : BaseMapCallback<String, Uri>() {
                        override fun onMapLoaded(code: Int, returnMap: Map<String, Uri>?, hasMore: Boolean) {
                            // The lookup uses the "back" key because the file map passed to the
                            // uploader was built with it.
                            cont.resume(returnMap?.get("back"))
                        }

                        override fun onErrorHook(code: Int, err: String) {
                            cont.resume(null)
                        }

                        override fun getView(): MvpView? = viewRef.get()
                    })
                }
                if (back != null) {
                    // Type 2 marks the back side, matching type 1 for the front in setAvatar.
                    requestJsonObject(UploadCertificationAction().setUrl(back.toString()).setType(2))
                    viewRef.get()?.uploadAvatar(back)
                    backReady = true
                    checkBothReady()
                }
            } finally {
                viewRef.get()?.hideLoading()
            }
        }
    }



}
