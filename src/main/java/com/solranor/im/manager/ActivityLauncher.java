/*
 * Starts screens through explicit intents, copying the extras of each supplied bundle into one
 * intent in order, so a later bundle overwrites an earlier one's keys. For WebActivity, the first
 * bundle's "url" goes to LinkHandler first; when LinkHandler takes the link, no activity starts.
 * The many alias methods funnel into start or into the account-detail launchers, and all
 * account-detail paths end in launchAccountDetail. Launching by class name catches
 * ActivityNotFoundException and only logs it.
 */
package com.solranor.im.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.utils.Logger;

public class ActivityLauncher {

    // Returns true when the link was handed to LinkHandler instead of WebActivity
    private static boolean handleWebUrl(Context context, Bundle param) {
        // A missing "url" key is read as the default value given here, both for the check and for
        // openLink.
        boolean webLink = LinkHandler.isNonShareLink(param.getString("url", ""));
        if (!webLink) LinkHandler.openLink(context, param.getString("url", ""), param, null);
        return !webLink;
    }

    public static void openAccountDetail(Context context, long accountId, int source) {
        launchAccountDetail(context, accountId, source, null, 0);
    }

    public static void openAccountDetailFromGroup(Context context, long accountId, int source, long groupId) {
        launchAccountDetail(context, accountId, source, null, groupId);
    }

    public static void openAccountDetailFrom(Context context, long accountId, int source, String from) {
        launchAccountDetail(context, accountId, source, from, 0);
    }

    /**
     * "accountID" and "source" are always set. "from" is added only when non-null, and "fromGroup"
     * only when non-zero, so openAccountDetail's null and 0 leave just those two extras.
     */
    public static void launchAccountDetail(Context context, long accountId, int source, String from, long fromGroup) {
        Intent intent = new Intent();
        intent.setClass(context, AccountDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("accountID", accountId);
        bundle.putInt("source", source);
        if (from != null) {
            bundle.putString("from", from);
        }
        if (fromGroup != 0) {
            bundle.putLong("fromGroup", fromGroup);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launchActivity(@NonNull Activity activity, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        // Only the first bundle is checked for a URL; any other bundles are merged into the intent
        // afterwards.
        if (cls.equals(WebActivity.class) && bundles.length > 0) {
            if (handleWebUrl(activity, bundles[0])) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (bundles != null) {
            for (Bundle bundle : bundles) intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // The caller is finished only after the new screen has been started.
        if (finish) activity.finish();
    }

    public static void launchActivityForResult(Activity activity, Class<? extends Activity> cls, int requestCode, Bundle... bundles) {
        if (cls.equals(WebActivity.class) && bundles.length > 0) {
            if (handleWebUrl(activity, bundles[0])) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // Unlike launchActivity, there is no null check on bundles here, and the caller is never
        // finished.
        for (Bundle bundle : bundles) intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchFragmentForResult(Fragment fragment, Class<? extends Activity> cls, int requestCode, Bundle... bundles) {
        Context context = fragment.getContext();
        // A fragment with no Context starts nothing, including the WebActivity link check.
        if (context != null) {
            if (cls.equals(WebActivity.class) && bundles.length > 0) {
                if (handleWebUrl(context, bundles[0])) {
                    return;
                }
            }
            Intent intent = new Intent();
            intent.setClass(context, cls);
            for (Bundle bundle : bundles) {
                intent.putExtras(bundle);
            }
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    // The names the screens call these by: a class to open, whether to finish the caller, and
    // the extras; a Context that is no Activity starts the screen in a new task.

    public static void start(Context context, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        // An Activity context goes through launchActivity, so the WebActivity link check and the
        // finish flag apply. Any other Context gets FLAG_ACTIVITY_NEW_TASK, skips the link check
        // and ignores finish.
        if (context instanceof Activity) {
            launchActivity((Activity) context, cls, finish, bundles);
            return;
        }
        Intent intent = new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Bundle bundle : bundles) intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void open(Context context, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        start(context, cls, finish, bundles);
    }

    public static void navigate(Context context, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        start(context, cls, finish, bundles);
    }

    public static void launch(Context context, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        start(context, cls, finish, bundles);
    }

    public static void startActivity(Context context, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        start(context, cls, finish, bundles);
    }

    public static void startActivityWithExtras(Context context, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        start(context, cls, finish, bundles);
    }

    public static void startWithExtras(Context context, Class<? extends Activity> cls, boolean finish, Bundle... bundles) {
        start(context, cls, finish, bundles);
    }

    public static void startForResult(Fragment fragment, Class<? extends Activity> cls, int requestCode, Bundle... bundles) {
        launchFragmentForResult(fragment, cls, requestCode, bundles);
    }

    // An account's detail screen, by the names the screens call it.

    public static void open(Context context, long accountId, int source) {
        openAccountDetail(context, accountId, source);
    }

    public static void openProfile(Context context, long accountId, int source) {
        openAccountDetail(context, accountId, source);
    }

    public static void openAccount(Context context, long accountId, int source) {
        openAccountDetail(context, accountId, source);
    }

    public static void openUserProfile(Context context, long accountId, int source) {
        openAccountDetail(context, accountId, source);
    }

    public static void openTopic(Context context, long accountId, int source) {
        openAccountDetail(context, accountId, source);
    }

    /**
     * The groupId becomes the "fromGroup" extra. A groupId of 0 adds no extra, the same as the
     * three-argument overload.
     */
    public static void openUserProfile(Context context, long accountId, int source, long groupId) {
        openAccountDetailFromGroup(context, accountId, source, groupId);
    }

    public static void openGroupMemberProfile(Context context, long accountId, int source, long groupId) {
        openAccountDetailFromGroup(context, accountId, source, groupId);
    }

    public static void showProfile(Context context, long accountId, int source, long groupId) {
        openAccountDetailFromGroup(context, accountId, source, groupId);
    }

    /**
     * Opens a screen named by its class, for the screens of parts that aren't in the build (articles' platform and
     * post lists, tag picker, image materials): nothing opens while the screen isn't there.
     */
    public static void launchActivityByName(Activity activity, String className, Bundle bundle) {
        try {
            // setClassName resolves the class within the calling activity's own package. The
            // bundle's extras are copied onto the intent.
            activity.startActivity(new Intent().setClassName(activity, className).putExtras(bundle));
        } catch (ActivityNotFoundException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    public static void launchFragmentForResultByName(Fragment fragment, String className, int requestCode, Bundle bundle) {
        Context context = fragment.getContext();
        // Without a Context there is nothing to resolve the class name against, so the call
        // silently does nothing.
        if (context == null) {
            return;
        }
        try {
            fragment.startActivityForResult(new Intent().setClassName(context, className).putExtras(bundle), requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }
}
