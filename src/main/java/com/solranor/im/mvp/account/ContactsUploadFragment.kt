/*
 * Shows a single button that starts a contact upload through the presenter. The presenter answers
 * with either showAccounts, which opens the friend recommendation screen with the returned
 * accounts, or showEmpty, which closes this screen. When the fragment is destroyed, the
 * contact-registered preference is set to false and the startup tasks run again.
 */
package com.solranor.im.mvp.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ConstraintButtonBinding
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.helper.ContactUploadPrefs
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.tasks.StartupTasks

class ContactsUploadFragment : BaseToolbarFragment<ContactsUploadContract.ContactsUploadPresenterContract>(),
    ContactsUploadContract.ContactsUploadViewContract {

    private lateinit var binding: ConstraintButtonBinding

    override fun createPresenter() = ContactsUploadPresenter(this)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        // Must run before onViewCreated reads the lateinit binding, or that access throws.
        binding = ConstraintButtonBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onRightButtonClick() {
    }

    public override fun onDestroy() {
        super.onDestroy()

        // clear the flag and rerun the startup tasks
        ContactUploadPrefs.setContactRegistered(requireContext(), false)
        StartupTasks().runStartupTasks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.button.setOnClickListener {
            onUploadClicked(it)
        }
    }

    private fun onUploadClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.refresh()
    }

    override fun showAccounts(friends: ArrayList<AccountBriefParser>) {
        val args = Bundle()
        // The accounts travel to the next screen in its arguments under the key "friends".
        args.putParcelableArrayList("friends", friends)

        startFragment(ContactsFriendRecommendFragment::class.java, args)
    }

    override fun showEmpty() {

        // Reached whenever the presenter showed no accounts, including when the contacts
        // permission is refused.
        finish()
    }
}
