// Stand-in for SwipeRecyclerView's SwipeMenuCreator: fills the left and right menus of a row (by
// the row's view type) when the row is first swiped.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
