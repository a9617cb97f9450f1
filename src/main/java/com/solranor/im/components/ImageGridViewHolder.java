/*
 * Holds one cell of a three-column image grid. The constructor sizes the image view's height from
 * the screen width, bindImage or loadImage fills the image, and a check mark view is shown or
 * hidden to reflect selection.
 */
package com.solranor.im.components;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ScreenUtils;

public class ImageGridViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private ImageView checkMark;

    public ImageGridViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.v3);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is a third of the screen width less three 10dp gaps; for example, with a
        // screen width of 1080 px and 10dp at 30 px, it is (1080 - 90) / 3 = 330 px.
        params.height = (ScreenUtils.getScreenWidth(ZugaIM.getInstance()) - DensityUtils.dpToPx(ZugaIM.getInstance(), 10)*3) / 3;
        imageView.setLayoutParams(params);
        checkMark = itemView.findViewById(R.id.O8);
    }

    public void bindImage(int drawableRes) {
        // A resource id of 0 means there is no drawable, so a color resource is set directly
        // instead of going through the loader.
        if (drawableRes != 0) {
            ImageLoader.newBuilder()
                    .placeholder(drawableRes)
                    .loadIntoViewScaled(imageView, imageView);
        } else {
            imageView.setImageResource(R.color.J);
        }
    }

    public void loadImage(Uri uri, Fragment fragment) {
        // The load is tied to the given fragment's loader, unlike bindImage, which uses a plain
        // builder.
        ImageLoader.withFragment(fragment)
                .loadUri(uri)
                .loadIntoScaled(imageView);
    }

    public void setImageClickListener(View.OnClickListener l) {
        imageView.setOnClickListener(l);
    }

    public void setCheckedVisible(boolean select) {
        if (select) {
            checkMark.setVisibility(View.VISIBLE);
        } else {
            checkMark.setVisibility(View.GONE);
        }
    }
}
