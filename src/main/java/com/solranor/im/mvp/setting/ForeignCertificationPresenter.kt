/*
 * Uploads a map of image Uris, then registers the returned URLs and submits the certification,
 * refreshing the account from the submit response. UploadRepository reports through
 * ImageUploadCallback, which resumes the suspended coroutine with the string form of each map
 * value, or with an empty list on error. An empty list skips both network requests, so the view
 * only hears about success when uploads produced URLs. The wait indicator keyed "sumit" is shown
 * first and always hidden in finally.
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
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONObject

class ForeignCertificationPresenter(view: UploadContract.View2) : BasePresenter<UploadContract.View2>(view), UploadContract.Presenter {
    private val uploader: UploadRepository = UploadRepository()

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun uploadFiles(images: Map<String, Uri>) {
        launchSafeHolder {
            val view = viewRef.get()
            view?.showWait(true, "sumit")
            try {
                // The coroutine stays suspended until the callback resumes it; the error hook
                // resuming with an empty list lets a failed upload fall through instead of waiting
                // forever.
                val urls = suspendCancellableCoroutine<List<String>> { cont ->
                    uploader.uploadFiles(0, images, ImageUploadCallback(cont, this@ForeignCertificationPresenter))
                }
                if (urls.isNotEmpty()) {
                    val action = UploadCertificationAction().setType(3).setUrls(urls)
                    // The two requests run in order, so the URLs are registered before the submit;
                    // only the submit's JSON is passed on to the account.
                    requestJsonObject(action)
                    val submit = SubmitCertificationAction()
                    val json: JSONObject = requestJsonObject(submit)
                    AccountManager.getInstance().updateAccount(json)
                    viewRef.get()?.onUploadSuccess()
                }
            } finally {
                // This runs even if a request throws or the coroutine is cancelled, and it
                // re-reads the view because it may have gone while suspended.
                viewRef.get()?.hideWait("sumit")
            }
        }
    }

    /**
     * The callback keeps the presenter so that getView resolves the presenter's current view on
     * each call.
     */
    class ImageUploadCallback(
        private val cont: CancellableContinuation<List<String>>,
        private val presenter: ForeignCertificationPresenter
    ) : BaseMapCallback<String, Uri>() {
        override fun onErrorHook(code: Int, err: String) {
            cont.resume(emptyList())
        }

        override fun getView(): MvpView? {
            return presenter.viewRef.get()
        }

        override fun onMapLoaded(code: Int, urls: Map<String, Uri>?, hasMore: Boolean) {
            // A null map gives an empty list, which is treated the same as a failure; the hasMore
            // flag is not read here.
            val response = (urls?.values ?: emptyList()).map { it.toString() }
            cont.resume(response)
        }
    }
}
