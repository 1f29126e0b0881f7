package com.ypx.envsteward.widget.tabStyle

import android.content.Context

/**
 * 底部导航中间的大圆形按钮（首页），文字可为空
 */
class SpecialTabRound(context: Context) : SpecialTab(context, 44)
