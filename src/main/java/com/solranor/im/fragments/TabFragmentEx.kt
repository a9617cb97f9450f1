/*
 * Adds a startup step to MainTabFragment: if a contact is registered for this context, it opens
 * the contacts upload screen after a one-second delay. Otherwise it runs the startup tasks.
 */
package com.solranor.im.fragments

import com.solranor.im.helper.ContactUploadPrefs
import com.solranor.im.mvp.account.ContactsUploadFragment
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.tasks.StartupTasks
import kotlinx.coroutines.delay

fun MainTabFragment.init() {

    if (ContactUploadPrefs.isContactRegistered(requireContext())) {
        launchSafeFragment {
            //延迟1s，跳转到联系人上传界面。
            delay(1000)
            startFragment(
                ContactsUploadFragment::class.java, null, "ContactsUploadFragment"
            )
        }
    } else {
        StartupTasks().runStartupTasks()
    }
}
