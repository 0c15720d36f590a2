/* Stand-in for weixiao's InfiniteScrollListAdapter: a list adapter that can be locked while a page loads and knows whether more pages may follow. */
package ca.weixiao.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Subclasses build rows in getInfiniteScrollListView and fetch the next page in onScrollNext,
 * which the InfiniteScrollListView calls when the user reaches the end of the list while the
 * adapter is unlocked and may have more. lock() marks a page as loading (the list shows its loading
 * view); notifyHasMore() and notifyEndOfList() end the loading and say whether to ask again.
 */
public abstract class InfiniteScrollListAdapter extends BaseAdapter {

    private boolean locked;
    private boolean hasMore = true;
    private Runnable stateListener;

    /** Called when the list has been scrolled to its end; load the next page here. */
    public abstract void onScrollNext();

    /** Builds the row for position, like getView. */
    public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getInfiniteScrollListView(position, convertView, parent);
    }

    /** A page is loading: no further onScrollNext until the load is finished. */
    public void lock() {
        locked = true;
        stateChanged();
    }

    /** The load finished and more pages may follow. */
    public void notifyHasMore() {
        locked = false;
        hasMore = true;
        stateChanged();
    }

    /** The load finished and there is nothing more to load. */
    public void notifyEndOfList() {
        locked = false;
        hasMore = false;
        stateChanged();
    }

    boolean isLocked() {
        return locked;
    }

    boolean hasMore() {
        return hasMore;
    }

    void setStateListener(Runnable listener) {
        this.stateListener = listener;
    }

    private void stateChanged() {
        if (stateListener != null) {
            stateListener.run();
        }
    }
}
