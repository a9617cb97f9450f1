/*
 * Shows a wrap-content dialog with one text row per string passed to setItems, on a transparent
 * window over a dimmed background. Each row's view id is its 1-based position. onClick forwards
 * that id to an AdapterView.OnItemSelectedListener as both position and id, with a null parent.
 */
package com.solranor.im.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solranor.im.R;

public class ItemListDialog extends Dialog implements View.OnClickListener
{
    private LinearLayout container;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    public ItemListDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.a5, null);
        container = root.findViewById(R.id.l9);

        setContentView(root);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.dimAmount = 0.5f; // 背景灰度
        // 设置背景窗口属性
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setItems(String ...items) {
        // Removing the old rows first means a second call replaces the list instead of appending
        // to it.
        container.removeAllViews();
        int id = 0;
        for (String item : items) {
            // Ids start at 1, so with items A and B a tap on B reports position 2 and id 2.
            id += 1;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The root of layout t5 must be a TextView for the cast below to succeed.
            View view = inflater.inflate(R.layout.t5, null);
            view.setId(id);
            ((TextView) view).setText(item);
            view.setOnClickListener(this);
            container.addView(view);
        }
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemSelectedListener != null) {
            // Only notifies the listener; the dialog is not dismissed here, and without a listener
            // a tap does nothing.
            itemSelectedListener.onItemSelected(null, v, v.getId(), v.getId());
        }
    }
}
