/*
 * Lets the user report an object by picking one or more reasons from a horizontal list, optionally
 * adding free text, and sending both to the server. onCreateView fills a ReportAdapter with a
 * spacer, one entry per reason string, another spacer and a detail entry, then reads the object id
 * and report type from the fragment arguments. A tap on a reason toggles it, while a tap on the
 * detail entry opens VerticalInputActivity, whose result lands in extraDetail and on that entry.
 * submitReport joins the selected labels and either sends a ReportRequest or shows an error
 * dialog.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.request.ReportRequest;
import com.solranor.im.activities.ReportSuccessActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.items.ReportItemType;
import com.solranor.im.items.SettingItem;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import org.json.JSONObject;

public class ReportAbuseFragment extends Fragment implements View.OnClickListener,
        ItemClickListener {

    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_DIVIDER = 2;
    public static final int VIEW_TYPE_SEPARATOR = 3;
    public static final int VIEW_TYPE_BUTTON = 4;

    /**
     * Ties the request started in onItemClick to the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE_DETAIL = 123;

    private ReportAdapter adapter;
    /**
     * Starts empty so submitReport leaves the detail out until the input screen returns text.
     */
    private String extraDetail = "";

    private String reportedObjectId;
    private int reportType;

    /**
     * The order fixes the item ids: addReasonItems gives each reason its index here, so the fake
     * reason is id 0 and the other reason is id 6.
     */
    private int[] reasonStringIds = new int[]{
            R.string.report_reason_fake,
            R.string.report_reason_scam,
            R.string.report_reason_annoying,
            R.string.report_reason_steal,
            R.string.report_reason_malicious,
            R.string.report_reason_privacy,
            R.string.report_reason_other
    };

    // id of the free-text detail entry
    private final int invalidId = -1;

    /**
     * The id set here is what keeps reason entries apart from the detail entry, whose id is
     * invalidId.
     */
    private void addItem(long id, String reason) {
        SettingItem item = new SettingItem();
        item.setType(ReportItemType.ITEM);
        item.setLabel(reason);

        item.setId(id);
        adapter.addItem(item);
    }

    /**
     * Needs adapter to exist already. With seven reasons the adapter ends up holding ten items:
     * spacer, ids 0 to 6, spacer, detail entry.
     */
    private void addReasonItems() {
        addSpacerItem();
        for (int i = 0; i < reasonStringIds.length; i++) {
            addItem(i, getString(reasonStringIds[i]));
        }
        addSpacerItem();

        SettingItem item = new SettingItem();
        item.setType(5);
        item.setLabel(getString(R.string.report_reason_detail));

        item.setId(invalidId);
        adapter.addItem(item);
    }

    private void addSpacerItem() {
        SettingItem item = new SettingItem();
        item.setType(VIEW_TYPE_SEPARATOR);
        adapter.addItem(item);
    }

    /**
     * Walks every adapter item in display order and appends the label of each selected one with no
     * separator, so selecting the first and third reasons yields those two labels run together.
     * Returns an empty string when nothing is selected.
     */
    private String collectSelectedText() {
        String selectedText = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            SettingItem item = adapter.getItem(i);
            if (item.isSelected()) {
                selectedText += item.getLabel();
            }
        }

        return selectedText;
    }

    public void submitReport() {
        ReportRequest request = new ReportRequest();

        String content = collectSelectedText();
        // An empty selection never reaches the server and the user gets a non-cancelable dialog
        // instead. Free text alone is not enough, because only selected labels count.
        if (!TextUtils.isEmpty(content)) {
            request.setContent(content);

            if (!TextUtils.isEmpty(extraDetail)) {
                request.setExtraDetail(extraDetail);
            }

            request
                    .setObjectId(reportedObjectId)
                    .setReportType(reportType)
                    .setCallback(new JsonCallback() {
                        @Override
                        public void onJson(JSONObject response) {
                            // Opens the success screen once the server answers with JSON.
                            ActivityLauncher.navigate(getActivity(), ReportSuccessActivity.class, true);
                        }

                        // Failures only reach this empty handler, so the screen stays as it is.
                        @Override
                        protected void onMessage(String errorMessage) {
                        }
                    })
                    .send();
        } else {
            new AlertDialogBuilder(getActivity())
                    .setMessage(R.string.report_error)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_positive_ok)
                    .show();
        }
    }


    @Override
    public void onItemLongClick(final View view, final int position, final long id) {
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        // The detail entry opens the text editor seeded with the current detail and a max of 500.
        // Every other entry just flips its selected state.
        if (id == invalidId) {
            Intent intent = new Intent();
            intent.putExtra("text", extraDetail);
            intent.putExtra("max", 500);
            intent.setClass(getActivity(), VerticalInputActivity.class);

            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        } else {
            adapter.toggleItem(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled input leaves extraDetail and the entry unchanged. On OK the text is stored for
        // submitReport and shown on the detail entry, then the list is redrawn.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            extraDetail = data.getStringExtra("text");
            adapter.getItemById(invalidId).setDetail(extraDetail);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed here opens the member help page in WebActivity.
        Bundle args = new Bundle();
        args.putString("url", "http://www.messenger.example/wap/help/member");
        ActivityLauncher.navigate(getActivity(), WebActivity.class, false, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_abuse_layout, container, false);

        HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.reason_list);
        // The adapter must exist before addReasonItems, which adds to it.
        adapter = new ReportAdapter(this);
        addReasonItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setShowEndDivider(true);
        adapter.notifyDataSetChanged();

        // getArguments is used without a null check, so the fragment must be created with
        // arguments holding "object" and "type".
        Bundle args = getArguments();
        reportedObjectId = args.getString("object");
        reportType = args.getInt("type");

        return view;
    }


}
