/*
 * Shows the coin screen: the balance, seven check-in rows, a claim button for the pending check-in
 * reward, and a horizontal list of collectable items. The rows are inflated once in onViewCreated.
 * showSummary, called by the presenter with fetched data, fills the rows, sets the claim button
 * and builds a new CoinAdapter over the summary's collect list. Tapping the claim button or an
 * enabled item shows a loading dialog and calls claimAll or claimItem. The presenter answers with
 * showClaimedAmount or onItemUpdated, and each of these dismisses that dialog first.
 */
package com.solranor.im.mvp.coin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.activities.BaseTitleBarActivity;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.mvp.bean.parser.CheckInRecord;
import com.solranor.im.mvp.bean.parser.CheckInSummary;
import com.solranor.im.mvp.bean.parser.CollectItem;
import com.solranor.im.mvp.coin.CoinContract.CoinPresenter;
import com.solranor.im.mvp.coin.CoinContract.CoinView;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinFragment extends BaseToolbarFragment<CoinPresenter> implements CoinView,
        View.OnClickListener, OnItemClickListener {

    private final List<CoinRowHolder> rows = new ArrayList<>();

    private Button claimButton;
    private TextView balanceView;
    private LinearLayout rowContainer;
    private RecyclerView recyclerView;
    private CoinAdapter adapter;

    /**
     * selected means there is nothing to claim, so the text is cleared and the button is disabled.
     * Otherwise the button reads "+amount" and can be tapped; for example, amount 10 gives "+10".
     */
    private void updateClaimButton(boolean selected, int amount) {
        claimButton.setText(selected ? null : "+" + amount);
        claimButton.setEnabled(!selected);
        claimButton.setClickable(!selected);
        claimButton.setSelected(selected);
    }

    @Override
    public void showClaimedAmount(int count) {
        dismissLoadingDialog();
        // A count of zero or less means the claim failed or there was nothing to claim, so only
        // the dialog is dismissed. A positive count is the new total balance.
        if (count <= 0) {
            return;
        }
        balanceView.setText(String.valueOf(count));
        this.claimButton.setText(null);
        this.claimButton.setSelected(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.A1, container, false);
    }

    @Override
    public void onItemUpdated(boolean success, CollectItem collectItem, int action) {
        dismissLoadingDialog();
        if (!success) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<CollectItem> items = adapter.getItems();
        if (items == null) {
            return;
        }
        // The presenter passes back the same CollectItem object it took from this list, so indexOf
        // finds it.
        int pos = items.indexOf(collectItem);
        if (pos < 0) {
            return;
        }
        // For action 1, a visible row is changed in place to show 0 and be disabled. An off-screen
        // row is rebound through notifyItemChanged from the model, which the presenter has already
        // set to count 0 and disabled.
        if (action == 1) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
            if (holder instanceof CoinViewHolder) {
                CoinViewHolder viewHolder = (CoinViewHolder) holder;
                viewHolder.actionButton.setText(String.valueOf(0));
                viewHolder.actionButton.setEnabled(false);
                viewHolder.actionButton.setClickable(false);
            } else {
                adapter.notifyItemChanged(pos);
            }
        } else {
            // Any other action removes the item from the adapter's own list and then notifies the
            // adapter, so the row animates out.
            items.remove(pos);
            adapter.notifyItemRemoved(pos);
        }
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    protected void applyStatusBarStyle() {
        if (getActivity() instanceof BaseTitleBarActivity) {
            ((BaseTitleBarActivity) getActivity()).setStatusBarNight(false);
            ((BaseTitleBarActivity) getActivity()).setNavigationBarNight(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // e0 is the claim button wired in onViewCreated; t0 closes the screen.
        if (id == R.id.e0) {
            showLoading();
            presenter.claimAll();
        } else if (id == R.id.t0) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int clickType, int pos) {
        // view is the row's action button, which is disabled and unclickable once its item has
        // been claimed.
        if (!view.isEnabled() || !view.isClickable()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<CollectItem> items = adapter.getItems();
        // The adapter already drops negative positions; this check stops positions past the end.
        if (items == null || items.size() <= pos) {
            return;
        }
        CollectItem collectItem = items.get(pos);
        showLoading();
        presenter.claimItem(collectItem);
    }

    @Override
    public void onItemLongClick(View view, int clickType, int index, int x, int y) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleText(null);

        ((ViewGroup.MarginLayoutParams) getContentContainer().getLayoutParams()).topMargin = 0;
        view.findViewById(R.id.q8).setPadding(0, getTopPadding(), 0, 0);

        balanceView = view.findViewById(R.id.la);
        rowContainer = view.findViewById(R.id.j5);
        claimButton = view.findViewById(R.id.e0);
        recyclerView = view.findViewById(R.id.u8);

        claimButton.setOnClickListener(this);
        // Starts disabled with no text until showSummary knows the reward.
        updateClaimButton(true, 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.F), 0,
                ResourceUtils.getDimensionPixelSize(R.dimen.D)));

        // Exactly seven rows are built, and showSummary fills at most that many records. Each row
        // gets weight 1, so the rows share the container's space equally.
        for (int i = 0; i < 7; i++) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.m0,
                    rowContainer, false);
            CoinRowHolder holder = new CoinRowHolder();
            holder.setContainer(row);
            holder.setAmountView(row.findViewById(R.id.la));
            holder.setDescView(row.findViewById(R.id.ma));
            ((LinearLayout.LayoutParams) row.getLayoutParams()).weight = 1F;
            rows.add(holder);
            rowContainer.addView(row);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showSummary(CheckInSummary checkInSummary) {
        balanceView.setText(String.valueOf(checkInSummary.getCount()));

        List<CheckInRecord> checkIns = checkInSummary.getCheckIns();
        // Only as many records as there are rows are shown. With no records the method returns
        // here, leaving the claim button and the item list untouched.
        int count = Math.min(checkIns.size(), rows.size());
        if (count <= 0) {
            return;
        }

        int status2CoinCount = 0;
        for (int i = 0; i < count; i++) {
            CoinRowHolder holder = rows.get(i);
            CheckInRecord record = checkIns.get(i);

            String prefix = String.valueOf(record.getCount());
            // A zero count reads "0", and any other count gets a plus sign; for example, 5 gives
            // "+5".
            holder.getAmountView().setText(record.getCount() == 0 ? prefix : "+" + prefix);
            holder.getDescView().setText(record.getDate());
            int colorId = R.color.A;
            // Status 0 uses color z and status 2 uses B and marks the claimable reward; every
            // other status keeps A. If several shown records have status 2, the last one sets the
            // button amount.
            switch (record.getStatus()) {
                case 0:
                    colorId = R.color.z;
                    break;
                case 2:
                    colorId = R.color.B;
                    status2CoinCount = record.getCount();
                    break;
            }
            int color = ResourceUtils.getColor(getContext(), colorId);
            holder.getAmountView().setTextColor(color);
            holder.getDescView().setTextColor(color);
        }

        // With no status-2 record, or one whose count is 0, the button stays selected and
        // disabled. A status-2 count of 10 gives an enabled "+10".
        updateClaimButton(status2CoinCount == 0, status2CoinCount);

        // A new adapter is built for each summary. onItemClick and onItemUpdated read its list
        // back through getItems.
        adapter = new CoinAdapter(checkInSummary.getCollects());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected CoinPresenter createPresenter() {
        return new CoinPresenterImpl(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        presenter.onStart2();
    }

    @Override
    protected void onEnterAnimationStart() {
        presenter.onStart2();
    }

    /**
     * Holds the views of one check-in row; showSummary writes to its amount and desc views.
     */
    private final static class CoinRowHolder {

        private LinearLayout container;
        private TextView amountView;
        private TextView descView;

        public CoinRowHolder() {
        }

        private void setContainer(LinearLayout container) {
            this.container = container;
        }

        public TextView getAmountView() {
            return this.amountView;
        }

        private void setAmountView(TextView amountView) {
            this.amountView = amountView;
        }

        public TextView getDescView() {
            return this.descView;
        }

        private void setDescView(TextView descView) {
            this.descView = descView;
        }
    }
}
