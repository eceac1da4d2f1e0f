/*
 * Stand-in for EasyRefreshLayout (com.ajguan.library.EasyRefreshLayout), which no registry serves.
 * Written from the app's calls: a layout around one scrolling view. Pulling down at the top (or
 * autoRefresh()) shows "Refreshing…" and calls EasyEvent.onRefreshing() until refreshComplete();
 * with LoadModel.COMMON_MODEL a pull up at the end, and with ADVANCE_MODEL a scroll to the end of
 * a RecyclerView, calls onLoadMore() until loadMoreComplete().
 */
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class EasyRefreshLayout extends FrameLayout {

    public interface EasyEvent {
        void onRefreshing();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int triggerDistance;
    private EasyEvent event;
    private LoadModel loadMoreModel = LoadModel.COMMON_MODEL;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean scrollWatched;
    private float downY;
    private int dragDirection;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        header = bar(context, Gravity.TOP);
        footer = bar(context, Gravity.BOTTOM);
    }

    private TextView bar(Context context, int gravity) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, triggerDistance / 4, 0, triggerDistance / 4);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void addEasyEvent(EasyEvent event) {
        this.event = event;
    }

    public void setLoadMoreModel(LoadModel model) {
        loadMoreModel = model;
        View content = content();
        if (model == LoadModel.ADVANCE_MODEL && content instanceof RecyclerView && !scrollWatched) {
            scrollWatched = true;
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (loadMoreModel == LoadModel.ADVANCE_MODEL && dy > 0 && !view.canScrollVertically(1)) {
                        startLoadMore(false);
                    }
                }
            });
        }
    }

    public LoadModel getLoadMoreModel() {
        return loadMoreModel;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    /** Refreshes as if the user had pulled the list down. */
    public void autoRefresh() {
        if (refreshing) return;
        refreshing = true;
        header.setText("Refreshing…");
        header.setVisibility(VISIBLE);
        header.bringToFront();
        if (event != null) event.onRefreshing();
    }

    public void refreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        resetContent();
    }

    /** Ends a load-more: the load view closes (COMMON_MODEL), or the next end of list loads again. */
    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
        resetContent();
    }

    private void startLoadMore(boolean showFooter) {
        if (loadingMore || refreshing || loadMoreModel == LoadModel.NONE) return;
        loadingMore = true;
        if (showFooter) {
            footer.setText("Loading…");
            footer.setVisibility(VISIBLE);
            footer.bringToFront();
        }
        if (event != null) event.onLoadMore();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private void resetContent() {
        View content = content();
        if (content != null) content.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || refreshing || loadingMore || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && loadMoreModel == LoadModel.COMMON_MODEL && !content.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (dragDirection == 0 || content == null) return super.onTouchEvent(ev);
        float pulled = Math.max(0, (ev.getY() - downY) * dragDirection);
        TextView bar = dragDirection > 0 ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dragDirection * pulled / 2);
                bar.setText(pulled >= triggerDistance ? "Release to " + (dragDirection > 0 ? "refresh" : "load more")
                        : "Pull to " + (dragDirection > 0 ? "refresh" : "load more"));
                bar.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                resetContent();
                bar.setVisibility(GONE);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance) {
                    if (direction > 0) autoRefresh();
                    else startLoadMore(true);
                }
                return true;
            default:
                return true;
        }
    }
}
