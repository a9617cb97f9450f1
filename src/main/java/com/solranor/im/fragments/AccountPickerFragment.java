/*
 * Loads a list of accounts from the server and shows it in one of two modes. In pick mode the list
 * is flat, and a tap returns the chosen id and name to the caller. In link mode it is sorted,
 * grouped under glyph section headers with a side index bar, and a tap opens the account's url.
 * The mode read in createContentView chooses both the request, through initActions, and the
 * layout. onResume and pull-to-refresh call loadData, and the shared callback routes each JSON
 * reply to loadItems.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.ExternalMediaAccountsAction;
import com.solranor.im.actions.SubscribedMediaAccounts;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.CharUtils;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a list of accounts, either for picking one
 * or for opening the linked page of one.
 *
 */
public class AccountPickerFragment extends BaseListFragment
       implements OnItemClickListener,
             HorizontalRefreshLayout.RefreshListener,
                   HorizontalIndexBar.OnIndexSelectedListener {
    /**
     * Holds MODE_PICK or MODE_LINK from the arguments; a missing key reads as 0, which matches
     * neither, so initActions queues no request.
     */
    private int mode;
    public static final int MODE_PICK = 2;
    public static final int MODE_LINK = 3;
    public static final String ARG_MODE = "mode";
    public static final String ARG_SELECT = "select";
    
    private HorizontalIndexBar indexBar;

    /**
     * Requests sent by loadData and rebuilt by initActions; loadItems reads the first entry to
     * choose its empty-list message.
     */
    private List<ApiRequest> actions = new ArrayList<>();
    
    /**
     * Shared by every request that loadData sends: onFinish ends both the loading dialog and the
     * refresh indicator, and onJson forwards the payload to loadItems.
     */
    private HttpRequestManager.JsonCallback callback = new HttpRequestManager.JsonCallback() {
        @Override
        public void onFinish() {
            dismissLoadingDialog();
            listView.finishRefresh();
        }
        @Override
        public void onJson(JSONObject data) {
            handleResponse(AccountPickerFragment.this, data);
        }
    };
    
    /**
     * Reads the id that onItemClick stores under "selected" in pick mode; returns 0 when the extra
     * is absent.
     */
    public static long getSelectedId(Intent intent) {
        return intent.getLongExtra("selected", 0);
    }

    private void loadItems(JSONObject data) {
        try {
            JSONArray arr = null;
            // Only the first key present is used, checked in the order mine, joined, subscribes,
            // accounts; a payload with none of them leaves arr null and falls to the empty-message
            // branch.
            if (data.has("mine")) {
            	arr = data.getJSONArray("mine");
            } else if (data.has("joined")) {
                arr = data.getJSONArray("joined");
            } else if (data.has("subscribes")) {
                arr = data.getJSONArray("subscribes");
                SubscribedMediaAccounts.saveAccounts(arr);
            } else if (data.has("accounts")) {
                arr = data.getJSONArray("accounts");                
            }
            if (arr != null && arr.length() != 0) {
                ArrayList<ListItem> items = new ArrayList<ListItem>();
                JSONObject jObj;                
                for (int i= 0; i < arr.length(); i++) {
                    jObj = arr.getJSONObject(i);
                    ListItem item = new ListItem();
                    // Type 10 marks an account row; the optional url is kept in the tag, which
                    // link-mode taps open.
                    item.setItemType(10);
                    item.setId(jObj.getInt("id"));
                    if (jObj.has("url")) {
                        item.setTag(jObj.getString("url"));
                    }
                    item.setLabel(jObj.getString("name"));
                    item.setIconSize(
                        ResourceUtils.getDimension(R.dimen.F));
                    item.setIconUrl(jObj.getString("profile"));
                    item.setPadding(0);
                    items.add(item);
                }
                // Link mode sorts the rows, inserts the headers, and then builds the index from
                // the adapter's new content, so replaceItems has to run before buildIndexList.
                if (mode == MODE_LINK) {
                    sortItems(items);
                    ArrayList<ListItem> itemsWithHeader = addSectionHeaders(items);                    
                    indexBar.setIndexBarListener(this);
                    adapter.replaceItems(itemsWithHeader);
                    indexBar.setIndices(adapter.buildIndexList());
                } else {
                    adapter.replaceItems(items);
                }
                adapter.notifyDataSetChanged();
                listView.setShowEndDivider(arr.length() > 0);
            } else {
                // An empty or missing array gives a single type-7 row, whose message depends on
                // whether the first queued request is the subscriptions request.
                ListItem item = new ListItem();
                item.setPadding(0);
                item.setItemType(7);
                if (actions.get(0) instanceof SubscribedMediaAccounts) {
                    item.setLabel(ResourceUtils.getString(R.string.m5));
                } else {
                    item.setLabel(ResourceUtils.getString(R.string.i5));
                }
                adapter.addItem(item);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A missing id, name or profile in any entry throws before the adapter is updated, so
            // none of the parsed rows are shown and the list stays cleared.
            e.printStackTrace();
        }
    }

    static void handleResponse(AccountPickerFragment activity, JSONObject response) {
        
        activity.loadItems(response);       

    }
    
    /**
     * Clearing first means that when the view is created again, requests are not queued twice.
     */
    private void initActions() {
        actions.clear();
        if (mode == MODE_PICK) {
            actions.add(new ExternalMediaAccountsAction());
        } else if (mode == MODE_LINK) {
            actions.add(new SubscribedMediaAccounts());
        }
    }
    
    /**
     * The list is cleared before any reply arrives so that old rows disappear; each queued request
     * is attached to this fragment with the shared callback.
     */
    private void loadData() {
        adapter.clearItems();
        if (actions != null) {
            showLoading();
            for (ApiRequest action: actions) {
                HttpRequestManager.getInstance().attachToFragment(this, action, callback);
            }           
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        if (getContext() == null) {
            return null;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt(ARG_MODE);
            account = AccountManager.getInstance().getAccount();
            View layout = super.createContentView(inflater,
                    container, savedInstanceState);
            // Only link mode lays the index bar over the list, with -1 meaning MATCH_PARENT for
            // both sides; the cast requires the root of the base layout to be a FrameLayout.
            if (mode == MODE_LINK) {
                indexBar = (HorizontalIndexBar)LayoutInflater.from(getActivity()).
                        inflate(R.layout.p2, container, false);
                if (layout != null) {
                    ((FrameLayout) layout).addView(indexBar, -1, -1);
                }
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)listView.getLayoutParams();
            lp.bottomMargin = DensityUtils.dpToPx(getContext(), 40.0F);            
            // initActions runs once per view creation and rebuilds the action list each time.
            initActions();
            return layout;
        } else {
            // Without arguments there is no mode, so the hosting activity is closed instead of
            // showing an empty screen.
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }
    }

    /**
     * Selection starts in pick mode, the one that returns the tapped account as the result.
     */
    public static void startSelect(Fragment fragment, int requestCode) {
        // The result intent carries "selected" and "name", and getSelectedId reads the id back.
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_MODE, MODE_PICK);
        bundle.putBoolean(ARG_SELECT, true);
        ActivityLauncher.launchFragmentForResultByName(fragment,
                "com.solranor.im.activities.PlatformListActivity", requestCode, bundle);
    }

    /**
     *  Opens the post tag picker with a limit of 50 tags.
     */
    @Override
    protected void onRightButtonClick() {
        if (mode == MODE_PICK || mode == MODE_LINK) {
            Bundle bundle = new Bundle();
            bundle.putInt("max", 50);
            Activity activity = getActivity();
            ActivityLauncher.launchActivityByName(activity,
                    "com.solranor.im.activities.PostTagGetterActivity", bundle);
        }
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout layout) {
        return false;
    }

    @Override
    public void onPositionChanged(int position) {
        
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout layout) {
        loadData();        
    }

    @Override
    public void onItemClick(View view, int displayedIndex, int absoluteIndex) {
        // Section headers have id 0, so tapping them matches neither branch; only -1 and positive
        // ids are handled.
        long id = (int)adapter.getItemId(absoluteIndex);
        if (id == -1) {
            String url = null;
            if (mode == MODE_PICK) {
                url = "";
            }
            if (url != null) {
                WebActivity.open(getActivity(), url);
            }
        } else if (id > 0) {
            if (getActivity() != null) {
                if (mode == MODE_PICK) {
                    Intent intent = new Intent();
                    intent.putExtra("selected", id);
                    intent.putExtra("name", adapter.getItem(absoluteIndex).getLabel());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else if (mode == MODE_LINK) {
                    // Rows whose tag is not a String do nothing when tapped.
                    ListItem item = adapter.getItem(absoluteIndex);
                    if (item != null) {
                        Object tag = item.getTag();
                        if (tag instanceof String) {
                            WebActivity.open(getContext(), (String)tag);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int displayedIndex, int absoluteIndex, int position, int id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the list and requests it again.
        loadData();
    }

    public void sortItems(ArrayList<ListItem> items) {
    	if (items != null) {
    		if (items.size() > 0) {
    
                // Compares only the first code point of each label, so every label must be
                // non-empty.
                Collections.sort(items, (l, r) -> {
                	int lintCode = l.getLabel().codePointAt(0);
                	int rintCode = r.getLabel().codePointAt(0);            	
            		return CharUtils.compareInRange(lintCode, rintCode);
                });    
    
    		}
    	}
    }
  
    @Override
    public void onIndexSelected(int index) {
        listView.setSelection(index);
    }

    /**
     * Walks the sorted items and inserts a type-3 header with id 0 each time the glyph of the
     * first char changes; for example, if Anna and Ari share a glyph and Bo has another, the
     * result is header, Anna, Ari, header, Bo. Only the row directly after each header gets icon
     * size 0.
     */
    public ArrayList<ListItem> addSectionHeaders(ArrayList<ListItem> items) {
        ArrayList<ListItem> itemsWithHeader = new ArrayList<>();

        String lastGlyph = "";
        for (ListItem item: items) {
            String glyph = HorizontalIndexBar.glyphForCode(item.getLabel().charAt(0));
            if (!glyph.equals(lastGlyph)) { 
                ListItem sectionHeader = new ListItem();
                sectionHeader.setPadding(0);
                sectionHeader.setItemType(3);
                sectionHeader.setId(0L);
                sectionHeader.setSeparatorText(glyph);
                sectionHeader.setWidth(ResourceUtils.getDimension(R.dimen.G));
                itemsWithHeader.add(sectionHeader);
                item.setIconSize(0);    
                lastGlyph = glyph;
            }
            itemsWithHeader.add(item);            
        }
        return itemsWithHeader;
    }
}
