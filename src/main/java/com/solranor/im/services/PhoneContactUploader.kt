package com.solranor.im.services

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.actions.UploadAddressBook
import com.solranor.im.helper.BaseResponseHandler
import com.solranor.im.helper.ContactUploadPrefs
import com.solranor.im.helper.DeviceInfoUtils
import com.solranor.im.model.Contacts
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.utils.DimenUtils
import kotlinx.coroutines.launch
import org.json.JSONObject
import rebus.permissionutils.PermissionEnum

/**
 * Uploads the phone's address book: the entries are kept as Contacts rows and sent to
 * /service/addressbook/upload; the reply's "accounts" are the registered accounts among them.
 * After a successful upload every row is marked uploaded.
 */
class PhoneContactUploader {

    fun interface Callback {
        fun onResult(success: Boolean)
    }

    /** An upload the user asked for: the address book's permission is asked first. */
    fun upload(callback: Callback) {
        ZugaIM.getInstance().lifecycleScope.launch {
            if (DimenUtils.askPermissionLegacy(R.string.contacts_permission_rationale, 0, PermissionEnum.READ_CONTACTS)) {
                send(true, callback)
            } else {
                callback.onResult(false)
            }
        }
    }

    /** The upload of the start-up tasks: only with the address book's permission given before, as it asks nothing. */
    fun uploadFromInitTask(callback: Callback) {
        if (ContextCompat.checkSelfPermission(ZugaIM.getInstance(), Manifest.permission.READ_CONTACTS)
            == PackageManager.PERMISSION_GRANTED) {
            send(false, callback)
        } else {
            callback.onResult(false)
        }
    }

    /** Uploads and returns the registered accounts found among the contacts. */
    suspend fun uploadSuspend(): ArrayList<AccountBriefParser> {
        val json = requestJsonObject(prepare(true))
        markUploaded()
        val accounts = ArrayList<AccountBriefParser>()
        json.optJSONArray("accounts")?.let {
            for (i in 0 until it.length()) {
                accounts.add(AccountBriefParser().decode(it.getJSONObject(i)) as AccountBriefParser)
            }
        }
        return accounts
    }

    private fun prepare(foreground: Boolean): UploadAddressBook {
        val entries = DeviceInfoUtils.getContacts()
        Contacts.clean()
        Contacts.insertList(entries)
        return UploadAddressBook().setContacts(entries).setForeground(foreground)
    }

    private fun send(foreground: Boolean, callback: Callback) {
        prepare(foreground).prepare(object : BaseResponseHandler() {
            override fun onSuccess(response: JSONObject?) {
                markUploaded()
                callback.onResult(true)
            }

            override fun onError(errorMessage: String?) = callback.onResult(false)

            override fun onEmpty() = callback.onResult(false)
        }).send()
    }

    private fun markUploaded() {
        Contacts.setAllUpload()
        ContactUploadPrefs.setContactUploaded(ZugaIM.getInstance(), true)
    }
}
