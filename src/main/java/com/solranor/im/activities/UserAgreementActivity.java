/*
 * Shows a title and body passed in as intent extras and reports the user's answer to the caller as
 * the activity result. The activity forwards its extras to the nested fragment as arguments. The
 * confirm button returns RESULT_OK, and closing the screen through closeScreen returns
 * RESULT_CANCELED.
 */
package com.solranor.im.activities;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.widgets.VerticalTextView;

public class UserAgreementActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment(AgreementFragment.class, getIntent().getExtras());
    }

    public static class AgreementFragment extends BaseToolbarFragment implements View.OnClickListener {

        private VerticalTextView titleText;
        private VerticalTextView contentText;
        private View confirmButton;

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.n5, container, false);
            titleText = view.findViewById(R.id.Q9);
            contentText = view.findViewById(R.id.r1);
            confirmButton = view.findViewById(R.id.P0);
            BaseBundle bundle = getArguments();
            // Without arguments there is nothing to show, so the host is finished and the bare
            // view is returned.
            if (bundle == null) {
                finish();
                return view;
            }
            // A missing title becomes an empty string; the content is read with no default.
            titleText.setText(bundle.getString("title", ""));
            contentText.setText(bundle.getString("content"));
            confirmButton.setOnClickListener(this);

            setLeftIcon(R.drawable.w);
            hideRightButton();
            return view;
        }

        /**
         * No right-button action; createContentView hides the button.
         */
        @Override
        protected void onRightButtonClick() {

        }

        @Override
        protected void closeScreen() {
           // A detached fragment has no activity to set a result on or finish.
           if(getActivity() == null){
               return;
           }
           getActivity().setResult(RESULT_CANCELED);
           getActivity().finish();
        }

        @Override
        public void onClick(View v) {
            if(getActivity() == null){
                return;
            }
            getActivity().setResult(RESULT_OK);
            getActivity().finish();
        }
    }
}
