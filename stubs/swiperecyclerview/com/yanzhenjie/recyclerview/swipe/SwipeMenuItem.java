// Stand-in for SwipeRecyclerView's SwipeMenuItem: one menu button (background colour or drawable
// resource, text, text colour, width and height; MATCH_PARENT height fills the row).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem {
    int background, textColor = 0xff000000, width = -2, height = -1;
    String text;

    /** Resources are resolved by the SwipeMenuRecyclerView that draws the item. */
    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackground(int resId) {
        background = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
