/*
 * Shows one account's moments in a horizontal list, under a cover image and a profile picture.
 * onCreate reads the account id from the extras, sets up the views and picks a cover. It then
 * calls reload(), which clears the adapter and requests the first page. Each response goes through
 * onMomentsLoaded, which appends the moments and records the smallest id seen;
 * updateScrollPosition later passes that id to loadMoments to fetch the next page. Clicks on list
 * items, the header, the profile picture and the buttons lead to the composer, the image viewer,
 * moment details, the account page or settings. Results from the composer (request code 1) reload
 * the list, and results from the header picker (request code 2) swap the cover.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solranor.im.R;
import com.solranor.im.request.MomentRequest;
import com.solranor.im.adapters.MomentAdapter2;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.components.ImageViewerSettings;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.components.MomentItemClickListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.data.Moment2;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.ImageLoader;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.AccountSimple;
import com.solranor.ui.horizontallistview.HorizontalListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMomentActivity extends BaseActivity implements View.OnClickListener, MomentItemClickListener, HeaderSelectListener {
    private static final int HEADER_SELECT_REQUEST_CODE = 2;

    HorizontalListView momentList;
    SimpleDraweeView profileImage;
    SimpleDraweeView headerImage;
    ImageButton backButton;
    ImageButton rightButton;
    MomentAdapter2 adapter;
    private com.solranor.im.components.ActionMenu headerDialog;
    private String source = null;
    int screenWidth;
    private long accountId;
    int pageCount;
    private boolean isSelf;
    boolean hasMore;
    LoadingDialog loadingDialog;
    /**
     * Starts at Long.MAX_VALUE so the first loaded id is always smaller and replaces it; after
     * that it can only go down.
     */
    private long oldestMomentId = Long.MAX_VALUE;
    private int scrollPosition;

    /**
     * Keeps the running minimum of moment ids. For example, loading ids 50, 42 and 47 leaves 42.
     */
    private void updateOldestId(long id) {
        if (id < oldestMomentId) {
            oldestMomentId = id;
        }
    }

    /**
     * Requests the next page only when the reported position differs from the stored one, so
     * repeated callbacks at the same position do not send duplicate requests. The smallest id so
     * far is sent as a string, e.g. 42 becomes "42".
     */
    private void updateScrollPosition(int pos) {
        if (scrollPosition != pos) {
            scrollPosition = pos;
            loadMoments("" + oldestMomentId);
        }
    }

    /**
     * Replaces the header's hierarchy with one built without overlays before loading the URL into
     * it.
     */
    private void showCover(String url) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setOverlays((List) null).build();
        headerImage.setHierarchy(hierarchy);
        ImageLoader.getInstance().load(url, headerImage);
    }

    /**
     * Starts the list over. It empties the adapter and zeroes pageCount. For the owner's own page
     * it puts an entry with id -1 and the current time first, and only in that case makes the
     * header image clickable. It then requests the first page with no last id.
     */
    protected void reload() {
        adapter.clearMoments();
        pageCount = 0;
        if (isSelf) {
            // placeholder entry that opens the composer
            Moment2 m = new Moment2();
            m.setId(-1L);
            m.setTimestamp(System.currentTimeMillis());
            adapter.addMoment(m);
            headerImage.setOnClickListener(this);
        }
        loadMoments(null);
    }

    @Override
    public void onItemClick(int type, int position) {
        // start composing new moment
        if (adapter.getMomentId(position) == -1) {
            Intent i = new Intent();
            i.setClass(this, ComposeMomentActivity.class);
            startActivityForResult(i, 1);
        } else if (type == 1) {
            openImageViewer(adapter.getMoment(position).getImages().getImage(0).getUrl());
        } else {
            Bundle b = new Bundle();
            b.putLong("momentID", adapter.getMomentId(position));
            ActivityLauncher.startWithExtras(this, MomentDetailActivity.class, false, b);
        }
    }

    /**
     * The loading dialog is shown before the request and dismissed in both the failure callback
     * and the success callback. A null lastMessageId sends no last id and asks for the newest
     * page.
     */
    protected void loadMoments(String lastMessageId) {
        loadingDialog.show();
        MomentRequest req = new MomentRequest();
        if (lastMessageId != null) {
            req.setLastId(lastMessageId);
        }
        req.setAccountId(accountId)
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onMessage(String reason) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onJson(JSONObject data) {
                        loadingDialog.dismiss();
                        onMomentsLoaded(data);
                    }
                })
                .send();
    }

    /**
     * Each parsed moment is added and lowers oldestMomentId, and the adapter is refreshed once
     * after the whole array. If "moments" or "more" is missing, the exception is printed: items
     * added before the error stay in the adapter, and hasMore, the refresh and pageCount are left
     * as they were.
     */
    protected void onMomentsLoaded(JSONObject data) {
        try {
            JSONArray array = data.getJSONArray("moments");
            for(int i = 0 ; i< array.length(); i++) {
                Moment2 m = new Moment2(array.getJSONObject(i));
                updateOldestId(m.getId());
                adapter.addMoment(m);
            }
            hasMore = data.getBoolean("more");
            adapter.refresh();
            pageCount ++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the index of the tapped URL in the adapter's full image list and starts at 0 when
     * there is no match. For example, tapping the third URL opens the viewer at index 2. The
     * settings travel as a string under "setting". A JSONException stops the viewer from opening
     * and is not reported.
     */
    public void openImageViewer(String url) {
        try {
            JSONArray images = adapter.getImageUrls();

            int position = 0;
            for (int i = 0 ; i < images.length() ; i ++) {
                if (url.equals(images.getString(i))) {
                    position = i;
                    break;
                }
            }

            Bundle args = new Bundle();

            ImageViewerSettings settings = new ImageViewerSettings()
                    .setSavable(true)
                    .setZoomable(true)
                    .setMode(ImageViewerActivity.MODE_VIEW)
                    .setStyle(ImageViewerActivity.INDICATOR_CIRCLE)
                    .setImages(images)
                    .setIndex(position);

            args.putString("setting", settings.toString());

            ActivityLauncher.startWithExtras(this, ImageViewerActivity.class, false, args);
        } catch (JSONException e) {}
    }

    @Override
    public void onHeaderOptionSelected(int id) {
        // Option id 2 matches the single item that onClick adds to the header menu.
        if (id == 2) {
            Intent i = new Intent();
            i.setClass(this, PersonalMomentHeaderSelectActivity.class);
            startActivityForResult(i, HEADER_SELECT_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. The header picker returns the new cover URL under
        // "cover"; request code 1 comes from the composer started in onItemClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == HEADER_SELECT_REQUEST_CODE) {
                Bundle b = data.getExtras();
                String url = b.getString("cover");
                showCover(url);
            } else if (requestCode == 1) {
                reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_left) {
            finish();
        } else if(v.getId() == R.id.moment_profile_image) {
            // When this screen was opened from AccountDetailActivity, finishing returns to that
            // screen instead of opening a second account page.
            if (source != null && source.equals("AccountDetailActivity")) {
                finish();
            } else {
                ActivityLauncher.openAccount(this, accountId, 9);
            }
        } else if(v.getId() == R.id.moment_header_image) {
            if (headerDialog == null) {
                headerDialog = new com.solranor.im.components.ActionMenu(this);
                headerDialog.addItem(2, R.string.change_personal_moment_header);
                headerDialog.setListener(this);
            }
            headerDialog.show();
        } else if(v.getId() == R.id.btn_right) {
            // The owner gets the message list with "list_type" 2; anyone else's page opens account
            // settings for the shown account.
            if (isSelf) {
                Bundle b = new Bundle();
                b.putInt("list_type", 2);
                ActivityLauncher.startWithExtras(this, MessageListActivity.class, false, b);
            } else {
                Bundle b = new Bundle();
                b.putLong("accountID", accountId);
                ActivityLauncher.startWithExtras(this, AccountSettingActivity.class, false, b);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, which Android requires for
        // requestWindowFeature.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_moment_layout);
        Bundle b = getIntent().getExtras();
        accountId = b.getLong("accountID");
        // finish() does not stop execution, so return before setup runs with account id 0.
        if (accountId == 0) {
            finish();
            return;
        }

        source = b.getString("from");
        String coverUrl = b.getString("cover");
        headerImage = (SimpleDraweeView) findViewById(R.id.moment_header_image);
        // The bundled header background is shown first, so the header has an image even when
        // neither cover source is set.
        ImageLoader.getInstance().loadResource(R.drawable.personal_moment_header_bg2, headerImage);
        profileImage = (SimpleDraweeView) findViewById(R.id.moment_profile_image);
        profileImage.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.btn_left);
        rightButton = (ImageButton) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        momentList = (HorizontalListView)findViewById(R.id.personal_moment_list);
        momentList.setOnScrollListener(new MomentScrollListener(this));
        momentList.removeDivider();
        // Decides whether the page belongs to the signed-in account; this controls the
        // placeholder, the header click and the right button's icon and action.
        isSelf = AccountManager.getInstance().getCurrentAccount().getAccountID() == accountId;

        adapter = new MomentAdapter2(this);
        momentList.setAdapter(adapter);

        AccountSimple account = AccountHelper.getAccount(accountId);
        String url = account.getProfile();

        // The account's stored cover wins over the "cover" extra; with neither, the default
        // background stays.
        if (account.getCover() != null) {
            showCover(account.getCover());
        } else if (coverUrl != null) {
            showCover(coverUrl);
        }

        ImageLoader.getInstance().loadWithSize(url, profileImage, 100);
        backButton.setOnClickListener(this);

        if (isSelf) {
            rightButton.setImageResource(R.drawable.icon_moment_msg_list);
        } else {
            rightButton.setImageResource(R.drawable.action_account_setting);
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The loading dialog must exist before reload(), because loadMoments shows it straight
        // away.
        loadingDialog = new LoadingDialog(this);
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
