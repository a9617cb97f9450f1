/*
 * Shows a full-screen advertisement image at most once per 30 minutes, and only to a logged-in
 * user. startAdIfConditionsAreMet checks these conditions, loads the first position-0
 * advertisement and requires its image to be in the image cache already. It then launches the
 * activity with a marker extra, and onCreate refuses to run without that extra. loadAd displays
 * the image and schedules finishRunnable after the advertisement's duration. Tapping the image
 * opens the link in WebActivity, and the close button ends the page early; both cancel the pending
 * finish first.
 */
package com.solranor.im.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.db.Database;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AdvertisementPrefs;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.Advertisement;
import com.solranor.im.model.ImageUrlBuilder;
import com.solranor.im.manager.ActivityLauncher;

/**
 * Full-screen advertisement page. It must be started through
 * {@link #startAdIfConditionsAreMet(Activity)}.
 */
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

  private ImageView splashImage;
  private View closeButton;

  /**
   * Kept in a field so that the same instance can be removed from the handler when the page is
   * closed by a tap.
   */
  private final Runnable finishRunnable = this::finish;
  private Handler handler;

  private static final int adIntervalMillis = 1000 * 60 * 30; //30 minutes

  /**
   * Its value is also used as the extra's value; onCreate only checks that the key is present.
   */
  private static final String startCheckExtra = "CHECK_START_METHOD_SAFE";

  public static void startAdIfConditionsAreMet(Activity from) {

    if (from == null) return;

    if (AccountManager.getInstance().getCurrentAccount() == null) { return; }

    long lastTime = AdvertisementPrefs.getLastShowTime();
    long current = System.currentTimeMillis();

    // With 1,800,000 ms as the interval, a call 29 minutes after the last show returns here and
    // leaves the saved time unchanged.
    if (current - lastTime < adIntervalMillis) return;

    // Saved before the advertisement and cache checks, so an attempt that finds nothing to show
    // still starts a new 30-minute wait.
    AdvertisementPrefs.saveLastShowTime(current);

    Database<Advertisement> database = Database.forClass(Advertisement.class);
    // Lowest advertisementID among position-0 rows; loadAd repeats the same query so that both
    // pick the same advertisement.
    Advertisement advertisement = database.queryFirst("`position`=?",
        new String[] { String.valueOf(0) }, null, "`advertisementID` asc");
    if (advertisement == null) return;

    String imageUrl = new ImageUrlBuilder(advertisement.getImage()).build();
    // Launching only when the image is already cached means the page never opens onto an image
    // that is still downloading.
    if (!ImageLoader.createBuilder().from(imageUrl).isCached()) return;

    Bundle args = new Bundle();
    args.putString(startCheckExtra, startCheckExtra);
    ActivityLauncher.open(from, AdvertisementActivity.class, false, args);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int translucentNav = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    getWindow().setFlags(translucentNav, translucentNav);
    // Full screen with the layout stable and allowed under the hidden navigation bar, together
    // with the translucent navigation flag above.
    getWindow().getDecorView()
        .setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

    Bundle args = getIntent().getExtras();
    // Any launch that skips the static starter, and so skips its account, interval and cache
    // checks, fails here.
    if (args == null || !args.containsKey(startCheckExtra)) {
      throw new RuntimeException("must call method startAdIfConditionsAreMet to start this method!");
    }

    setContentView(R.layout.activity_main);

    splashImage = findViewById(R.id.splash_image);
    closeButton = findViewById(R.id.close_ad);

    closeButton.setOnClickListener(this);

    handler = new Handler();

    loadAd();
  }

  private void loadAd() {
    Database<Advertisement> database = Database.forClass(Advertisement.class);
    Advertisement advertisement = database.queryFirst("`position`=?",
        new String[] { String.valueOf(0) }, null, "`advertisementID` asc");
    // The row may be gone by the time the activity starts, so the page simply closes.
    if (advertisement == null) {
      finish();
      return;
    }

    String imageUrl = new ImageUrlBuilder(advertisement.getImage()).build();

    // Duration is read as seconds; zero or a negative value falls back to 1, so a duration of 5
    // finishes after 5000 ms.
    int sleepSeconds = advertisement.getDuration() <= 0 ? 1 : advertisement.getDuration();
    closeButton.setVisibility(View.VISIBLE);
    ImageLoader.withActivity(this).load(imageUrl).into(splashImage);
    if (!TextUtils.isEmpty(advertisement.getUrl())) {
      String url = advertisement.getUrl();
      if (!TextUtils.isEmpty(url)) {
        splashImage.setOnClickListener(v -> openAdUrl(url, v));
      }
    }
    handler.postDelayed(finishRunnable, sleepSeconds * 1000);
  }

  private void openAdUrl(String url, View v) {
    // Guards against a tap arriving after the scheduled finish has already begun closing the page.
    if (isFinishing() || isDestroyed()) return;
    Bundle param = new Bundle();
    param.putString("url", url);
    ActivityLauncher.open(this, WebActivity.class, true, param);
    // Removed before finishing so that the delayed runnable does not call finish a second time.
    handler.removeCallbacks(finishRunnable);
    finish();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.close_ad) {
      handler.removeCallbacks(finishRunnable);
      this.finish();
    }
  }

  protected boolean isSwipeBackEnabled() {
    return false;
  }
}
