/*
 * Supplies the member screen with data. On each resume and on every AccountEvent, it reads the
 * current account and pushes level and expiry details at once. It then requests the member index
 * inside launchSafeHolder and pushes the check-ins, privileges and products. The view is reached
 * through viewRef, and a call is skipped if get() returns null. isEventBusEnabled returns true so
 * that onEvent is called on the main thread.
 */
package com.solranor.im.mvp.member

import com.solranor.im.actions.MemberIndexAction
import com.solranor.im.events.AccountEvent
import com.solranor.im.helper.AccountManager
import com.solranor.im.model.Account
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.bean.parser.MemberIndexParser
import com.solranor.im.mvp.member.MemberContract.MemberListView
import com.solranor.im.mvp.member.MemberContract.MemberView
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.utils.VipLevelUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class MemberHomePresenter(view: MemberListView) :
        BasePresenter<MemberListView>(view), MemberView {

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * The level comes from the member points. The bar bounds are the points needed for this level
     * and for the next one. The avatar is the first entry of the profiles JSON array, and
     * optString gives an empty string when that entry is missing.
     */
    fun showAccount(account: Account) {
        val currentPoint = account.memberPoint
        val currentLevel = VipLevelUtils.getVipLevel(currentPoint)
        val currentMin = VipLevelUtils.getPointsForLevel(currentLevel)
        val nextMax = VipLevelUtils.getPointsForLevel(currentLevel + 1)

        viewRef.get()?.showMemberInfo(JSONArray(account.profiles).optString(0), currentLevel, currentMin, currentPoint, nextMax, account.paidExpireTime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountEvent?) {
        onResume2()
    }

    override fun onResume2() {
        super.onResume2()

        // 获取账户信息
        val account = AccountManager.getInstance().currentAccount

        // Runs before the request so that the fragment stores paidExpireTime before showProducts
        // reads it.
        showAccount(account)

        launchSafeHolder {
            val memberInfo = MemberIndexParser().decode(requestJsonObject(MemberIndexAction())) as MemberIndexParser
            // Each call reads viewRef again, so a view released during the request is skipped.
            viewRef.get()?.showProducts(memberInfo.checkIns)
            viewRef.get()?.showPrivileges(memberInfo.privileges)
            viewRef.get()?.showProductList(memberInfo.products)
        }
    }
}
