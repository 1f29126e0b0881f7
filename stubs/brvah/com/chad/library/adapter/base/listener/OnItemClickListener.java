// Stand-in for BRVAH 3.x OnItemClickListener: a tap on a whole row (raw adapter type, as the app's
// overrides declare it).
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

@SuppressWarnings("rawtypes")
public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
