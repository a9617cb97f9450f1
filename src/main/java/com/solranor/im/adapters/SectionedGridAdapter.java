/*
 * Maps flat adapter positions onto a run of sections whose sizes come from getSectionCount and
 * getSectionItemCount, so subclasses bind and type items by section and offset. Each position
 * lookup walks the sizes from getSpanSizes, subtracting each section's size until the rest falls
 * inside one. The same sizes and a per-page grid shape are handed to HorizontalGridLayoutManager
 * through PageLayoutDelegate.
 */
package com.solranor.im.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.components.HorizontalGridLayoutManager;

/**
 * 将多个组的选项连续地分页显示, 位置按组号和组内位置换算
 */
public abstract class SectionedGridAdapter<T>
        extends RecyclerView.Adapter
        implements HorizontalGridLayoutManager.PageLayoutDelegate {

    protected abstract void bindSectionItem(
            @NonNull RecyclerView.ViewHolder holder, int section, int position);
    public abstract int getSectionCount();
    public abstract int getSectionItemCount(int section);
    public abstract T getItemAt(int section, int offset);

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With sizes 3, 5, 2 and position 6, subtracting 3 leaves 3 and moves to section 1; 3
        // minus 5 is negative, so section 1 at offset 3 is bound. Sections of size 0 are passed
        // over because subtracting 0 never goes negative.
        int[] spanSizes = getSpanSizes();
        int section = 0;
        for (int size : spanSizes) {
            int rest = position - size;
            if (rest < 0) {
                break;
            }
            section++;
            position = rest;
        }
        bindSectionItem(holder, section, position);
    }

    /**
     * 返回 section position on success, or null on fail
     * @return int[2]
     */
    protected int[] getSectionPosition(RecyclerView.ViewHolder holder) {
        // A holder with NO_POSITION gets null, so callers must check the result.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            int section = 0;
            for (int size : getSpanSizes()) {
                int rest = position - size;
                if (rest < 0) {
                    break;
                }
                section++;
                position = rest;
            }
            return new int[] { section, position };
        }
        return null;
    }

    public final T getItem(int position) {
        int section = 0;
        for (int size : getSpanSizes()) {
            int rest = position - size;
            if (rest < 0) {
                break;
            }
            section++;
            position = rest;
        }
        return getItemAt(section, position);
    }

    /**
     * A position at or past the total comes out as a section equal to the section count: with
     * sizes 3, 5, 2, position 10 gives section 3 at offset 0.
     */
    public int[] getSectionAndOffset(int position) {
        int section = 0;
        for (int size : getSpanSizes()) {
            int rest = position - size;
            if (rest < 0) {
                break;
            }
            section++;
            position = rest;
        }
        return new int[] { section, position };
    }

    /**
     * 子类可覆盖此方法, 按组号和组内位置提供自定义 viewType
     */
    protected int getSubItemType(int section, int position) {
        return 0;
    }

    @Override
    public final int[] getSpanSizes() {
        // Rebuilt on every call, so each lookup reflects the subclass's current counts and costs
        // one pass over the sections.
        int count = getSectionCount();
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            out[i] = getSectionItemCount(i);
        }
        return out;
    }

    /**
     * 每页的行列数, 子类可覆盖以提供不同的分页样式
     * @param spanIndex 返回的行列数是供此 span 使用的
     * @return 2 size int array for rows and columns
     */
    @Override
    public int[] getPageGridShape(int spanIndex) {
        // Defaults to 3 rows by 3 columns for every span.
        return new int[] { 3, 3 };
    }

    @Override
    public final int getItemCount() {
        int total = 0;
        int count = getSectionCount();
        for (int i = 0; i < count; i++) {
            total += getSectionItemCount(i);
        }
        return total;
    }

    @Override
    public final int getItemViewType(int position) {
        int section = 0;
        for (int size : getSpanSizes()) {
            int rest = position - size;
            if (rest < 0) {
                break;
            }
            section++;
            position = rest;
        }
        return getSubItemType(section, position);
    }
}
