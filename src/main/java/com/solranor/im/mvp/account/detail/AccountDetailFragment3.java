/*
 * Declares a fragment that adds no members to BaseFragment.
 */
package com.solranor.im.mvp.account.detail;

import com.solranor.im.fragments.BaseFragment;

public class AccountDetailFragment3 extends BaseFragment {
}
