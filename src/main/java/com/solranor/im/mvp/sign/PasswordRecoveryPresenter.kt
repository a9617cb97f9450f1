/*
 * Handles the next step of password recovery by asking the user to confirm the mobile number of
 * the account held by AccountManager. goNext does nothing when there is no view or no account.
 * Otherwise it shows a ConfirmDialogFragment titled with that number over the top activity. Its
 * result either opens the password fragment or starts WebActivity on a help page.
 */
package com.solranor.im.mvp.sign

import android.os.Bundle
import com.solranor.im.R
import com.solranor.im.activities.WebActivity
import com.solranor.im.components.ConfirmDialogFragment
import com.solranor.im.helper.AccountManager
import com.solranor.im.helper.DeviceInfoUtils
import com.solranor.im.utils.getFormattedString

class PasswordRecoveryPresenter(view: MobileContract.View2) : PhoneCodePresenter2<MobileContract.View2>(view), MobileContract.Presenter {

    override fun goNext() {
        if (viewRef.get() != null) {
            val acc = AccountManager.getInstance().account
            if (null != acc) {
                ConfirmDialogFragment()
                        .setTitle(R.string.ma.getFormattedString(acc.mobile))
                        .setPositiveText(R.string.R2)
                        .setNegativeText(R.string.o2).setResultListener { i: Int ->
                            when (i) {
                                // A result of 0 opens the password fragment. Any other result goes
                                // to the web page.
                                0 -> {

                                    viewRef.get()?.openPasswordFragment()
                                }
                                else -> {
                                   if(viewRef.get() != null){
                                       val bundle = Bundle()
                                       // The device language code fills the %s, and the address
                                       // reaches WebActivity under the "url" key.
                                       val url="https://help.example/web/document/find_password/lang/%s".format(DeviceInfoUtils.getLanguageCode())
                                       bundle.putString("url",url)
                                       viewRef.get()!!.startActivity(WebActivity::class.java,false,bundle)
                                   }
                                }
                            }
                        }
                        .showOnTopActivity()
            }
        }
    }

}
