// Stand-in for SmartRefreshLayout 1.x RefreshLayout: the layout handed to the refresh and load-more
// listeners (the app only receives it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
