/*
 * Opens the country picker in the style ChoiceStore reports: style 1 gives the horizontal list,
 * and any other value gives the grouped one.
 */
package com.solranor.im.mvp.sign

import com.solranor.im.fragments.BaseFragment
import com.solranor.im.utils.ChoiceStore

fun BaseFragment<*>.startCountryPicker() {
    if (ChoiceStore.getListStyle(context) == 1) {
        startFragment(HorizontalCountryListFragment::class.java, null)
    } else {
        startFragment(GroupedCountryListFragment::class.java, null)
    }
}
