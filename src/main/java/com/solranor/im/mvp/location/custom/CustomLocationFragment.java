/*
 * Lets the user create a custom location from the map centre and typed texts. The constructor-time
 * presenter sends the data, and the result returns to whoever set the listener. While building the
 * view it asks for location permission behind an explanation dialog: if granted the map is
 * initialised, and if refused or cancelled the screen closes. Tapping a row opens an input screen
 * whose result returns through onActivityResult. The save button hands the texts and map
 * coordinates to the presenter. A successful save comes back in onLocationSubmitted, which stores
 * the result and finishes; finish always reports the stored value to the listener. Map resume,
 * pause and destroy follow the fragment's own callbacks.
 */
package com.solranor.im.mvp.location.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.fragments.TextInputFragment;
import com.solranor.im.map.BainuMapView;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.utils.LineCalculator;
import com.solranor.im.utils.PermissionUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import rebus.permissionutils.PermissionEnum;

public class CustomLocationFragment extends BaseToolbarFragment implements View.OnClickListener, CustomLocationContract.CustomLocationView {

    private BainuMapView mapView;
    private VerticalTextView nameView;
    private VerticalTextView addressView;
    private VerticalTextView phoneView;

    private final CustomLocationContract.CustomLocationPresenter locationPresenter = new CustomLocationPresenterImpl(this);
    private LocationSelectListener listener;
    /**
     * Stays null until a save succeeds. The listener therefore receives null when the screen
     * closes any other way, for example on denied permission.
     */
    private CustomLocationParser parser;

    /**
     * The map is initialised only after the permission is granted. Otherwise the screen closes.
     */
    private void onPermissionResult(boolean granted) {
        if (granted) {
            mapView.initMap();
        } else {
            finish();
        }
    }

    private void requestLocationPermission() {
        PermissionUtils.requestPermission(granted -> onPermissionResult(granted));
    }

    @Override
    public void onLocationSubmitted(CustomLocationParser result) {
        // Stored before finish, because finish is what hands it to the listener.
        parser = result;
        finish();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //显示保存按钮
        setRightIcon(R.drawable.N);
        View view = inflater.inflate(R.layout.H1, container, false);
        // Give the three label columns the height of the measured label text
        VerticalTextView titleLabel = view.findViewById(R.id.ud);
        VerticalTextView addressLabel = view.findViewById(R.id.md);
        VerticalTextView phoneLabel = view.findViewById(R.id.wd);
        // Uses the same sizing rule as the detail screen: the address label text is measured with
        // the phone label's paint, and a dimension offset is added.
        float labelHeight = phoneLabel.getTextPaint().measureText(addressLabel.getText())
                + container.getContext().getResources().getDimensionPixelOffset(R.dimen.D);
        titleLabel.getLayoutParams().height = (int) labelHeight;
        addressLabel.getLayoutParams().height = (int) labelHeight;
        phoneLabel.getLayoutParams().height = (int) labelHeight;
        mapView = view.findViewById(R.id.v4);

        nameView = view.findViewById(R.id.td);
        addressView = view.findViewById(R.id.ld);
        phoneView = view.findViewById(R.id.vd);
        ((ViewGroup) nameView.getParent()).setOnClickListener(CustomLocationFragment.this);
        ((ViewGroup) addressView.getParent()).setOnClickListener(CustomLocationFragment.this);
        ((ViewGroup) phoneView.getParent()).setOnClickListener(CustomLocationFragment.this);
        // The explanation dialog comes first. Confirming leads to the actual permission request,
        // and cancelling closes the screen.
        PermissionUtils.requestPermissionWithDialog(R.string.U9, R.string.T9, () -> requestLocationPermission(),
                () -> finish(),
                PermissionEnum.ACCESS_COARSE_LOCATION, PermissionEnum.ACCESS_FINE_LOCATION);
        return view;
    }

    @Override
    protected void onRightButtonClick() {
        // Coordinates are passed longitude first to match submitLocation. Validation happens in
        // the presenter.
        locationPresenter.submitLocation(LineCalculator.toStringOrNull(nameView.getText(), true),
                LineCalculator.toStringOrNull(addressView.getText(), true),
                LineCalculator.toStringOrNull(phoneView.getText(), true),
                mapView.getLongitude(), mapView.getLatitude());
    }

    @Override
    public void finish() {
        // Every call to finish notifies the listener before the screen closes, passing whatever
        // parser holds at that moment.
        if (listener != null) {
            listener.onLocationSelected(parser);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepted only with RESULT_OK and non-null data, and the text comes from the "text"
        // extra. Unknown request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("text");
                switch (requestCode) {
                    case REQUEST_NAME:
                        nameView.setText(result);
                        break;
                    case REQUEST_ADDRESS:
                        addressView.setText(result);
                        break;
                    case REQUEST_PHONE:
                        phoneView.setText(result);
                        break;
                }
            }
        }
    }

    /**
     * Each code ties an input screen's result to its row.
     */
    private final int REQUEST_NAME = 1, REQUEST_ADDRESS = 2, REQUEST_PHONE = 3;

    @Override
    public void onClick(View view) {

        if (view == nameView.getParent()) {
            // Each editor starts with the row's current text. The phone row uses TextInputFragment
            // instead of VerticalInputActivity.
            VerticalInputActivity.startForResult(this, REQUEST_NAME, nameView.getText().toString()
                    , ResourceUtils.getString(R.string.X3), 0, 100, false);
        } else if (view == addressView.getParent()) {
            VerticalInputActivity.startForResult(this, REQUEST_ADDRESS, addressView.getText().toString(),
                    ResourceUtils.getString(R.string.W3), 0, 300, true, true);
        } else if (view == phoneView.getParent()) {
            TextInputFragment.launchFromFragment(this, REQUEST_PHONE, 4, 20, 5, phoneView.getText().toString(), null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is released along with the fragment's view.
        mapView.onDestroy();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause and resume keeps the map's lifecycle in step with the fragment.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public void setListener(LocationSelectListener listener) {
        this.listener = listener;
    }

    public interface LocationSelectListener {
        void onLocationSelected(CustomLocationParser parser);
    }

}
