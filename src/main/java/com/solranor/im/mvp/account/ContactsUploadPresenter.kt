/*
 * Requests the contacts permission, uploads the phone's contacts on the IO dispatcher and hands
 * the returned accounts to the view. Every view call goes through viewRef.get()?, so it is skipped
 * once the view is gone.
 */
package com.solranor.im.mvp.account

import com.solranor.im.R
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.services.PhoneContactUploader
import com.solranor.im.utils.DimenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rebus.permissionutils.PermissionEnum

class ContactsUploadPresenter(view: ContactsUploadContract.ContactsUploadViewContract)
    :
    BasePresenter<ContactsUploadContract.ContactsUploadViewContract>(view),
    ContactsUploadContract.ContactsUploadPresenterContract {

    override fun isEventBusEnabled() = false

    override fun refresh() {
        launchSafeHolder {
            var success = false
            try {
                // If the permission is refused, success stays false and the finally block closes
                // the screen.
                val granted = DimenUtils.askPermissionLegacy(	R.string.contacts_permission_rationale,
                    0,
                    PermissionEnum.READ_CONTACTS)
                if(granted) {
                    viewRef.get()?.showWait(false, "uploadContacts")
                    val uploader = PhoneContactUploader()
                    val friends = withContext(Dispatchers.IO) {
                        uploader.uploadSuspend()
                    }
                    // A null result counts as a failure, the same as a refusal.
                    if(friends != null) {
                        viewRef.get()?.showAccounts(friends)
                        success = true
                    }
                }
            } finally {
                // Runs also when the upload throws, so the wait shown under this same tag is
                // hidden.
                viewRef.get()?.hideWait("uploadContacts")
                // nothing was shown, so close the screen
                if (!success)
                    viewRef.get()?.showEmpty()
            }
        }
    }
}
