/*
 * Fetches the country-code groups from the server and hands them to the view in one
 * onMobileListLoaded call. Both country picker fragments create this presenter and start it
 * through onStart2.
 */
package com.solranor.im.mvp.sign

import com.solranor.im.actions.CountryCodesAction
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.bean.parser.CountryListParser
import com.solranor.im.mvp.net.requestJsonObject
import org.json.JSONArray

class CountryListPresenter(view: MobileListContract.View2) :
    BasePresenter<MobileListContract.View2>(view),
    MobileListContract.Presenter {

    override fun isEventBusEnabled(): Boolean = false

    override fun onStart2() {
        super.onStart2()
        launchSafeHolder {
            val response =
                requestJsonObject(CountryCodesAction())
            val array: JSONArray? = response.optJSONArray("country_codes")
            // A missing "country_codes" array (optJSONArray gives null) and an empty one both
            // yield an empty list, so the view is still called, just with no groups.
            val countryGroups = if (array != null && array.length() != 0) {
                val list = mutableListOf<CountryListParser>()
                for (i in 0 until array.length()) {
                    // Each element is decoded by a fresh parser made through reflection, which
                    // needs a no-argument constructor. The result of decode is then cast back, so
                    // any other returned type throws ClassCastException.
                    val decodable = CountryListParser::class.java.newInstance()
                        .decode(array.optJSONObject(i))
                    list.add(decodable as CountryListParser)
                }
                list
            } else {
                mutableListOf()
            }

            // The callback is skipped when viewRef yields no view.
            viewRef.get()?.onMobileListLoaded(countryGroups)

        }
    }
}
