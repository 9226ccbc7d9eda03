package com.bridetra.calculator.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal picker: shows itemCount items across its width and selects the one in the centre.
 * The adapter is wrapped with a spacer at each end so that the first and the last item can reach
 * the centre; when scrolling stops, the nearest item is scrolled into the centre. The layout
 * manager must be a LinearLayoutManager and the adapter a SelectedItemCallback.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    /**
     * The adapter contract.
     */
    public interface SelectedItemCallback {
        /**
         * The root view of the item holder created last; its width is set to one item width.
         */
        View getSelectedView();

        void applySelectionStyle(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int selectedIndex);
    }

    public interface OnSelectedPositionChangedListener {
        void onSelectedPositionChanged(int position);
    }

    private static final int TYPE_SPACER = -1;

    private int itemCount = 5;
    private int initPos;
    private int selectedPos;
    private int width;
    private int itemWidth;
    /**
     * Left spacer width: the left edge of the centred item. The right spacer takes the rest.
     */
    private int leftSpace;
    private OnSelectedPositionChangedListener listener;

    public AutoLocateHorizontalView(Context context) {
        super(context);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The position selected at start; call before setAdapter.
     */
    public void setInitPos(int initPos) {
        this.initPos = initPos;
    }

    /**
     * How many items fit across the view; odd, so that one sits in the centre.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        selectedPos = Math.min(initPos, adapter.getItemCount() - 1);
        width = 0;
        super.setAdapter(new WrapperAdapter(adapter));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The sizes are needed before the items are created, which may happen in super.onMeasure.
        int newWidth = MeasureSpec.getSize(widthSpec);
        if (newWidth > 0 && newWidth != width && getAdapter() != null) {
            width = newWidth;
            itemWidth = width / itemCount;
            leftSpace = (width - itemWidth) / 2;
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(selectedPos + 1, leftSpace);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildViewHolder(child).getItemViewType() != TYPE_SPACER
                    && (nearest == null || Math.abs(child.getLeft() - leftSpace) < Math.abs(nearest.getLeft() - leftSpace))) {
                nearest = child;
            }
        }
        if (nearest == null) {
            return;
        }
        if (nearest.getLeft() != leftSpace) {
            // Ends in another idle state, which selects the item.
            smoothScrollBy(nearest.getLeft() - leftSpace, 0);
            return;
        }
        int pos = getChildAdapterPosition(nearest) - 1;
        if (pos != selectedPos) {
            selectedPos = pos;
            getAdapter().notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectedPositionChanged(pos);
            }
        }
    }

    /**
     * Adds the spacers as positions 0 and last; item i of the wrapped adapter is position i + 1.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 || position == getItemCount() - 1 ? TYPE_SPACER : adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_SPACER) {
                View spacer = new View(parent.getContext());
                spacer.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
                return new ViewHolder(spacer) {
                };
            }
            ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            ((SelectedItemCallback) adapter).getSelectedView().getLayoutParams().width = itemWidth;
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_SPACER) {
                holder.itemView.getLayoutParams().width = position == 0 ? leftSpace : width - leftSpace - itemWidth;
                return;
            }
            adapter.onBindViewHolder(holder, position - 1);
            ((SelectedItemCallback) adapter).applySelectionStyle(position - 1 == selectedPos, position - 1, holder, selectedPos);
        }
    }
}
