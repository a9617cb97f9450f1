/*
 * Lists the account's devices under a header row and lets the user remove any device that is not
 * the default one. Devices arrive through showDevices and are appended to the adapter. A long
 * press on a removable row opens a one-entry menu and then a confirmation dialog. Confirming hands
 * the device to the presenter, and the removal comes back through showRemovedDevice. The adapter's
 * list is the only store of devices, and each adapter position is the list index plus one.
 */
package com.solranor.im.mvp.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.fragments.KeyValueListFragment;
import com.solranor.im.mvp.bean.Device;
import com.solranor.im.mvp.bean.KeyValuePair;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseToolbarFragment implements DeviceListView {
    private DeviceListAdapter adapter;
    private DevicePresenter devicePresenter;

    private static View inflateHeaderView(ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.Q2, container, false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.X2, container, false);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void showLoading3() {
        dismissLoadingDialog();
    }

    @Override
    public void hideLoading() {
        showLoading();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseListView listView = view.findViewById(R.id.N2);
        adapter = new DeviceListAdapter();
        listView.setAdapter(adapter);
        // spacing between list items
        RecyclerView recyclerView = listView.getRecyclerView();
        recyclerView.addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.F)));
        // The presenter is created last, once the adapter exists, because showDevices and
        // showRemovedDevice both use the adapter.
        devicePresenter = new ItemListPresenter(this);
    }


    @Override
    public void showRemovedDevice(Device data) {
        // The index is taken before removal and shifted by one for the header: a device at list
        // index 2 sits at adapter position 3. indexOf and remove both match by Device.equals.
        int idx = adapter.devices.indexOf(data);
        adapter.devices.remove(data);
        adapter.notifyItemRemoved(idx + 1);
    }

    private static View createHeaderView(ViewGroup container) {
        return inflateHeaderView(container);
    }

    private void askRemoveDevice(Device device) {
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.setTitle(R.string.Xc)
                .setPositiveText(R.string.P2)
                .setNegativeText(R.string.n2)
                .setResultListener(which -> onRemoveConfirmed(device, which))
                .showOnTopActivity();
    }

    private void onRemoveConfirmed(Device device, int which) {
        // Only result 0 removes the device; any other result leaves it in place.
        if (which == 0) {
            devicePresenter.removeDevice(device);
        }
    }

    @Override
    public void showDevices(List<Device> data) {
        // This appends rather than replaces, so a second delivery adds its devices after the
        // existing ones, and then the whole list is redrawn.
        adapter.appendDevices(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Position 0 is the header, and device i is at position i + 1.
     */
    private class DeviceListAdapter extends HorizontalListAdapter {

        private List<Device> devices = new ArrayList<>();

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 is the header, and every other type is a key-value device row; see
            // getItemViewType.
            switch (viewType) {
                case 0:
                    return new HeaderHolder(parent);
                default:
                    return new KeyValueListFragment.ItemHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header has nothing to bind; the devices follow it.
            if (position <= 0) {
                return;
            }
            // Subtracts the header, so position 1 binds device 0.
            final Device item=devices.get(position - 1);
            if(item==null){
                return;
            }
            final String label=item.getDeviceName();
            final String value=item.getSystem();
            // A missing name or detail shows empty, so a recycled holder keeps nothing of its last device.
            if(holder instanceof KeyValueListFragment.ItemHolder){
                ((KeyValueListFragment.ItemHolder) holder).bind(new KeyValuePair<>(label, value));
                // The default device gets no long-press action. Clearing the listener matters
                // because a recycled holder may still carry one from a removable device.
                if (item.isDefaultDevice()) {
                    holder.itemView.setOnLongClickListener(null);
                } else {
                    holder.itemView.setOnLongClickListener(view -> onLongPressItem(item, view));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return 0;
                default:
                    return 1;
            }
        }

        /**
         * Offers a single menu entry with id 22. Whatever is picked leads to the confirmation
         * dialog, which performs the actual removal, and returning true consumes the long press.
         */
        private boolean onLongPressItem(Device item, View view) {
            ListSelectDialog listSelectDialog = new ListSelectDialog(getActivity());
            listSelectDialog.addItemFromResource(22, R.string.V8);
            listSelectDialog.setListener(which -> onRemoveChosen(item, which));
            listSelectDialog.show();
            return true;
        }

        private void onRemoveChosen(Device item, int opt) {
            // opt is not checked because the menu holds only one entry.
            askRemoveDevice(item);
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header.
            return devices.size() + 1;
        }

        private void appendDevices(List<Device> data) {
            devices.addAll(data);
        }

        /**
         * A header row with nothing to bind; its view is inflated from the header layout.
         */
        private class HeaderHolder extends RecyclerView.ViewHolder {
            public HeaderHolder(ViewGroup parent) {
                super(DeviceListFragment.createHeaderView(parent));
            }
        }
    }
}
