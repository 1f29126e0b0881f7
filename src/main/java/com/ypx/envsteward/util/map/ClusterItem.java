package com.ypx.envsteward.util.map;

import com.amap.api.maps.model.LatLng;

/**
 * 参与点聚合的一个点（Java 接口，Kotlin 可写 getPosition() 或 position）
 */
public interface ClusterItem {
    /** 点的坐标 */
    LatLng getPosition();

    /** 点所带的数据 */
    Object getObject();
}
