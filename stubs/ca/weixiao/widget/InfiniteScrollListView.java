/* Stand-in for weixiao's InfiniteScrollListView: a ListView that asks its InfiniteScrollListAdapter for the next page when scrolled to the end, showing a loading row meanwhile. */
package ca.weixiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * In SCROLL_TO_BOTTOM mode the end is the last row and the loading view is a footer; in
 * SCROLL_TO_TOP mode the end is the first row and the loading view is a header. The loading view
 * is visible while the adapter is locked. When a scroll or layout leaves the list at its end (also
 * when all rows fit on screen) while the adapter is unlocked and may have more, the adapter's
 * onScrollNext is called once, posted to the UI thread. It is not called again until the visible
 * range or the row count changes, so a page that adds nothing does not make it ask in a loop.
 */
public class InfiniteScrollListView extends ListView {

    public enum LoadingMode {
        SCROLL_TO_TOP,
        SCROLL_TO_BOTTOM
    }

    public enum StopPosition {
        REMAIN_UNCHANGED
    }

    private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;
    private InfiniteScrollListAdapter infiniteAdapter;
    private FrameLayout loadingContainer;
    private View loadingView;
    private boolean containerAttached;
    private boolean askPending;
    private int lastFirst = -1;
    private int lastVisible = -1;
    private int lastTotal = -1;

    private final Runnable adapterStateListener = new Runnable() {
        @Override
        public void run() {
            updateLoadingView();
        }
    };

    private final Runnable askForMore = new Runnable() {
        @Override
        public void run() {
            askPending = false;
            if (infiniteAdapter != null && !infiniteAdapter.isLocked() && infiniteAdapter.hasMore()) {
                infiniteAdapter.onScrollNext();
            }
        }
    };

    public InfiniteScrollListView(Context context) {
        super(context);
        init();
    }

    public InfiniteScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfiniteScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (firstVisibleItem == lastFirst && visibleItemCount == lastVisible
                        && totalItemCount == lastTotal) {
                    return;
                }
                lastFirst = firstVisibleItem;
                lastVisible = visibleItemCount;
                lastTotal = totalItemCount;
                if (isAtEnd(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    askForMoreLater();
                }
            }
        });
    }

    public void setLoadingMode(LoadingMode mode) {
        LoadingMode newMode = mode != null ? mode : LoadingMode.SCROLL_TO_BOTTOM;
        if (newMode != loadingMode) {
            detachContainer();
            loadingMode = newMode;
            attachContainer();
        }
    }

    /** The row shown at the loading end of the list while a page loads. */
    public void setLoadingView(View view) {
        if (loadingContainer == null) {
            loadingContainer = new FrameLayout(getContext());
            loadingContainer.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        loadingContainer.removeAllViews();
        loadingView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            loadingContainer.addView(view);
        }
        attachContainer();
        updateLoadingView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (infiniteAdapter != null) {
            infiniteAdapter.setStateListener(null);
        }
        infiniteAdapter = adapter instanceof InfiniteScrollListAdapter
                ? (InfiniteScrollListAdapter) adapter : null;
        if (infiniteAdapter != null) {
            infiniteAdapter.setStateListener(adapterStateListener);
        }
        lastFirst = -1;
        lastVisible = -1;
        lastTotal = -1;
        super.setAdapter(adapter);
        updateLoadingView();
    }

    private void attachContainer() {
        if (loadingContainer == null || containerAttached) {
            return;
        }
        if (loadingMode == LoadingMode.SCROLL_TO_TOP) {
            addHeaderView(loadingContainer, null, false);
        } else {
            addFooterView(loadingContainer, null, false);
        }
        containerAttached = true;
    }

    private void detachContainer() {
        if (loadingContainer == null || !containerAttached) {
            return;
        }
        if (loadingMode == LoadingMode.SCROLL_TO_TOP) {
            removeHeaderView(loadingContainer);
        } else {
            removeFooterView(loadingContainer);
        }
        containerAttached = false;
    }

    private void updateLoadingView() {
        if (loadingView != null) {
            boolean loading = infiniteAdapter != null && infiniteAdapter.isLocked();
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isAtEnd(int first, int visible, int total) {
        if (total == 0) {
            return true;
        }
        if (loadingMode == LoadingMode.SCROLL_TO_TOP) {
            return first == 0 && visible > 0;
        }
        return visible > 0 && first + visible >= total;
    }

    private void askForMoreLater() {
        if (askPending || infiniteAdapter == null || infiniteAdapter.isLocked()
                || !infiniteAdapter.hasMore()) {
            return;
        }
        askPending = true;
        post(askForMore);
    }
}
