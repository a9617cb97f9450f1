/*
 * Lists two keyboard layout previews and saves the one the user taps. It then returns RESULT_OK
 * and closes the host activity. The preview order in refreshPreviews must match the position
 * mapping in saveLayoutAndFinish.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solranor.im.R;
import com.solranor.im.helper.AccountHelper;

public class KeyboardLayoutSelectFragment extends Fragment implements AdapterView.OnItemClickListener {

    private LayoutPreviewAdapter adapter;

    /**
     * Position 0 stores "vertical" and every other position stores "horizontal".
     */
    private void saveLayoutAndFinish(int position) {
        AccountHelper.saveKeyboardLayout(position == 0 ? "vertical" : "horizontal");
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        View view = layoutInflater.inflate(R.layout.wide_image_list_layout, viewGroup, false);
        ListView listView = (ListView) view.findViewById(R.id.pay_list);
        adapter = new LayoutPreviewAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshPreviews();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        saveLayoutAndFinish(position);
    }

    /**
     * Appends to the adapter instead of replacing its contents, so calling it twice would list
     * each preview twice.
     */
    protected void refreshPreviews() {
        // The vertical preview is added first, matching position 0 in saveLayoutAndFinish.
        adapter.addPreview(R.drawable.kb_layout_preview_vertical);
        adapter.addPreview(R.drawable.kb_layout_preview_horizontal);
        adapter.notifyDataSetChanged();
    }
}
