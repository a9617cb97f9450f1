/*
 * Fills one account-profile row from an AccountDetail and forwards taps on its option buttons to a
 * Listener. Callers get a holder from create(), which inflates the layout and binds it, then call
 * bind() for each profile. bind() builds the title line, the three count rows, the option panel,
 * the optional text rows and the VIP label in turn. The option panel reads bit flags from the
 * profile's relationship field to choose its labels and which button of each pair is shown. Each
 * button's click handler calls one Listener method without a null check, so the listener passed to
 * create() must not be null.
 */
package com.solranor.im.mvp.account.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.utils.FormatUtils;
import com.solranor.im.utils.VipLevelUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import java.util.Locale;

import app.binding.ButtonPanelBinding2;

public class AccountDetailHolder extends RecyclerView.ViewHolder {


    /**
     * Generated view binding for the inflated layout; every bind step writes through it instead of
     * looking views up again.
     */
    final ButtonPanelBinding2 binding;

    private Listener listener;

    private AccountDetailHolder(View view, Listener listener) {
        super(view);
        binding = ButtonPanelBinding2.bind(view);
        this.listener = listener;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself; the parent
     * only supplies the Context and the layout params.
     */
    public static AccountDetailHolder create(ViewGroup parent, Listener listener) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.n,
                parent, false
        );
        return new AccountDetailHolder(v, listener);
    }

    private void onCheckedOptionClick(View v) {
        listener.onCheckedOptionSelected();
    }

    private void onUncheckedOptionClick(View v) {
        listener.onUncheckedOptionSelected();
    }

    private void onFirstGroupClick(View v) {
        listener.onFirstGroupSelected();
    }

    private void onSecondGroupClick(View v) {
        listener.onSecondGroupSelected();
    }

    private void onThirdGroupClick(View v) {
        listener.onThirdGroupSelected();
    }

    private void onFourthGroupClick(View v) {
        listener.onFourthGroupSelected();
    }

    /**
     * With checked true, the container is hidden and only buttonFour is shown; otherwise the
     * container is shown and two button pairs are filled. In each pair both buttons get the same
     * label but only one is visible, and each routes to its own Listener method, so the listener
     * learns which variant was tapped.
     */
    private void bindSelectionState(boolean checked, AccountDetail profile) {
        if (checked) {
            binding.container.setVisibility(View.GONE);
            binding.buttonFour.setChecked(true);
            binding.buttonFour.setVisibility(View.VISIBLE);
            binding.buttonFour.setOnClickListener(this::onCheckedOptionClick);
        } else {
            binding.container.setVisibility(View.VISIBLE);
            binding.buttonFour.setVisibility(View.GONE);
            binding.buttonOne.setOnClickListener(this::onUncheckedOptionClick);

            // Bits 0x10 and 0x20 of relationship pick the first label, with both together taking
            // precedence: relationship 0x30 gives R.string.a4, 0x10 alone gives Z3, 0x20 alone
            // gives S5, and neither gives R5.
            boolean isMine = (profile.relationship & 0x10) > 0;
            boolean isPending = (profile.relationship & 0x20) > 0;

            boolean proxy = isMine && isPending;

            String firstGroupLabel;
            if (proxy) {
                firstGroupLabel = itemView.getContext().getString(R.string.a4);
            } else if (isMine) {
                firstGroupLabel = itemView.getContext().getString(R.string.Z3);
            } else if (isPending) {
                firstGroupLabel = itemView.getContext().getString(R.string.S5);
            } else {
                firstGroupLabel = itemView.getContext().getString(R.string.R5);
            }

            // Visibility follows isMine alone: for 0x30 and 0x10 buttonTwo is shown, and for 0x20
            // and 0 buttonFive is shown.
            binding.buttonFive.setVisibility(isMine ? View.GONE : View.VISIBLE);
            binding.buttonTwo.setVisibility(isMine ? View.VISIBLE : View.GONE);

            binding.buttonFive.setText(firstGroupLabel);
            binding.buttonTwo.setText(firstGroupLabel);

            // buttonTwo is always set as the checked variant of the pair; buttonFive's checked
            // state is not set here.
            binding.buttonTwo.setChecked(true);
            binding.buttonFive.setOnClickListener(this::onFirstGroupClick);
            binding.buttonTwo.setOnClickListener(this::onSecondGroupClick);

            // Bits 1, 8 and 4 are tested in that order and the first match wins. For example,
            // relationship 0x0D (1|8|4) gives u7 with the checked variant, and 0x0C (8|4) gives A7
            // unchecked even though bit 4 alone would pick the checked y7. None of the three bits
            // gives v7 unchecked.
            boolean isBlocked = (profile.relationship & 8) > 0;
            boolean isMute = (profile.relationship & 4) > 0;
            boolean succeeding = (profile.relationship & 1) > 0;

            // the checked variant is shown for these states
            boolean checkedOption;
            String secondGroupLabel;
            if (succeeding) {
                secondGroupLabel = itemView.getContext().getString(R.string.u7);
                checkedOption = true;
            } else if (isBlocked) {
                secondGroupLabel = itemView.getContext().getString(R.string.A7);
                checkedOption = false;
            } else if (isMute) {
                secondGroupLabel = itemView.getContext().getString(R.string.y7);
                checkedOption = true;
            } else {
                secondGroupLabel = itemView.getContext().getString(R.string.v7);
                checkedOption = false;
            }



            // checkedOption true shows buttonThree, which fires the fourth-group callback; false
            // shows buttonSix, which fires the third-group callback.
            binding.buttonSix.setVisibility(checkedOption ? View.GONE : View.VISIBLE);
            binding.buttonThree.setVisibility(checkedOption ? View.VISIBLE : View.GONE);

            binding.buttonSix.setText(secondGroupLabel);
            binding.buttonThree.setText(secondGroupLabel);

            binding.buttonThree.setChecked(true);
            binding.buttonSix.setOnClickListener(this::onThirdGroupClick);
            binding.buttonThree.setOnClickListener(this::onFourthGroupClick);
        }
    }

    /**
     * Counts are converted by string concatenation, so they show as plain decimal with no
     * grouping; 12345 displays as 12345. Each row pairs its number with a fixed caption string.
     */
    private void bindCounts(int memoCount, int friendCount, int likeCount) {
        binding.rowOne.textPrimary.setText("" + memoCount);
        binding.rowOne.textSecondary.setText(itemView.getContext().getString(R.string.D3));
        binding.rowTwo.textPrimary.setText("" + friendCount);
        binding.rowTwo.textSecondary.setText(itemView.getContext().getString(R.string.C3));
        binding.rowThree.textPrimary.setText("" + likeCount);
        binding.rowThree.textSecondary.setText(itemView.getContext().getString(R.string.G3));
    }

    /**
     * A null or empty note hides the view's parent, and a non-empty note shows it, both through
     * ViewUtils2.setVisibilityAll. If the parent is not a View, its visibility is left alone.
     * Hiding does not clear the old text.
     */
    private void bindTextOrHide(boolean flatten, String note, VerticalTextView view) {

        if (TextUtils.isEmpty(note)) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                ViewUtils2.setVisibilityAll(View.GONE, (View) parent);
            }
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                ViewUtils2.setVisibilityAll(View.VISIBLE, (View) parent);
            }
            // flatten strips line feeds only and joins the lines with nothing between them, so
            // 'one' and 'two' on separate lines become 'onetwo'; carriage returns stay.
            if (flatten) {
                note = note.replaceAll("\n", "");
            }
            view.setText(note);
        }
    }

    /**
     * A null info returns before any view is touched, so the holder keeps whatever a previous bind
     * showed.
     */
    public void bind(AccountDetail info, boolean isUser) {
        if (info == null) {
            return;
        }

        // The title is built piece by piece with ' · ' separators. With an alias, hintView shows
        // the alias and the title starts with the full name; without one, hintView shows the full
        // name and the title starts with the gender part. For example, no alias, male, birthday 25
        // and marriage 0 give '[be125] ' plus string J7, then ' · 25 ' plus string qg.
        String title = "";
        if (!TextUtils.isEmpty(info.alias)) {
            binding.hintView.setText(info.alias);
            title = info.fullName + " · ";
        } else {
            binding.hintView.setText(info.fullName);
        }

        if (info.male) {
            title += "[be125] " + itemView.getContext().getString(R.string.J7);
        } else {
            title += "[be123] " + itemView.getContext().getString(R.string.I7);
        }

        // Only a positive birthday is appended, as the raw number followed by string qg.
        if (info.birthday > 0) {
            title += " · " + info.birthday + " " + itemView.getContext().getString(R.string.qg);
        }

        // Zero or negative marriage values are left out; a positive value is turned into a label
        // by FormatUtils.getOptionLabel.
        int marriage = info.marriage;
        if (marriage > 0) {
            title += " · " +
                    FormatUtils.getOptionLabel(binding.getRoot().getContext(), marriage);
        }

        binding.titleView.setText(title);

        // counts
        bindCounts(info.getFollowers(), info.getFollowing(), info.getLikes());

        bindSelectionState(isUser, info);

        bindTextOrHide(false, info.introduction, binding.captionView);

        bindTextOrHide(true, info.address, binding.subtitleView);


        bindTextOrHide(true, info.profession, binding.footerView);

        // A non-positive sign-in time passes null, which hides the row's parent through the
        // empty-text path of bindTextOrHide.
        long signinTime = info.signinTime;
        if (signinTime <= 0) {
            bindTextOrHide(true, null, binding.iconLabel);
        } else {
            bindTextOrHide(true,
                    TimeFormatter.formatFullDate(signinTime),
                    binding.iconLabel
            );
        }



        // Locale.US keeps the level digits in ASCII whatever the device locale, so level 3 shows
        // 'VIP3'. The selected flag is set on every bind, so a recycled holder does not keep a
        // previous profile's membership state.
        binding.switchRow.textView.setText(String.format(Locale.US, "VIP%d",
                VipLevelUtils.getLevel(info.getMemberPoint())));
        binding.switchRow.textView.setSelected(info.isMember());
    }

    /**
     * Each callback comes from one button: unchecked from buttonOne, checked from buttonFour,
     * first group from buttonFive, second group from buttonTwo, third group from buttonSix and
     * fourth group from buttonThree.
     */
    public interface Listener {
        void onUncheckedOptionSelected();

        void onCheckedOptionSelected();

        void onSecondGroupSelected();

        void onFirstGroupSelected();

        void onThirdGroupSelected();

        void onFourthGroupSelected();
    }

}
