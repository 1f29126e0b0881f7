package com.ypx.envsteward.listen

import com.ypx.envsteward.data.bean.map.City
import com.ypx.envsteward.data.bean.map.County
import com.ypx.envsteward.data.bean.map.Province
import com.ypx.envsteward.data.bean.map.Street

/**
 * 地址选择对话框的结果
 */
interface OnAddressSelectedListener {
    /** 选择完成；没有选到的级别为 null */
    fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?)

    /** 取消选择 */
    fun onCancel()
}
