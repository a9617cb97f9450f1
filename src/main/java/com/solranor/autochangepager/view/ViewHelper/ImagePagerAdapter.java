package com.solranor.autochangepager.view.ViewHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.solranor.autochangepager.R;
import com.solranor.autochangepager.view.AutoPagerGroup;
import com.solranor.autochangepager.view.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<Drawable> drawables;
    private AutoPagerGroup.OnPageClickListener listener;
    private List<Integer> resourceIds;
    private int index = 0;
    private List<String> urls;

    public ImagePagerAdapter(Context context, List<Drawable> list) {
        this.drawables = list;
        this.context = context;
    }

    public ImagePagerAdapter(List<String> list, Context context) {
        this.urls = list;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        View page = View.inflate(this.context, R.layout.pager_item, null);
        // Loads from urls when set; otherwise shows the drawable for this position.
        if (this.urls != null) {
            ImageLoader.load((ImageView) page.findViewById(R.id.pager_image), this.urls.get(position));
        } else {
            ((ImageView) page.findViewById(R.id.pager_image)).setImageDrawable(this.drawables.get(position));
        }
        viewGroup.addView(page);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImagePagerAdapter.this.listener != null) {
                    // The page position, fixed when this view was made.
                    ImagePagerAdapter.this.listener.onPageClick(position);
                }
            }
        });
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // The urls determine the page count when set; otherwise the drawables do.
    @Override
    public int getCount() {
        // With neither urls nor drawables set the pager shows no pages.
        if (this.urls != null) {
            return this.urls.size();
        }
        return this.drawables == null ? 0 : this.drawables.size();
    }

    // Forces every page to be recreated on notifyDataSetChanged().
    @Override
    public int getItemPosition(Object object) {
        // Stale views are not reused after the lists change.
        return POSITION_NONE;
    }

    public void addDrawables(List<Drawable> list) {
        // Shares and mutates the caller's list; a fixed-size list passed in would throw here.
        this.drawables.addAll(list);
        notifyDataSetChanged();
    }

    public void setDrawables(List<Drawable> list) {
        // Does not notify; the caller must call notifyDataSetChanged.
        this.drawables = list;
    }

    public void setUrls(List<String> list) {
        this.urls = list;
    }

    public void setOnPageClickListener(AutoPagerGroup.OnPageClickListener onPageClickListener) {
        this.listener = onPageClickListener;
    }
}
