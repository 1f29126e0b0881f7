// Stand-in for BRVAH 3.x OnItemChildClickListener: a tap on a child view registered with
// BaseQuickAdapter.addChildClickViewIds (raw adapter type, as the app's overrides declare it).
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

@SuppressWarnings("rawtypes")
public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
