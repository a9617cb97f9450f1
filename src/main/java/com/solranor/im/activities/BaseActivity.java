package com.solranor.im.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solranor.im.mvp.base.Lifecycle;

import java.util.List;

/**
 * Base of the app's activities. It hosts the app's fragments in the container that getFragmentContainerId() names
 * (none here: hosts override it) and lets a screen take the whole display.
 */
public abstract class BaseActivity<P extends Lifecycle> extends AppCompatActivity {

    /**
     * Created during construction, before subclass fields are assigned, so createPresenter() overrides must not
     * read their own fields.
     */
    public final P presenter = createPresenter();

    @Nullable
    protected P createPresenter() {
        return null;
    }

    /**
     * @return the id of the view that holds this activity's fragments, 0 when it holds none
     */
    public int getFragmentContainerId() {
        return 0;
    }

    /**
     * @return whether the window lays out over the whole display, status bar and cutout included
     */
    protected boolean isFullscreenAllowed() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullscreenAllowed()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    /**
     * Loads the screen's first fragment into the container, with no back-stack entry: backing out of it leaves the
     * activity. A fragment restored with the activity is kept.
     */
    public <T extends Fragment> T loadMainFragment(@NonNull Class<T> cls, @Nullable Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment restored = fragmentManager.findFragmentByTag(cls.getName());
        if (cls.isInstance(restored)) {
            return cls.cast(restored);
        }
        T fragment = cls.cast(fragmentManager.getFragmentFactory().instantiate(getClassLoader(), cls.getName()));
        fragment.setArguments(args);
        showFragment(fragment);
        return fragment;
    }

    public <T extends Fragment> T showFragment(@NonNull Class<T> cls, @Nullable Bundle args) {
        return loadMainFragment(cls, args);
    }

    /**
     * Puts the fragment in the container in place of what it holds, with no back-stack entry.
     */
    protected void showFragment(@NonNull Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * Returns the fragment of the last back-stack entry; with an empty back stack, the first fragment added.
     */
    @Nullable
    public Fragment getTopFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        Fragment fragment = null;
        if (count > 0) {
            fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());
        }
        if (fragment == null && count == 0) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!fragments.isEmpty()) {
                return fragments.get(0);
            }
        }
        return fragment;
    }
}
