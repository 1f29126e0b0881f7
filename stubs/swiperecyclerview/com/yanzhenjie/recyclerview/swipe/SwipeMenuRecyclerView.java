// Stand-in for SwipeRecyclerView 1.x SwipeMenuRecyclerView: an androidx RecyclerView whose rows can
// be swiped sideways to reveal the menus the SwipeMenuCreator made for them (drawn beside the
// shifted row); tapping a menu item reports the row's adapter position, the menu's direction and
// the item's index to the SwipeMenuItemClickListener. One row is open at a time.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Menus are drawn here on the canvas beside the shifted row, whereas the library wraps each row in
 * a layout holding real menu views.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1, RIGHT_DIRECTION = -1;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private View row;
    private SwipeMenu leftMenu, rightMenu;
    private float downX, downY;
    private boolean swiping;
    private int tappedItem = -1;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view == row) closeMenu();
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Closes the open row, if any. */
    public void closeMenu() {
        // Closing snaps the row back at once; the library scrolls it closed with an animation.
        if (row != null) row.setTranslationX(0);
        row = null;
        swiping = false;
        invalidate();
    }

    private SwipeMenu openMenu() {
        return row == null ? null : row.getTranslationX() < 0 ? rightMenu : row.getTranslationX() > 0 ? leftMenu : null;
    }

    /** The bounds of each item of the row's visible menu, from the row's shifted edge outwards. */
    private Rect itemBounds(SwipeMenu menu, int index) {
        boolean right = menu == rightMenu;
        int edge = (int) (right ? row.getRight() + row.getTranslationX() : row.getLeft() + row.getTranslationX());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            int width = itemWidth(item);
            int height = item.height > 0 ? Math.min(item.height, row.getHeight()) : row.getHeight();
            int top = row.getTop() + (row.getHeight() - height) / 2;
            int next = right ? edge + width : edge - width;
            if (i == index) return new Rect(Math.min(edge, next), top, Math.max(edge, next), top + height);
            edge = next;
        }
        return null;
    }

    private int itemWidth(SwipeMenuItem item) {
        return item.width > 0 ? item.width : (int) paint.measureText(item.text == null ? "" : item.text) + 2 * touchSlop;
    }

    private int menuWidth(SwipeMenu menu) {
        int width = 0;
        for (SwipeMenuItem item : menu.items) width += itemWidth(item);
        return width;
    }

    private int itemAt(float x, float y) {
        SwipeMenu menu = openMenu();
        if (menu == null) return -1;
        for (int i = 0; i < menu.items.size(); i++) {
            if (itemBounds(menu, i).contains((int) x, (int) y)) return i;
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            swiping = false;
            tappedItem = itemAt(downX, downY);
            if (tappedItem >= 0) return true;
            if (row != null) {
                closeMenu();
                return true;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping) {
            startSwipeIfMoved(e);
        }
        return swiping || super.onInterceptTouchEvent(e);
    }

    /** A sideways move over a row with a menu on that side starts swiping the row. */
    private void startSwipeIfMoved(MotionEvent e) {
        float dx = e.getX() - downX;
        View hit = findChildViewUnder(downX, downY);
        if (menuCreator == null || hit == null || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(e.getY() - downY)) return;
        row = hit;
        leftMenu = new SwipeMenu();
        rightMenu = new SwipeMenu();
        int position = getChildAdapterPosition(hit);
        int viewType = position == NO_POSITION || getAdapter() == null ? 0 : getAdapter().getItemViewType(position);
        menuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
        swiping = !(dx < 0 ? rightMenu : leftMenu).items.isEmpty();
        if (swiping) {
            downX = e.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            row = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (tappedItem >= 0) {
            if (action == MotionEvent.ACTION_UP && itemAt(e.getX(), e.getY()) == tappedItem) {
                int direction = openMenu() == rightMenu ? RIGHT_DIRECTION : LEFT_DIRECTION;
                int position = getChildAdapterPosition(row);
                if (menuItemClickListener != null) {
                    menuItemClickListener.onItemClick(new SwipeMenuBridge(this, direction, tappedItem), position);
                }
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) tappedItem = -1;
            return true;
        }
        if (!swiping && action == MotionEvent.ACTION_MOVE) startSwipeIfMoved(e);
        if (!swiping) return row != null || super.onTouchEvent(e);
        float tx = e.getX() - downX;
        tx = Math.max(-menuWidth(rightMenu), Math.min(menuWidth(leftMenu), tx));
        row.setTranslationX(tx);
        invalidate();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            SwipeMenu menu = openMenu();
            // On release the row snaps fully open or closed at once, where the library animates it
            // there.
            if (menu == null || Math.abs(tx) < menuWidth(menu) / 2f) closeMenu();
            else row.setTranslationX(menu == rightMenu ? -menuWidth(menu) : menuWidth(menu));
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        SwipeMenu menu = openMenu();
        if (menu != null) {
            List<SwipeMenuItem> items = menu.items;
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                Rect bounds = itemBounds(menu, i);
                if (item.background != 0) {
                    Drawable background = getContext().getDrawable(item.background);
                    background.setBounds(bounds);
                    background.draw(canvas);
                }
                if (item.text != null) {
                    paint.setColor(item.textColor);
                    canvas.drawText(item.text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
}
