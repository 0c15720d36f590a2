/* Stand-in for the Skeleton library's RecyclerViewSkeletonScreen: while shown, the RecyclerView lists plain placeholder rows; hide() puts the real adapter back. */
package com.ethanhua.skeleton;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen {

    private static final int DEFAULT_ITEM_COUNT = 10;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final PlaceholderAdapter placeholderAdapter;
    private final int duration;
    private boolean showing;

    private RecyclerViewSkeletonScreen(Builder builder) {
        this.recyclerView = builder.recyclerView;
        this.actualAdapter = builder.actualAdapter;
        this.placeholderAdapter = new PlaceholderAdapter(builder.itemLayout, DEFAULT_ITEM_COUNT);
        this.duration = builder.duration;
    }

    /** Swaps the placeholder rows in; calling it again while shown changes nothing. */
    public void show() {
        if (showing) {
            return;
        }
        recyclerView.setAdapter(placeholderAdapter);
        showing = true;
    }

    /** Puts the real adapter (the one given to the builder) back. */
    public void hide() {
        if (!showing) {
            return;
        }
        recyclerView.setAdapter(actualAdapter);
        showing = false;
    }

    public static class Builder {

        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        private int itemLayout;
        private int duration = 1000;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.actualAdapter = recyclerView.getAdapter();
        }

        /** The adapter to restore on hide(). */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        /** Layout resource of one placeholder row. */
        public Builder load(int layoutResId) {
            this.itemLayout = layoutResId;
            return this;
        }

        /** Shimmer duration in ms; stored only, the placeholder does not shimmer. */
        public Builder duration(int durationMillis) {
            this.duration = durationMillis;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static final class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int itemLayout;
        private final int count;

        PlaceholderAdapter(int itemLayout, int count) {
            this.itemLayout = itemLayout;
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = null;
            if (itemLayout != 0) {
                try {
                    row = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
                } catch (RuntimeException e) {
                    row = null;
                }
            }
            if (row == null) {
                // Without a usable row layout, a plain grey bar stands in for the row.
                row = new View(parent.getContext());
                int height = (int) (72 * parent.getResources().getDisplayMetrics().density);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                row.setBackgroundColor(Color.rgb(225, 225, 225));
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
