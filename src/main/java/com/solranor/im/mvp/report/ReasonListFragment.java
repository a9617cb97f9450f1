/*
 * Lists the reasons a user can pick for a report and forwards the chosen one to the report form.
 * The report target and type come from the fragment arguments, and the type goes to the presenter.
 * Loading is triggered through the list's load-more callback. The presenter answers with
 * onReasonsLoaded, which fills the adapter with type 6 items. Tapping such an item starts
 * ReportFormFragment with the type, the target value and the reason.
 */
package com.solranor.im.mvp.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public class ReasonListFragment extends BaseToolbarFragment<ReasonContract.ReasonPresenter> implements OnItemClickListener,
        ReasonContract.ReasonView, HorizontalRefreshLayout.RefreshListener {
    private BaseListView listView;
    private MessageListAdapter adapter;
    private String reportValue;
    /**
     * Report type from the "type" argument; getInt yields 0 when the key is absent.
     */
    private int reportType;

    @Override
    protected void onEnterAnimationStart() {
        // The reasons are loaded at both the start and the end of the enter animation (through
        // onLoadMore: pull-to-refresh is off here, so a refresh would load nothing).
        listView.loadMore();
    }

    @Override
    protected void onEnterAnimationEnd() {
        listView.loadMore();
    }

    private void addReasonItem(String reason) {
        ListItem item = new ListItem();
        // item type 6 marks a report reason entry
        item.setType(6);
        item.setLabel(reason);
        item.setTag(reason);
        adapter.addItem(item);
    }

    @Override
    public void onReasonsLoaded(boolean success, @Nullable List<String> data) {
        listView.setEnableLoadMore(false);
        // A null list counts as a failure: the adapter then shows its end notice instead of items,
        // and its footer stays enabled.
        if (success && null != data) {

            for (String reason : data) {
                addReasonItem(reason);
            }
            // The footer enabled at creation is removed only once reasons have arrived, and
            // notifyDataSetChanged redraws all items added in the loop at once.
            adapter.setFooterEnabled(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.showEndNotify(true);
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_report_reasons, container, false);
        listView = root.findViewById(R.id.list_view);
        adapter = new MessageListAdapter();
        adapter.setFooterEnabled(true);
        adapter.resetFooter();
        listView.getRecyclerView().addItemDecoration(
                new ListSpacingDecoration(0, ResourceUtils.getDimension(R.dimen.list_item_spacing))
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setShowEndDivider(true);
        listView.setRefreshListener(this);
        listView.setEnableRefresh(false);
        Bundle data = getArguments();
        // Without arguments the fragment finishes and returns no view. The same happens when the
        // "object" value is absent, so every list shown has a target to report.
        if (data == null) {
            finish();
            return null;
        }
        reportValue = data.getString("object");
        reportType = data.getInt("type");
        if (reportValue == null) {
            finish();
            return null;
        }
        // The type is handed over here so the presenter's request carries it; a load started
        // before this would use type 0.
        presenter.setReportType(reportType);
        return root;
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onPositionChanged(int newPage) {

    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout layout) {
        // Each load-more request goes to the presenter's onStart2, and the result comes back later
        // through onReasonsLoaded.
        presenter.onStart2();
        return true;
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout layout) {

    }

    @Override
    public void onItemClick(View itemView, int id, int position) {
        ListItem item = adapter.getItem(position);
        // Only reason items (type 6) with a String tag lead anywhere; any other position, or a
        // null item, is ignored.
        if (null == item || item.getType() != 6 || !(item.getTag() instanceof String)) {
            return;
        }
        String reason = (String) item.getTag();
        // ReportFormFragment reads these keys and finishes at once if the value or the reason is
        // empty.
        Bundle args = new Bundle();
        args.putInt(ReportFormFragment.ARG_REPORT_TYPE, this.reportType);
        args.putString(ReportFormFragment.ARG_REPORT_VALUE, this.reportValue);
        args.putString(ReportFormFragment.ARG_REPORT_REASON, reason);
        startFragment(ReportFormFragment.class, args);
    }

    @Override
    public void onItemLongClick(View itemView, int id, int position, int childId, int itemId) {

    }

    @Override
    protected ReasonContract.ReasonPresenter createPresenter() {
        return new ReasonPresenterImpl(this);
    }


}
