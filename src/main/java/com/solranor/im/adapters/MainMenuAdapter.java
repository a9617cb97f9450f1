/*
 * Builds a fixed list of nine menu rows in the constructor, one for each title resource, and
 * reports that count as the adapter's data size. A row's position is also its id and its KIND_
 * constant. Position 6 gets type 5 and the app version as its preview, position 8 gets type 11,
 * and the rest get type 6. Icon size and margins are then set for each position.
 */
package com.solranor.im.adapters;

import android.content.Context;

import com.solranor.im.R;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;

/**
 * 菜单列表适配器。
 */
public class MainMenuAdapter extends MessageListAdapter {
    /**
     * These constants index titleResIds, so reordering the titles changes which row shows the
     * version and which gets type 11.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;

    private static int[] titleResIds = {
            R.string.Mb,
            R.string.Ic,
            R.string.Lc,
            R.string.Jc,
            R.string.ac,
            R.string.sc,
            R.string.Ib,
            R.string.fd,
            R.string.Bc,
    };

    @Override
    public int getDataCount() {
        // Returns 9, which matches the nine items the constructor adds.
        return titleResIds.length;
    }

    public MainMenuAdapter(Context context) {
        for (int i = 0; i < titleResIds.length; i++) {
            ListItem item = new ListItem();
            if (i == KIND_6) {
                // 此项显示应用版本
                item.setType(5);
                item.setLabel(context.getString(titleResIds[i]));
                item.setPreview(DeviceInfoUtils.getAppVersion());
            } else {
                if (i == KIND_8) {
                    item.setType(11);
                } else {
                    item.setType(6);
                }
                item.setLabel(context.getString(titleResIds[i]));
            }
            item.setId(i);
            // Margins start at zero, so rows 2 and 5 keep zero margins because their case sets
            // none.
            item.setMargins(0, 0, 0, 0);
            switch (i) {
                case KIND_0:
                case KIND_7:
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
                    // Rows 0, 7 and 8 get a0 on all four sides, rows 1 and 4 on left and right
                    // only, and rows 3 and 6 on top and bottom only.
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0));
                    break;
                case KIND_1:
                case KIND_4:
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0, ResourceUtils.getDimen(R.dimen.a0), 0);
                    break;
                case KIND_2:
                case KIND_5:
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
                    break;
                case KIND_3:
                case KIND_6:
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
                    item.setMargins(0, ResourceUtils.getDimen(R.dimen.a0), 0, ResourceUtils.getDimen(R.dimen.a0));
                    break;
                case KIND_8:
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
                    // Row 8 is the only row given icon padding.
                    item.setIconPadding(ResourceUtils.getDimen(R.dimen.G));
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0));
                    break;
            }

            // Items are appended in position order, so each index in items equals the row's id.
            items.add(item);
        }
    }
}
