/*
 * Reuses the topic search adapter's binding for follow-user rows and changes the look of special
 * rows.
 */
package com.solranor.im.mvp.search;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.holders.FollowUserHolder;
import com.solranor.im.utils.ResourceUtils;

public class SearchItemAdapter extends TopicSearchAdapter {

    SearchItemAdapter(Class<FollowUserHolder> cls, String key, Fragment fragment) {
        super(cls, key, fragment);
    }

    @Override
    protected void bindItem(FollowUserHolder holder, int position) {
        super.bindItem(holder, position);
        // This runs after the base binding, so for an item of type -1 the fixed avatar drawable
        // and description text replace whatever the base set.
        if (topics.get(position).getType() == -1) {
            ImageLoader.withFragment(fragment).load(R.drawable.w3).into(holder.avatarView);
            holder.descriptionView.setText(ResourceUtils.getString(R.string.r6));
        }
    }

}
