/*
 * Shows one saved custom location read-only, with a button that opens navigation to it. A caller
 * puts the location into the arguments with buildArguments. createContentView finds and sizes the
 * views, and onViewCreated then reads the location and fills the name, description and place rows.
 * Any row whose text is empty is hidden together with a paired view. The parsed location is kept
 * in a field so the navigation click can use its coordinates later.
 */
package com.solranor.im.mvp.location.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.map.TRoadNavigateActivity;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

public class CustomLocationDetailFragment extends BaseToolbarFragment implements View.OnClickListener {

    private VerticalTextView nameView;
    private VerticalTextView addressView;
    private VerticalTextView phoneView;
    private View navView;

    private static final String KEY_LOCATION = "location";
    private CustomLocationParser parser;

    public CustomLocationDetailFragment() {
    }

    /**
     * Reuses the caller's bundle when one is given, so extras already in it are kept. The location
     * is stored under KEY_LOCATION, and the same bundle is returned for use as the fragment's
     * arguments.
     */
    public static Bundle buildArguments(@Nullable Bundle bundle, @NonNull CustomLocationParser location) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable(KEY_LOCATION, location);
        return bundle;
    }

    /**
     * Passes taps and long taps on links in the third row to LinkHandler, with this fragment as
     * the host.
     */
    private void onLinkClick(VerticalTextView textView, ClickableSpan span, boolean longClick) {
        LinkHandler.handleFragmentSpan(this, span, longClick);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.I1, container, false);
        // Give the three label columns the height of the measured label text
        VerticalTextView titleLabel = view.findViewById(R.id.ud);
        VerticalTextView addressLabel = view.findViewById(R.id.md);
        VerticalTextView phoneLabel = view.findViewById(R.id.wd);
        // The address label's text length, measured with its paint, plus a dimension offset
        // becomes one shared height. All three labels get this height, so the columns line up
        // however long their own text is.
        float labelHeight = addressLabel.getTextPaint().measureText(addressLabel.getText().toString()) + container.getContext().getResources().getDimensionPixelOffset(R.dimen.D);
        titleLabel.getLayoutParams().height = (int) labelHeight;
        addressLabel.getLayoutParams().height = (int) labelHeight;
        phoneLabel.getLayoutParams().height = (int) labelHeight;
        nameView = view.findViewById(R.id.td);
        addressView = view.findViewById(R.id.ld);
        phoneView = view.findViewById(R.id.vd);
        navView = view.findViewById(R.id.sd);
        navView.setOnClickListener(this);

        // Only the third row reacts to link spans. It is the row that can contain tappable text.
        phoneView.setSpanClickListener((textView, span, longClick) -> onLinkClick(textView, span, longClick));
        return view;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onClick(View view) {
        // Does nothing until onViewCreated has read the location. A missing or unreadable argument
        // leaves parser null, and then the button is ignored.
        if (view.getId() == R.id.sd) {
            if (parser != null) {
                // Latitude is passed before longitude, with a fixed zoom of 15.
                TRoadNavigateActivity.Open(getActivity(), parser.getLatitude(), parser.getLongitude(), 15.0F);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after createContentView has assigned the row fields, which the code below
        // writes to.
        if (getArguments() != null) {
            parser = getArguments().getParcelable(KEY_LOCATION);
            if (parser != null) {
                if (!TextUtils.isEmpty(parser.getName())) {
                    nameView.setText(parser.getName());
                    // The row container and the view with id P are shown or hidden as a pair, so
                    // no empty row is left behind.
                    ViewUtils2.setVisibilityAll(View.VISIBLE, (ViewGroup) nameView.getParent(), view.findViewById(R.id.P));

                } else {
                    ViewUtils2.setVisibilityAll(View.GONE, (ViewGroup) nameView.getParent(), view.findViewById(R.id.P));
                }
                if (!TextUtils.isEmpty(parser.getDescription())) {
                    addressView.setText(parser.getDescription());
                    ViewUtils2.setVisibilityAll(View.VISIBLE, (ViewGroup) addressView.getParent(), view.findViewById(R.id.N));
                } else {
                    ViewUtils2.setVisibilityAll(View.GONE, (ViewGroup) addressView.getParent(), view.findViewById(R.id.N));
                }
                if (!TextUtils.isEmpty(parser.getPlace())) {
                    // The third row shows the location's place value.
                    phoneView.setText(parser.getPlace());
                    ViewUtils2.setVisibilityAll(View.VISIBLE, (ViewGroup) phoneView.getParent(), view.findViewById(R.id.Q));
                } else {
                    ViewUtils2.setVisibilityAll(View.GONE, (ViewGroup) phoneView.getParent(), view.findViewById(R.id.Q));
                }
            }
        }
    }

}
