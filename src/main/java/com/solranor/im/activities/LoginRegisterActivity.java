/*
 * Full-screen landing screen with a transparent status bar that offers two choices: the login
 * button opens LoginActivity and the register button opens RegisterBasicActivity. The cancel
 * button in LoginActivity returns here as the root of a cleared task.
 */
package com.solranor.im.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solranor.im.R;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.widgets.VerticalButton;

public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window w = getWindow();
    // Hides the status bar; the KitKat and Lollipop branches below also lay content under it and
    // make its background transparent.
    w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Requested before setContentView, because Android rejects feature requests made after content
    // is set.
    w.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      w.getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      w.setStatusBarColor(Color.TRANSPARENT);
    }
    setContentView(R.layout.login_register_layout);

    VerticalButton loginButton = findViewById(R.id.btn_login);
    VerticalButton
        registerButton = findViewById(R.id.btn_register);
    loginButton.setOnClickListener(this);
    registerButton.setOnClickListener(this);
  }

  /**
   * Each button is matched by view id, and any other id does nothing.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_login) {
      ActivityLauncher.open(this, LoginActivity.class, false);
    } else if (v.getId() == R.id.btn_register) {
      ActivityLauncher.open(this, RegisterBasicActivity.class, false);
    }
  }
}
