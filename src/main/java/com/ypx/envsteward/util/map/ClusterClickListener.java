package com.ypx.envsteward.util.map;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 聚合点的点击与地图移动结束的回调
 */
public interface ClusterClickListener {
    /**
     * 点击聚合点
     *
     * @param marker       被点击的 Marker
     * @param clusterItems 该聚合点包含的所有点
     */
    void onClick(Marker marker, List<ClusterItem> clusterItems);

    /** 地图移动（缩放）结束，聚合点已重新计算 */
    void setCameraChangeFinishListsen();
}
