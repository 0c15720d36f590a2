package com.belbevik.myfleetvigil.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.POI_ListAdapter;

/**
 * An implementation of {@link ItemTouchHelper.Callback} that enables basic drag & drop.
 * Swiping is disabled. Drag events are automatically started by an item long-press.<br/>
 * <br/>
 * Expects the <code>RecyclerView.Adapter</code> to listen for {@link
 * ItemTouchHelperAdapter} callbacks and the <code>RecyclerView.ViewHolder</code> to implement
 * {@link ItemTouchHelperViewHolder}.
 */
public class RecyclerRowMoveCallback extends ItemTouchHelper.Callback {

    /**
     * Adapter that receives every move and dismiss notification. It is fixed for the life of this
     * callback.
     */
    private final POI_ListAdapter mAdapter;

    public RecyclerRowMoveCallback(POI_ListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }


    /**
     * Enables starting a drag with a long press on an item.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any row starts a drag, so rows need no drag handle.
        return true;
    }

    /**
     * Sets whether the ViewHolder is capable of being swiped by the user.
     * <p>
     * If the View does not support swiping, it will never be swiped even if
     * {@link Callback#getSwipeDirs(RecyclerView, ViewHolder)} returns a non-zero value
     * for it.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * When an item is being dragged, we need to tell the adapter to move the item.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // ItemTouchHelper calls this once for each neighbour the row passes, with both adapter
        // positions as they are at that step. Returning true lets the drag go on from the new
        // slot, whatever onItemMove returns.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * When an item has been dismissed by a swipe, we need to tell the adapter to remove the
     * item.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int i) {
        mAdapter.onItemDismiss(source.getAdapterPosition());
    }

    /**
     * Select the directions in which movement is supported: dragging up and down, and
     * swiping towards start and end.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe directions are declared here, but isItemViewSwipeEnabled returns false, so a touch
        // never starts a swipe. If that override changes to true, rows become swipe-dismissable
        // through onSwiped.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Communication between {@link RecyclerRowMoveCallback} and its adapter is achieved
     * through this interface.
     */
    public interface ItemTouchHelperAdapter {

        /**
         * Called when an item is moved to a new position.
         */
        abstract boolean onItemMove(int fromPosition, int toPosition);

        /**
         * Called when an item is dismissed by swiping left or right.
         */
        abstract void onItemDismiss(int position);
    }

    /**
     * {@link RecyclerRowMoveCallback} can communicate with {@link
     * RecyclerRowMoveCallback.ItemTouchHelperViewHolder}
     * when a row is actually moved using this interface. For example, if we need to change the
     * background color or draw shadows under the moving row, we can implement this interface.
     */
    public interface ItemTouchHelperViewHolder {

        /**
         * Called when an item has been selected, aka a row has been grabbed to be moved.
         */
        abstract void onItemSelected();

        /**
         * Called when an item completes its movement or swipe animation.
         */
        abstract void onItemClear();
    }

    /**
     * Lets a view ask for a drag to start without a long press.
     */
    public interface OnStartDragListener {

        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        abstract void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
