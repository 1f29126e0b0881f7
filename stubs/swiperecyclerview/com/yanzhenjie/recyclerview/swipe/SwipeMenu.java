// Stand-in for SwipeRecyclerView's SwipeMenu: the items of one side's menu of a row, in order from
// the row's edge outwards.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
