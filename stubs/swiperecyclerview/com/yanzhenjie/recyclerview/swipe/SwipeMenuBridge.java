// Stand-in for SwipeRecyclerView's SwipeMenuBridge: which menu (direction) and which item in it
// (position) was tapped, and a way to close the open menu.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;
    private final int direction, position;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int direction, int position) {
        this.recyclerView = recyclerView;
        this.direction = direction;
        this.position = position;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }

    /** SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION. */
    public int getDirection() {
        return direction;
    }

    /** Index of the item within its menu. */
    public int getPosition() {
        return position;
    }
}
