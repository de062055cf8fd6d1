/*
 * Connects ItemTouchHelper drags to the adapter. Rows drag only up or down, and swiping is
 * disabled. Each move step is forwarded as moveItem, and starting a drag closes every open swipe.
 */
package com.telverel.netwa.ui.profilelist.list.support;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.telverel.netwa.ui.profilelist.list.adapter.ProfileListListener;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private ProfileListListener adapter;

    public ItemMoveCallback(ProfileListListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returns true so ItemTouchHelper treats each step as done. The adapter has already
        // swapped the entries and saved the order.
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        // Auto-scroll past an edge moves a fixed 10 pixels per call in the overflow's direction,
        // or 0 with no overflow, whatever the time elapsed.
        return (int) Math.signum(viewSizeOutOfBounds) * 10;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Open swipes are closed only when a drag begins, not when it ends.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.closeAllItems();
        }
    }
}
