// Stand-in for PagerBottomTabStrip 2.3.x BaseTabItem: one tab of a PageNavigationView; the
// navigation checks and unchecks it.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {
    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);
}
