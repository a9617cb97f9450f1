package com.solranor.im.activities;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages PersonalMomentActivity's list: when the list stops at its last row and the server has more, the next
 * page is asked for after the last (oldest) moment shown.
 */
class MomentScrollListener extends RecyclerView.OnScrollListener {
    private final PersonalMomentActivity activity;

    MomentScrollListener(PersonalMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        int last = activity.adapter.getItemCount() - 1;
        if (newState == RecyclerView.SCROLL_STATE_IDLE && activity.hasMore && last >= 0
                && activity.momentList.getLastVisiblePosition() == last) {
            activity.loadMoments("" + activity.adapter.getMomentId(last));
        }
    }
}
