// Stand-in for SmartRefreshLayout 1.x: a layout around one scrolling content view. Pulling the
// content down past the header starts a refresh, pulling it up at its end (or scrolling to its end
// with auto load-more) starts loading more; the listeners are called and finishRefresh()/
// finishLoadMore() end the state. autoRefresh() starts a refresh on the next frame.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final int touchSlop;
    private final TextView footer;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore, enableAutoLoadMore = true, noMoreData, dragging, pullingDown;
    private float dragRate = 0.5f, downX, downY;
    private int state = IDLE, offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        addView(footer);
        updateFooter();
    }

    public void setDragRate(float rate) {
        dragRate = rate;
    }

    public void setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header.getView());
        header = refreshHeader;
        addView(header.getView());
        header.onStateChanged(state == REFRESHING ? RefreshHeader.REFRESHING : RefreshHeader.PULL_TO_REFRESH);
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Setting a load-more listener turns loading more on. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = true;
    }

    /**
     * The library animates the header open over a short delay before calling onRefresh; this stub
     * moves the content at once and calls the listener on the next frame.
     */
    public boolean autoRefresh() {
        if (state != IDLE) return false;
        setState(REFRESHING);
        // Posted, so a listener set right after this call is the one that is told.
        post(() -> {
            if (state == REFRESHING && refreshListener != null) refreshListener.onRefresh(this);
        });
        return true;
    }

    /**
     * The library waits briefly and then animates the header closed; this stub puts the content
     * back at once.
     */
    public void finishRefresh() {
        if (state == REFRESHING) setState(IDLE);
    }

    public void finishLoadMore() {
        if (state == LOADING) setState(IDLE);
    }

    /** Ends loading more; no more is loaded until resetNoMoreData(). */
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore();
        updateFooter();
    }

    public void resetNoMoreData() {
        noMoreData = false;
        updateFooter();
    }

    private void setState(int newState) {
        state = newState;
        if (header != null && newState != LOADING) {
            header.onStateChanged(newState == REFRESHING ? RefreshHeader.REFRESHING : RefreshHeader.PULL_TO_REFRESH);
        }
        updateFooter();
        // The offset jumps straight to its end position, where the library scrolls the content
        // there over time.
        setOffset(newState == REFRESHING ? headerHeight() : newState == LOADING ? -footer.getMeasuredHeight() : 0);
    }

    private void startRefresh() {
        setState(REFRESHING);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(LOADING);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void updateFooter() {
        footer.setText(noMoreData ? "没有更多数据了" : state == LOADING ? "正在加载..."
                : offset <= -footer.getMeasuredHeight() && dragging ? "释放立即加载" : "上拉加载更多");
    }

    private int headerHeight() {
        return header == null ? (int) (60 * getResources().getDisplayMetrics().density) : header.getView().getMeasuredHeight();
    }

    /** Moves the content (with the header above and the footer below it) by px. */
    private void setOffset(int px) {
        offset = px;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(px);
    }

    private boolean isContent(View child) {
        return child != footer && (header == null || child != header.getView());
    }

    /** The view that scrolls: the content itself or the first list inside it. */
    private View scrollTarget(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollTarget(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isContent(child)) continue;
            View target = scrollTarget(child);
            return (target == null ? child : target).canScrollVertically(direction);
        }
        return false;
    }

    private boolean canRefresh() {
        return enableRefresh && state == IDLE && !contentCanScroll(-1);
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && state == IDLE && !contentCanScroll(1);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !dragging && canLoadMore()) startLoadMore();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDragIfPulled(ev);
        }
        return dragging;
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                && (dy > 0 ? canRefresh() : canLoadMore())) {
            dragging = true;
            pullingDown = dy > 0;
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev);
                } else {
                    int px = (int) ((ev.getY() - downY) * dragRate);
                    setOffset(pullingDown ? Math.max(0, px) : Math.min(0, px));
                    if (!pullingDown) updateFooter();
                    else if (header != null) {
                        header.onStateChanged(offset >= headerHeight() ? RefreshHeader.RELEASE_TO_REFRESH : RefreshHeader.PULL_TO_REFRESH);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (release && pullingDown && offset >= headerHeight()) startRefresh();
                    else if (release && !pullingDown && offset <= -footer.getMeasuredHeight()) startLoadMore();
                    else setState(IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                // wrap_content is measured against the space given, the list then takes it all
                int mode = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(innerHeight, mode));
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentHeight + getPaddingTop() + getPaddingBottom() : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (child == footer) child.layout(left, bottom, left + w, bottom + h);
            else if (!isContent(child)) child.layout(left, top - h, left + w, top);
            else child.layout(left, top, left + w, top + h);
        }
        if (state != IDLE) setOffset(state == REFRESHING ? headerHeight() : -footer.getMeasuredHeight());
    }
}
