// Stand-in for BRVAH 3.x MultiItemEntity: a row of a BaseMultiItemQuickAdapter names its item type,
// which picks the row's layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
