/*
 * Turns a server response code and its JSON payload into user-facing UI. handleResponse reads an
 * optional errorMessage and, by code range, logs, shows a toast, or opens a ConfirmDialogFragment
 * or MemberPaySheet on the current top activity. Codes below 20000 are acted on only when the
 * caller asks for conversion; codes from 20000 up are always acted on. Each private show method
 * builds one dialog whose button action is fixed.
 */
package com.solranor.im.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.fragments.EditableListFragment;
import com.solranor.im.fragments.MainMenuFragment;
import com.solranor.im.mvp.bean.parser.MemberInfoParser;
import com.solranor.im.mvp.member.MemberPaySheet;
import com.solranor.im.utils.DebugLog;
import com.solranor.im.utils.IntentUtils;
import com.solranor.im.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {

    /**
     * Returns false only for a code below 20000 with convertResponseCodeToError off, telling the
     * caller nothing was shown. Every other path returns true, even codes that match no branch.
     */
    public static boolean handleResponse(int code, JSONObject data, boolean convertResponseCodeToError) {
        String msg = "";
        try {
            // Any failure reading errorMessage leaves msg as the empty string, which then becomes
            // the toast text or dialog title.
            if (data.has("errorMessage")) {
                msg = data.getString("errorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, 10001 toasts msg, while 10000 or 10002 to 19999 show msg in an error
        // dialog. Codes 1 to 9999 show a fixed string and only log msg, -1 only logs, and 0 or
        // codes below -1 do nothing.
        if (code < 20000) {
            if (convertResponseCodeToError) {
                if (code == -1) {
                    logNetworkError();
                } else if (code == 10001) {
                    ZugaIM zugaIM = ZugaIM.getInstance();
                    Activity topActivity = zugaIM.getCanUsefulTopActivity();
                    if (topActivity != null) {
                        Toast toast = ToastHelper.makeTextToast(topActivity, msg, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if (code >= 10000) {
                    showErrorDialog(msg);
                } else if (code > 0) {
                    showOptionalError(code, msg);
                }
            } else {
                return false;
            }
        } else {
            // Codes above 20003 match no branch and show nothing.
            if (code == 20000) {
                showPromoDialog(msg);
            } else if (code == 20001) {
                try {
                    // A missing or malformed memberMessage ends this branch with a stack trace.
                    // Otherwise the sheet gets the decoded products and privileges as parcelable
                    // lists and is shown only on a FragmentActivity, whose support fragment
                    // manager it needs.
                    JSONObject memberInfoObject = data.getJSONObject("memberMessage");
                    MemberInfoParser memberInfoParser = (MemberInfoParser) new MemberInfoParser().decode(memberInfoObject);

                    MemberPaySheet memberPaySheet = new MemberPaySheet();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("products", memberInfoParser.getProducts());
                    bundle.putParcelableArrayList("privileges", memberInfoParser.getPrivileges());
                    memberPaySheet.setArguments(bundle);

                    Activity topActivity = ZugaIM.getInstance().getCanUsefulTopActivity();
                    if (topActivity instanceof FragmentActivity) {
                        memberPaySheet.show(((FragmentActivity) topActivity).getSupportFragmentManager(), "MemberPaySheet");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (code == 20002) {
                showOpenWebsiteDialog(msg);
            } else if (code == 20003) {
                showGoHomeDialog(msg);
            }
        }

        return true;
    }

    private static void showErrorDialog(String message) {
        new ConfirmDialogFragment()
                .setTitle(message)
                .setPositiveText(R.string.T2)
                .setNegativeVisible(false)
                .showOnTopActivity();
    }

    private static void showOpenWebsiteDialog(String message) {
        new ConfirmDialogFragment()
                .setTitle(message)
                .setPositiveText(R.string.U2)
                .setNegativeVisible(false)
                .setResultListener(which -> {
                    // startActivity throws ActivityNotFoundException when nothing handles
                    // ACTION_VIEW, so the intent is checked first against the current activity.
                    String url = "https://www.homepage.example";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    Activity topActivity = ZugaIM.getInstance().getCurrent();
                    if (topActivity != null) {
                        if (IntentUtils.canHandle(intent, topActivity)) {
                            topActivity.startActivity(intent);
                        }
                    }
                }).showOnTopActivity();
    }

    private static void showGoHomeDialog(String message) {
        new ConfirmDialogFragment()
                .setTitle(message)
                .setPositiveText(R.string.N3)
                .setNegativeText(R.string.n2)
                .setResultListener(which -> {
                    // Only result 0 acts; it opens EditableListFragment through the base fragment
                    // of the top BaseActivity.
                    if (which == 0) {
                        BaseActivity baseActivity = ZugaIM.getInstance().getCanUsefulTopActivity(BaseActivity.class);
                        if (baseActivity != null) {
                            BaseFragment baseFragment = baseActivity.getBaseFragment();
                            if (baseFragment != null) {
                                baseFragment.openFragment(EditableListFragment.class, null, true, false);
                            }
                        }
                    }
                }).showOnTopActivity();
    }

    /**
     * Whatever value the single button reports, its listener logs the user out of the current
     * activity through MainMenuFragment.logout.
     */
    private static void showPromoDialog(String message) {
        new ConfirmDialogFragment()
                .setTitle(message)
                .setPositiveText(R.string.U2)
                .setNegativeVisible(false)
                .setResultListener(which -> MainMenuFragment.logout(ZugaIM.getInstance().getCurrent()))
                .showOnTopActivity();
    }

    private static void logNetworkError() {
        DebugLog.info("ZugaIM", "Network Error.");
    }

    /**
     * The server message goes only to the debug log; the user sees a fixed resource string.
     */
    private static void showOptionalError(int code, String msg) {
        DebugLog.debug("optionalError", code + ":" + msg);
        new ConfirmDialogFragment()
                .setTitle(ResourceUtils.getString(R.string.Hb))
                .setPositiveText(R.string.T2)
                .setNegativeVisible(false)
                .showOnTopActivity();
    }

}
