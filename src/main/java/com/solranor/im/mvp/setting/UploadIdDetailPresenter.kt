/*
 * Sends the identity type, name and code as one verification request, showing a wait indicator
 * keyed "uploading" that finally always hides. The view is told the profile was saved only when
 * the request returns without throwing.
 */
package com.solranor.im.mvp.setting

import com.solranor.im.actions.VerifyCertificationAction
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.net.requestJsonObject

class UploadIdDetailPresenter(view: ProfileContract.View2) : BasePresenter<ProfileContract.View2>(view), ProfileContract.Presenter {

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun saveProfile(identityType: Int, name: String, code: String) {
        launchSafeHolder {
            val view = viewRef.get()
            view?.showWait(true, "uploading")
            try {
                val action = VerifyCertificationAction()
                action.setVerifyInfo(identityType, name, code)
                // The response is not read; returning normally is the success signal.
                requestJsonObject(action)
                viewRef.get()?.onProfileSaved()
            } finally {
                viewRef.get()?.hideWait("uploading")
            }
        }
    }


}
