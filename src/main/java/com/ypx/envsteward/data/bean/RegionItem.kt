package com.ypx.envsteward.data.bean

import com.amap.api.maps.model.LatLng
import com.ypx.envsteward.util.map.ClusterItem

/**
 * A map point for the cluster overlay; obj is the row it stands for (CompanyBean, LatLngMapBean),
 * type what kind of row ("企业", "入河口", "增城排污口").
 */
class RegionItem(
    private val latLng: LatLng,
    val title: String,
    private val obj: Any,
    val type: String
) : ClusterItem {

    override fun getPosition(): LatLng = latLng

    override fun getObject(): Any = obj
}
