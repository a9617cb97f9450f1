/*
 * Routes taps on links and tagged text in messages to actions: dialing, email, copying, opening
 * pages, or in-app screens. handleSpan is the entry point: data spans go to handleDataSpan, which
 * switches on an action code stored in the span's extras, while URL spans are either opened
 * through openUrl or handed to showSpanMenu. openUrl and openUrlWithOptions feed openLink, which
 * checks the text for a share link and lets handleShareMatch dispatch on the share type, falling
 * back to openWeb. When a LinkListener is supplied, most outcomes are reported to it; without one,
 * the code starts activities itself or does nothing, depending on the case. Choices made in the
 * popup menu come back through LinkMenuListener.
 */
package com.solranor.im.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.solranor.im.R;
import com.solranor.im.activities.FragmentContainerActivity;
import com.solranor.im.activities.NewVersionActivity;
import com.solranor.im.activities.ScannedGroupActivity;
import com.solranor.im.activities.VoteDetailActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.actions.AccountAction;
import com.solranor.im.actions.FindGroupAction;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.member.MemberHomeFragment;
import com.solranor.im.mvp.member.MemberPaySheet;
import com.solranor.im.utils.IntentUtils;
import com.solranor.im.utils.LineCalculator;
import com.solranor.im.utils.Logger;
import com.solranor.text.ClipboardHelper;
import com.solranor.text.DataClickableSpan;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LinkHandler {

    /**
     * Codes returned by classifyUrl; handleSpan opens a link only for RESULT_UNKNOWN, and
     * showSpanMenu picks menu items for the other two.
     */
    public final static int RESULT_UNKNOWN = -1;
    public final static int RESULT_EMPTY = -2;
    public final static int RESULT_EMAIL = -3;

    /**
     * Action codes read from a DataClickableSpan's extras; handleDataSpan switches on them, and
     * showSpanMenu uses codes 1, 2 and 3 to choose menu items.
     */
    public final static int ACTION_OPEN_URL = 1;
    public final static int ACTION_POPUP_MENU = 2;
    public final static int ACTION_POPUP_MENU_ALT = 3;
    public final static int ACTION_SEND_MESSAGE = 4;
    public final static int ACTION_ADD_FRIEND = 5;
    public final static int ACTION_MEMBER_PAGE = 6;
    public final static int ACTION_PAY_SHEET = 7;
    public final static int ACTION_NEW_VERSION = 8;
    public final static int ACTION_TAG_LIST = 9;
    public final static int ACTION_TOPIC = 13;
    public final static int ACTION_GROUP = 14;
    public final static int ACTION_CONTACT = 15;
    public final static int ACTION_SHARE = 16;
    public final static int ACTION_VIEW = 17;
    public final static int ACTION_WEB = 18;

    /**
     * Item ids handed to ListSelectDialog and mapped back to actions in
     * LinkMenuListener.onSelected, so they must stay distinct.
     */
    private final static int MENU_DIAL = 0;
    private final static int MENU_ADD_CONTACT = 1;
    private final static int MENU_COPY = 2;
    private final static int MENU_OPEN = 3;
    private final static int MENU_EMAIL = 4;
    /**
     * Group 1 captures the share type and group 2 the alphanumeric id, e.g.
     * ".../web/share/vote/id/42" gives "vote" and "42"; because (.+) is greedy,
     * "share/a/id/b/id/c" gives type "a/id/b" and id "c".
     */
    private static final String SHARE_LINK_PATTERN = "www.app.example/web/share/(.+)/id/([a-zA-Z\\d]+)";
    private static final String EMPTY_PATTERN = "";

    /**
     * Used by handleShareMatch to log the share type and id it parsed.
     */
    private static final Logger LOGGER = new Logger(LinkHandler.class);

    /**
     * Lets a host screen handle link outcomes itself; methods that take a Bundle receive the
     * extras this class has already filled in.
     */
    public interface LinkListener {

        void onCopyDone();

        void onMenuDismiss();

        void onSendMessage(long accountID, int option, String message);

        void onTopicOpen(long topicID);

        void onGroupOpen(long groupID);

        void onTopicSelected(String topicID);

        void onMomentSelected(String momentID);

        void onAccountOpen(long accountID);

        void onActionWithBundle(int action, int option, @NonNull Bundle bundle);

        void onVoteOpen(int voteID, @NonNull Bundle bundle);

        void onNewVersion();

        void onWebOpen(String url, @NonNull Bundle bundle);

    }

    /**
     * Starts the dialer only when IntentUtils reports that some activity can take the intent;
     * otherwise the call does nothing.
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String number = "";
        if (!phone.startsWith(number)) {
            number += phone;
        } else {
            number = phone;
        }
        intent.setData(Uri.parse(number));
        if (IntentUtils.isIntentAvailable(intent, context)) {
            context.startActivity(intent);
        }
    }

    /**
     * Public entry used by the MENU_EMAIL menu item; all the work is in startEmailIntent.
     */
    public static void sendEmail(Context context, String addr) {
        startEmailIntent(context, addr);
    }

    /** Opens the messaging app on a new text message to the number. */
    public static void sendMessage(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        if (IntentUtils.isIntentAvailable(intent, context)) {
            context.startActivity(intent);
        }
    }

    /**
     * Converts the single id to text, so formatWithId(r, 7, name) passes the id list {"7"} to
     * formatTemplate.
     */
    public static String formatWithId(int resource, int id, String displayName) {
        return formatTemplate(resource, displayName, String.valueOf(id));
    }

    /**
     * Joins the ids with '&', e.g. "12" and "34" become "12&34", and formats them together with
     * the display name.
     */
    public static String formatTemplate(int resource, String displayName, String... ids) {
        String template = "" + resource + "";
        if (ids == null) {
            return String.format(template, "null", displayName);
        } else {
            StringBuilder builder = new StringBuilder();
            for (String id : ids) {
                builder.append(id).append('&');
            }
            // Drops the trailing '&' left by the loop; this needs at least one id, because with an
            // empty array deleteCharAt(-1) throws StringIndexOutOfBoundsException.
            builder.deleteCharAt(builder.length() - 1);
            return String.format(template, builder.toString(), displayName);
        }
    }

    /**
     * Returns null for null or empty text; otherwise it tries SHARE_LINK_PATTERN first and returns
     * a matcher on which find() has already succeeded, so callers can read its groups directly.
     */
    private static Matcher findShareMatcher(String text) {
        Matcher matcher;

        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(SHARE_LINK_PATTERN);
        matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher;
        }

        pattern = Pattern.compile(EMPTY_PATTERN);
        matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher;
        }

        return null;
    }

    private static int classifyUrl(URLSpan urlSpan) {
        String url = urlSpan.getURL();
        if (url.startsWith("")) {
            return RESULT_EMPTY;
        } else if (url.contains("@")) {
            return RESULT_EMAIL;
        } else {
            return RESULT_UNKNOWN;
        }
    }

    /**
     * Adds the mailto scheme only when it is missing, so "x" becomes "mailto:x" while "mailto:x"
     * is left unchanged; the chooser is shown only if some app can handle the intent.
     */
    private static void startEmailIntent(Context context, String addr) {
        String uri = "mailto:";
        if (!addr.startsWith(uri)) {
            uri += addr;
        } else {
            uri = addr;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        if (IntentUtils.isIntentAvailable(intent, context)) {
            context.startActivity(Intent.createChooser(intent, "Send email..."));
        }
    }

    /**
     * Reads an action code and one argument string from the span's extras and acts on the pair;
     * depending on the action, the argument is a URL, a numeric id, a URI, or "id&option&message".
     * A non-numeric action code makes parseInt throw.
     */
    private static void handleDataSpan(@NonNull Context context, DataClickableSpan dataClickableSpan, LinkListener linkListener) {

        Object object = dataClickableSpan.getExtras().get("");
        int action;
        String accountID = "";
        String topicID = "";
        String groupID = "";
        // With no action code stored, -1 is used, which matches no case, so the tap does nothing.
        if (object != null) {
            action = Integer.parseInt(object.toString());
        } else {
            action = -1;
        }

        object = dataClickableSpan.getExtras().get("");
        if (object != null) {
            accountID = object.toString();
        }

        switch (action) {

            // The argument is routed through openUrl, so share links open in-app screens instead
            // of a web page.
            case ACTION_OPEN_URL:

                {
                    String url = accountID;
                    openUrl(context, url, linkListener);
                }

                break;

            // Both popup codes show the menu; showSpanMenu chooses different items for each.
            case ACTION_POPUP_MENU_ALT:
            case ACTION_POPUP_MENU:

                showSpanMenu(context, false, dataClickableSpan, linkListener);

                break;

            // parseLong throws on a non-numeric id here, unlike ACTION_ADD_FRIEND, which catches
            // the error.
            case ACTION_SEND_MESSAGE:

                {
                    long openID = Long.parseLong(accountID);
                    if (linkListener != null) {
                        linkListener.onSendMessage(openID, 6, null);
                    } else {
                        ActivityLauncher.openAccountDetail(context, openID, 6);
                    }
                }

                break;

            case ACTION_ADD_FRIEND:

                {

                    long targetID;

                    // An unparseable id silently ends this case without sending anything.
                    try {
                        targetID = Long.parseLong(accountID);
                    } catch (NumberFormatException exc) {
                        break;
                    }

                    Account account = AccountManager.getInstance().getAccount();
                    // The request is sent only when an account is loaded and the target id differs
                    // from the user's own; otherwise the tap does nothing.
                    boolean notSelf = (account != null) && (account.getAccountID() != targetID);

                    if (notSelf) {
                        // The dialog is shown before the request and dismissed in onFinish if it
                        // is still visible; success also shows an icon toast.
                        final ProgressTextDialog progressDialog = new ProgressTextDialog(context);
                        progressDialog.show();
                        new AccountAction().setAccountID(targetID)
                                .setType(6)
                                .prepare(new BaseResponseHandler() {
                            @Override
                            protected void onSuccess(JSONObject response) {
                                ToastHelper.makeIconToast(context, R.drawable.zf, 0)
                                        .show();
                            }
                            @Override
                            protected void onFinish() {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }).send();
                    }
                }

                break;

            case ACTION_MEMBER_PAGE:
                // The fragment is named by class name so that FragmentContainerActivity can host
                // it; the cast requires the context to be an Activity, or a ClassCastException is
                // thrown.
                Bundle bundle = new Bundle();
                bundle.putString("FragmentClass", MemberHomeFragment.class.getName());
                ActivityLauncher.launchActivity((Activity) context, FragmentContainerActivity.class, false, bundle);
                break;

            case ACTION_PAY_SHEET:

                // Only a FragmentActivity has the fragment manager the sheet needs, so other
                // contexts ignore this action.
                if (context instanceof FragmentActivity) {
                    bundle = new Bundle();
                    bundle.putLong("accountID", Long.parseLong(accountID));
                    MemberPaySheet paySheet = new MemberPaySheet();
                    paySheet.setArguments(bundle);
                    paySheet.show(((FragmentActivity)context).getSupportFragmentManager(), "MemberPaySheet");
                }

                break;

            case ACTION_NEW_VERSION:

                // The cast requires an Activity context, as in ACTION_MEMBER_PAGE.
                ActivityLauncher.launchActivity((Activity) context,
                        NewVersionActivity.class,
                        false);

                break;

            case ACTION_WEB:
                if (linkListener != null) {
                    linkListener.onNewVersion();
                }
                // fall through

            case ACTION_TAG_LIST:

                // The argument is parsed as "openID&option[&message]", e.g. "42&3&hi" gives 42, 3
                // and "hi", and "42&3" gives an empty message. Because of the split, "42&3&a&b"
                // keeps only "a" as the message. Text without '&' does nothing, and non-numeric
                // parts throw.
                if (!TextUtils.isEmpty(accountID)) {
                    if (accountID.contains("&")) {
                        String[] accountInfo = accountID.split("&");
                        if (accountInfo.length >= 2) {
                            long openID = Long.parseLong(accountInfo[0]);
                            int option = Integer.parseInt(accountInfo[1]);
                            String message = (accountInfo.length >= 3)? accountInfo[2] : "";
                            if (linkListener != null) {
                                linkListener.onSendMessage(openID, option, message);
                                break;
                            } else {
                                ActivityLauncher.openAccountDetail(context, openID, option);
                                break;
                            }
                        }
                    }
                }
                break;

            case ACTION_CONTACT:
                // The argument is parsed as a URI and opened with ACTION_VIEW.
                openViewIntent(context, accountID);
                break;

            // This case, like ACTION_GROUP and ACTION_VIEW, parses the argument as a long and
            // reports it only to the listener; with no listener, nothing happens.
            case ACTION_TOPIC:

                topicID = accountID;
                if (linkListener != null) {
                    linkListener.onTopicOpen(Long.parseLong(topicID));
                    break;
                }

                break;

            case ACTION_GROUP:

                groupID = accountID;
                if (linkListener != null) {
                    linkListener.onGroupOpen(Long.parseLong(groupID));
                    break;
                }

                break;

            case ACTION_VIEW:
                if (linkListener != null) {
                    linkListener.onAccountOpen(Long.parseLong(accountID));
                    break;
                }

                break;

            case ACTION_SHARE:
                // This passes isFullscreen true, so the extras carry a "fullscreen" flag into the
                // in-app screen or web page that opens.
                openUrlWithOptions(context, accountID, linkListener, true);
                break;

        }
    }

    /**
     * A null context is ignored. With copyOnly set, every span goes to showSpanMenu, which then
     * offers only Copy; otherwise a URL classified as RESULT_UNKNOWN is opened directly and other
     * URLs get the menu.
     */
    public static void handleSpan(Context context, ClickableSpan span, boolean copyOnly, LinkListener listener) {

        if (context == null) {
            return;
        }

        if ((span instanceof DataClickableSpan) && !copyOnly) {
            handleDataSpan(context, (DataClickableSpan) span, listener);
        } else if ((span instanceof URLSpan) && !copyOnly) {
            URLSpan urlSpan = (URLSpan) span;
            int result = classifyUrl(urlSpan);
            if (result == RESULT_UNKNOWN) {
                openUrl(context, urlSpan.getURL(), listener);
            } else {
                showSpanMenu(context, copyOnly, span, listener);
            }
        } else {
            showSpanMenu(context, copyOnly, span, listener);
        }
    }

    /**
     * getContext() is null for a detached fragment, and in that case handleSpan returns at once.
     */
    public static void handleFragmentSpan(@NonNull BaseFragment baseFragment, ClickableSpan span, boolean copyOnly) {
        AppForeground appForeground = new AppForeground(baseFragment);
        handleSpan(baseFragment.getContext(), span, copyOnly, appForeground);
    }

    /**
     * Performs the menu choice on selectedText, which showSpanMenu must set before the dialog is
     * shown; unknown indexes are ignored.
     */
    private static class LinkMenuListener implements ListSelectDialog.SelectListener {

        public Context context;
        LinkListener linkListener;
        String selectedText;

        LinkMenuListener(LinkListener linkListener, Context context) {
            this.linkListener = linkListener;
            this.context = context;
        }

        @Override
        public void onSelected(int menuIndex) {
            if (menuIndex == MENU_DIAL) {
                dial(context, selectedText);
            } else if (menuIndex == MENU_COPY) {
                // Copies the text first, then notifies the listener so the host can react, for
                // example by confirming the copy.
                ClipboardHelper.getInstance(context).copyText(selectedText);
                if (linkListener != null) {
                    linkListener.onCopyDone();
                }
            } else if (menuIndex == MENU_OPEN) {
                // Opens the selected text as a URI with ACTION_VIEW.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(selectedText);
                intent.setData(uri);
                context.startActivity(intent);
            } else if (menuIndex == MENU_ADD_CONTACT) {
                addContact(context, selectedText);
            } else if (menuIndex == MENU_EMAIL) {
                // After handing the address to the email chooser, the listener is told that the
                // menu is done.
                sendEmail(context, selectedText);
                if (linkListener != null) {
                    linkListener.onMenuDismiss();
                }
            }
        }
    }

    /**
     * Returns true when the share type is recognized and handled, and false for an empty or
     * unknown type, in which case openLink opens the text as a web page. The id is converted to an
     * int only if LineCalculator.isDigitsOnly accepts it, so "42" gives 42 and "a1b2" gives 0. A
     * digit run beyond the int range, such as "9999999999", would make parseInt throw.
     */
    private static boolean handleShareMatch(Context context, Matcher matcher, Bundle bundle, LinkListener listener) {

        String shareType;
        String shareId;
        boolean isMatching = true;

        shareId = matcher.group(2);
        int id = 0;
        if (LineCalculator.isDigitsOnly(shareId)) {
            id = Integer.parseInt(shareId);
        }

        shareType = matcher.group(1);

        if (TextUtils.isEmpty(shareType)) {
            return false;
        }

        // A caller's bundle is reused and filled in place rather than copied.
        Bundle extras = (bundle == null)? new Bundle() : bundle;
        // The network callback holds the context only weakly, so a pending request does not keep a
        // closed screen alive; the result is dropped if the context is gone or is not an Activity.
        final WeakReference<Context> weakReferenceContext = new WeakReference<>(context);

        LOGGER.info("name: " + shareType);
        LOGGER.info("group2: " + shareId);

        switch (shareType) {

            case "group_invite":

                extras.putInt("open_type", 1);
                extras.putString("invitationID", shareId);
                FindGroupAction action = new FindGroupAction();
                action.setInviteID(shareId);
                action.prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        Context targetContext = weakReferenceContext.get();
                        if (!(targetContext instanceof Activity)) {
                            return;
                        }

                        extras.putString("response", response.toString());
                        ActivityLauncher.launchActivity((Activity) targetContext, ScannedGroupActivity.class, false, extras);
                    }

                }).send();

                break;

            case "moment":

                if (listener != null) {
                    listener.onMomentSelected(shareId);
                }

                break;

            case "topic":

                if (listener != null) {
                    listener.onTopicSelected(shareId);
                }

                break;

            case "vote":

                // The int id parsed above is used; without a listener, the context must be an
                // Activity.
                extras.putInt("voteID", id);
                if (listener != null) {
                    listener.onVoteOpen(id, extras);
                } else {
                    ActivityLauncher.launchActivity((Activity) context,
                            VoteDetailActivity.class,
                            false,
                            extras);
                }

                break;

            default:

                // An unrecognized type reports no match, so the caller falls back to opening a web
                // page.
                isMatching = false;
        }

        return isMatching;
    }

    /**
     * Adds the URL and a showContextMenu flag to the extras, mutating a caller's bundle if one was
     * given, then hands them to the listener or starts WebActivity directly.
     */
    private static void openWeb(Context context, String url, Bundle bundle, LinkListener listener) {
        Bundle extras  = (bundle == null)? new Bundle() : bundle;
        extras.putString("url", url);
        extras.putBoolean("showContextMenu", true);
        if (listener != null) {
            listener.onWebOpen(url, extras);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, WebActivity.class);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    public static void openLink(Context context, String text, Bundle bundle, LinkListener listener) {
        // Empty or null text is ignored. A share link that handleShareMatch does not recognize is
        // opened as an ordinary web page.
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = findShareMatcher(text);
            if (matcher == null) {
                openWeb(context, text, bundle, listener);
            } else {
                if (!handleShareMatch(context, matcher, bundle, listener)) {
                    openWeb(context, text, bundle, listener);
                }
            }
        }
    }

    public static void openUrl(Context context, String url, LinkListener linkListener) {
        // Same as openUrlWithOptions without the fullscreen flag.
        openUrlWithOptions(context, url, linkListener, false);
    }

    public static void openUrlWithOptions(Context context, String url, LinkListener linkListener, boolean isFullscreen) {
        // When not fullscreen, the bundle stays null, and openWeb or handleShareMatch creates its
        // own.
        Bundle bundle = null;
        if (isFullscreen) {
            bundle = new Bundle();
            bundle.putBoolean("fullscreen", true);
        }
        openLink(context, url, bundle, linkListener);
    }

    /**
     * True only when Linkify finds exactly one web URL and that URL covers the whole text; a
     * leading word before the URL moves the span start above 0, and a second URL makes two spans,
     * so both cases give false.
     */
    public static boolean isSingleLink(String text) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
        Linkify.addLinks(spannableText, Linkify.WEB_URLS);
        URLSpan[] urlSpans = spannableText.getSpans(0, spannableText.length(), URLSpan.class);

        return urlSpans != null && urlSpans.length == 1 && spannableText.getSpanStart(urlSpans[0]) == 0 && spannableText.getSpanEnd(urlSpans[0]) == spannableText.length();
    }

    public static boolean isNonShareLink(String text) {

        // Null or empty text counts as a non-share link; otherwise the result is false as soon as
        // findShareMatcher returns a matcher.
        boolean result = true;

        if (TextUtils.isEmpty(text)) {
            return result;
        }

        Matcher matcher = findShareMatcher(text);
        if (matcher != null) {
            result = false;
        }

        return result;
    }

    private static void openViewIntent(Context context, String uri) {
        // Unlike dial and sendMessage, this does not first check whether any activity can handle
        // the intent.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void addContact(Context context, String nickname) {
        // Opens the contact insert-or-edit screen with the given value as the "phone" extra.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra("phone", nickname);
        context.startActivity(intent);
    }

    /**
     * Builds the popup menu for a span. The text the menu acts on starts as the data span's key or
     * the URL, and copyOnly limits the menu to Copy. Other action codes and span types return
     * without showing anything.
     */
    private static void showSpanMenu(Context context, boolean copyOnly, ClickableSpan span, LinkListener linkListener) {

        Object object;
        ListSelectDialog dialog = new ListSelectDialog(context);
        LinkMenuListener linkMenuListener = new LinkMenuListener(linkListener, context);
        boolean dataClickable = span instanceof DataClickableSpan;
        if (dataClickable) {
            linkMenuListener.selectedText = ((DataClickableSpan) span).getKey();
        } else if (span instanceof URLSpan) {
            linkMenuListener.selectedText = ((URLSpan)span).getURL();
        }
        dialog.setListener(linkMenuListener);
        if (copyOnly) {
            dialog.addItemFromResource(MENU_COPY, R.string.U8);
            dialog.show();
            return;
        }

        // For data spans, an argument stored in the extras replaces the key as the text the menu
        // acts on.
        if (dataClickable) {
            if ((object = ((DataClickableSpan) span).getExtras().get("")) != null) {
                linkMenuListener.selectedText = object.toString();
            }
        }

        if (dataClickable) {
            object = ((DataClickableSpan) span).getExtras().get("");
            int action;
            if (object != null) {
                action = Integer.parseInt(object.toString());
            } else {
                action = -1;
            }
            // ACTION_POPUP_MENU offers email, ACTION_OPEN_URL offers open, and
            // ACTION_POPUP_MENU_ALT offers dial, add contact and copy.
            if (action == ACTION_POPUP_MENU) {
                dialog.addItemFromResource(MENU_EMAIL, R.string.S8);
            } else if (action == ACTION_OPEN_URL) {
                dialog.addItemFromResource(MENU_OPEN, R.string.Q8);
            } else if (action == ACTION_POPUP_MENU_ALT) {
                dialog.addItemFromResource(MENU_DIAL, R.string.P8);
                dialog.addItemFromResource(MENU_ADD_CONTACT, R.string.R8);
                dialog.addItemFromResource(MENU_COPY, R.string.U8);
            } else {
                return;
            }
        } else if (span instanceof URLSpan) {
            int result = classifyUrl((URLSpan) span);
            // For URL spans, RESULT_EMAIL offers email and RESULT_EMPTY offers the same three
            // phone items as ACTION_POPUP_MENU_ALT.
            if (result == RESULT_EMAIL) {
                dialog.addItemFromResource(MENU_EMAIL, R.string.S8);
            } else if (result == RESULT_EMPTY) {
                dialog.addItemFromResource(MENU_DIAL, R.string.P8);
                dialog.addItemFromResource(MENU_ADD_CONTACT, R.string.R8);
                dialog.addItemFromResource(MENU_COPY, R.string.U8);
            }
        } else {
            return;
        }
        dialog.show();
    }
    
}
