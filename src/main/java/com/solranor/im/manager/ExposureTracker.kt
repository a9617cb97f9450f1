/*
 * Logs a SHOW action through MomentActionManager.addLogSync for each ExposureHolder once it is
 * judged visible enough. trackHolder logs at once when the holder is not a RecyclerView.ViewHolder
 * or is already mostly visible; otherwise it keeps the holder in a set. exposePendingHolders later
 * walks the visible adapter positions, logs any kept holder that has become mostly visible and
 * removes it from the set. untrackHolder removes a holder without logging it, so each trackHolder
 * call leads to at most one log.
 */
package com.solranor.im.manager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.mvp.bean.parser.MomentDetailParser
import com.solranor.im.utils.Logger
import kotlin.math.max
import kotlin.math.min

/**
 * 曝光埋点管理器
 */
class ExposureTracker {
    // 使用一个集合来存储所有待处理的、可曝光的 Holder
    private val pendingHolders = mutableSetOf<ExposureHolder>()

    private val logger = Logger(ExposureTracker::class.java)

    private fun isHolderMostlyVisible(holder: RecyclerView.ViewHolder): Boolean {
        // A holder whose view is not attached to a RecyclerView counts as not visible, so
        // trackHolder keeps it as pending.
        val container = holder.itemView.parent as? RecyclerView ?: return false

        // 计算精确的可见像素
        val left = max(0f, holder.itemView.x)
        // Only the horizontal extent is measured, using the view's x inside the container. For
        // example, a 1000 px container with an item at x -100 and width 500 gives left 0, right
        // 400 and 400 visible px; that is not greater than 400 or 900, so the item is not mostly
        // visible.
        val right = min(container.width.toFloat(), holder.itemView.x + holder.itemView.width)
        val visiblePx = right - left

        // 判定：露出来的部分超过了它本身宽度的 80%，或者超过了容器宽度的 90%
        return visiblePx > holder.itemView.width * 0.8f || visiblePx > container.width * 0.9f
    }

    /**
     * 已充分可见（或不是 ViewHolder）的 Holder 立即曝光，否则加入待处理列表
     */
    fun trackHolder(holder: ExposureHolder) {
        if (holder !is RecyclerView.ViewHolder) {
            val pair = holder.exposureInfo
            MomentActionManager.addLogSync(pair.first, MomentActionManager.ActionType.SHOW, pair.second)
        } else {
            if (isHolderMostlyVisible(holder)) {
                val pair = holder.exposureInfo
                MomentActionManager.addLogSync(pair.first, MomentActionManager.ActionType.SHOW, pair.second)
            } else {
                pendingHolders.add(holder)
            }
        }
    }

    /**
     * 从待处理列表中移除 Holder
     */
    fun untrackHolder(holder: ExposureHolder) {
        pendingHolders.remove(holder)
    }

    /**
     * 曝光当前可见范围内已充分可见的待处理 Holder
     */
    fun exposePendingHolders(recyclerView: RecyclerView) {
        if (pendingHolders.isEmpty()) return

        // With any other layout manager, pending holders stay in the set.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION || firstVisible > lastVisible) {
            return
        }

        for (pos in firstVisible..lastVisible) {
            val holder = recyclerView.findViewHolderForAdapterPosition(pos)
            // Holders that were already logged or untracked are not in the set, so they are
            // skipped.
            if (holder != null && holder is ExposureHolder && pendingHolders.contains(holder)) {
                if (isHolderMostlyVisible(holder)) {
                    val pair = holder.exposureInfo
                    MomentActionManager.addLogSync(pair.first, MomentActionManager.ActionType.SHOW, pair.second)
                    // 曝光后会将其从待处理列表中移除
                    pendingHolders.remove(holder)
                }
            }
        }
    }

    /**
     * ViewHolder 需要实现的接口，用于提供曝光所需信息
     */
    interface ExposureHolder {
        val exposureInfo: Pair<MomentDetailParser, MomentActionManager.Scene>
    }
}
