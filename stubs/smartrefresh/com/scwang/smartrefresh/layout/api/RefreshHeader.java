// Stand-in for SmartRefreshLayout 1.x RefreshHeader: the view shown above the content while it is
// pulled down or refreshing; it is told each state change.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    int PULL_TO_REFRESH = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2;

    View getView();

    void onStateChanged(int state);
}
