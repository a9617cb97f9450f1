/*
 * Shows one fixed location on a full-screen map and lets the user hand it to an installed
 * navigation app or forward it. Open packs latitude, longitude and zoom into launch extras, and
 * onCreate reads them back into location and zoomLevel. initViews binds the map and four buttons.
 * The first finished camera change places the marker and animates to the point, and markerAdded
 * blocks any repeat. The navigate button opens a dialog whose horizontal list holds only the
 * installed map apps, and a tap on a row turns its type tag into a CoordTransformUtil navigation
 * call.
 */
package com.solranor.im.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.map.util.CoordTransformUtil;
import com.solranor.im.parser.LocationParser;
import com.solranor.im.utils.ContextThemeUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

public class TRoadNavigateActivity extends TMapActivity
        implements View.OnClickListener, OnItemClickListener {
    /**
     * Type tags stored with each list row; onItemClick compares against them to choose which
     * navigation call to make.
     */
    private static final int BAIDU_MAP = 0x01;
    private static final int GOOGLE_MAP = 0x02;
    private static final int AUTONAVI_MAP = 0x03;

    /**
     * Set only in onCreate from the launch extras, then read by the marker, forwarding and
     * navigation paths.
     */
    private LatLng location;
    /**
     * Camera zoom used when the marker is placed; replaced only when the extras carry a zoom_level
     * key.
     */
    private float zoomLevel = 15f;
    /**
     * Guards onCameraChangeFinished so the marker is added a single time.
     */
    private boolean markerAdded = false;

    private Dialog dialog;
    private RecyclerView recyclerView2;
    private NavigateAppAdapter adapter;
    /**
     * Returns null when the package is not installed, so that row then shows no icon.
     */
    private Drawable getAppIcon(String pkgName){
        try {
            return getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Looks up the installed app's display label, or returns null when the package is not found.
     */
    private String getAppLabel(String pkgName){
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(pkgName, 0);
            return getPackageManager().getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    private boolean isAppInstalled(String pkgName){
        return  DeviceInfoUtils.isPackageInstalled(pkgName, getPackageManager());
    }

    /**
     * Anchor 0.5,0.5 centres the icon on the point, and z-index 10 lifts it above markers with a
     * lower index. The camera then animates to the point at zoomLevel with tilt and bearing both
     * 0, giving a flat, north-up view.
     */
    private void addNavigateMarker(LatLng latLng, String title, String content) {
        MarkerOptions locationMarker =
                new MarkerOptions()
                        .position(latLng)
                        .title(title)
                        .snippet(content)
                        .anchor(0.5f, 0.5f)
                        .icon(getBitmapDescriptor());
        Marker marker = map.addMarker(locationMarker);
        marker.setZIndex(10f);
        map.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(
                                latLng,
                                zoomLevel,
                                0,
                                0
                        )));
    }

    /**
     * Builds the dialog and its list once and reuses them, but rebuilds the rows on every call so
     * they reflect apps installed or removed since the last show.
     */
    private void showNavigateDialog(){
        if (dialog == null) {
            adapter = new NavigateAppAdapter();
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.h5);
            recyclerView2 = dialog.findViewById(R.id.F5);
            // A horizontal, non-reversed layout places the apps side by side in the order they are
            // added.
            recyclerView2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recyclerView2.setAdapter(adapter);
            int padding = DensityUtils.dpToPx(this, 10);
            recyclerView2.setPadding(padding, padding, padding, padding);
            DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.dj));
            recyclerView2.addItemDecoration(dividerItem);
            // Row taps come back to this activity through onItemClick.
            adapter.setOnItemClickListener(this);
        }

        if (adapter != null) {
            // Emptied before refilling so repeated shows do not duplicate rows.
            adapter.clear();
        }

        // Rows follow a fixed order: Baidu, then Google, then AutoNavi. With none of them
        // installed, the dialog opens with an empty list.
        if (isAppInstalled("com.baidu.BaiduMap")) {
            adapter.addItem(BAIDU_MAP, "com.baidu.BaiduMap");
        }

        if (isAppInstalled("com.google.android.apps.maps")){
            adapter.addItem(GOOGLE_MAP, "com.google.android.apps.maps");
        }

        if (isAppInstalled("com.autonavi.minimap")){
            adapter.addItem(AUTONAVI_MAP, "com.autonavi.minimap");
        }

        // Whole-list refresh, because clear and addItem send no change notifications themselves.
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * The context is cast to Activity, so it must be one. The coordinates and zoom travel as
     * extras under the keys that onCreate reads.
     */
    public static void Open(Context context, double lat, double lng, float zooms){
        Bundle bundle = new Bundle();
        bundle.putDouble("longitude", lng);
        bundle.putDouble("latitude", lat);
        bundle.putFloat("zoom_level", zooms);
        ActivityLauncher.launchActivity((Activity)context, TRoadNavigateActivity.class, false, bundle);
    }

    public static BitmapDescriptor getBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.Le);
    }

    /**
     * Whatever layout id is passed is ignored, and R.layout.H4 is used every time.
     */
    @Override
    public void setContentView(int layoutResID){
        super.setContentView(R.layout.H4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // getDouble returns 0.0 for a missing key, so a bundle without coordinates puts the point
        // at latitude 0, longitude 0.
        Bundle bundle = getIntent().getExtras();
        double lat, lng;
        if(bundle != null) {
            lat = bundle.getDouble("latitude");
            lng = bundle.getDouble("longitude");
            this.location = new LatLng(lat,lng);
            // Checking for the key keeps the 15f default instead of the 0 that getFloat returns
            // when the key is missing.
            if(bundle.containsKey("zoom_level")){
                this.zoomLevel = bundle.getFloat("zoom_level");
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Stores the view and its map in the inherited fields that setUpMap and addNavigateMarker
        // use.
        MapView mapView = findViewById(R.id.E5);
        this.mapView = mapView;
        this.map = mapView.getMap();

        // Map style follows the app's dark mode
        if (ContextThemeUtils.isDarkMode(this)) {
            map.setMapType(1008);
        } else {
            map.setMapType(1000);
        }
        // Pads this view by the status bar height so its content starts below the status bar area.
        findViewById(R.id.Y9).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.T0).setOnClickListener(this);
        findViewById(R.id.b0).setOnClickListener(this);
        findViewById(R.id.E0).setOnClickListener(this);
        findViewById(R.id.R0).setOnClickListener(this);
    }

    @Override
    protected void setUpMap() {
        super.setUpMap();
        // Hides the built-in location and compass buttons; the R0 button offers its own
        // move-to-current-location action.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        // The marker is placed once, after the first camera change
        if(!markerAdded){
            // Set before adding so the camera change caused by the marker's own animateCamera
            // cannot add a second marker.
            markerAdded = true;
            addNavigateMarker(location, "t", "s");
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onClick(View v){
        if (v.getId() == R.id.T0) {
            showNavigateDialog();
        } else if (v.getId() == R.id.b0) {
            this.onBackPressed();
        } else if (v.getId() == R.id.E0) {
            // The map's current zoom is truncated to int, so 15.8 becomes 15. The coordinates sent
            // are the fixed point, not the camera centre.
            ForwardActivity.forward(this, new LocationParser(
                    location.getLatitude(), location.getLongitude(),
                    (int) map.getCameraPosition().zoom), 0);
        } else if (v.getId() == R.id.R0) {
            moveToCurrentLocation();
        }
    }

    @Override
    public void onItemClick(View view, int holderId, int position) {
        // The tapped row's position selects its stored type; a type outside the three tags starts
        // no navigation.
        int type = adapter.getItemType(position);
        if (type == GOOGLE_MAP) {
            CoordTransformUtil.navigateByGoogleMap(this, location);
        } else if (type == BAIDU_MAP) {
            CoordTransformUtil.navigateByBaiduMap(this, location);
        } else if (type == AUTONAVI_MAP) {
            CoordTransformUtil.navigateByAutonaviMap(this, location);
        }

        // Dismissed after any row tap, whether or not a navigation call was made.
        dialog.dismiss();
    }

    @Override
    public void onItemLongClick(View view, int holderId, int position, int x, int y) {

    }

    /**
     * Holds NavigateApp rows only; icons and labels are fetched from the package manager each time
     * a row is bound, not stored.
     */
    private class NavigateAppAdapter extends HorizontalListAdapter {
        private ArrayList<NavigateApp> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            if (holder instanceof AppViewHolder) {
                String pkg = items.get(position).getPackageName();
                ((AppViewHolder) holder).bind(
                        getAppIcon(pkg),
                        getAppLabel(pkg)
                );
            }

            // Reattached on every bind and reads getAdapterPosition at tap time, so a recycled
            // view reports its current row. The holder id passed is always 0.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, 0, holder.getAdapterPosition());
                }
                }
            });
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.d, parent, false);
            return new AppViewHolder(v);
        }

        public void addItem(int type, String pkg) {
            items.add(new NavigateApp(type, pkg));
        }

        public void clear(){
            items.clear();
        }

        /**
         * ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
         */
        public int getItemType(int position){
            return items.get(position).getType();
        }
    }

    private class AppViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public VerticalTextView label;

        AppViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.t);
            this.label = itemView.findViewById(R.id.u);
        }

        public void bind(Drawable d, String l) {
            this.icon.setImageDrawable(d);
            this.label.setText(l);
        }
    }

    /**
     * Pairs a type tag with the package name it was found under.
     */
    private class NavigateApp{
        private int type;
        private String pkg;

        NavigateApp(int type, String pkg) {
            this.type = type;
            this.pkg = pkg;
        }

        public int getType() {
            return type;
        }

        String getPackageName() {
            return pkg;
        }
    }
}
