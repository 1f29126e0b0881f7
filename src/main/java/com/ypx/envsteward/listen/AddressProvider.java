/*
 * Contract behind the address dialog: provideProvinces comes first, each deeper provide method
 * takes the id picked one level up, and the implementation answers each call through the receiver
 * it was given.
 */
package com.ypx.envsteward.listen;

import com.ypx.envsteward.data.bean.map.City;
import com.ypx.envsteward.data.bean.map.County;
import com.ypx.envsteward.data.bean.map.Province;
import com.ypx.envsteward.data.bean.map.Street;

import java.util.List;

/**
 * 地址选择对话框（BottomDialog）的数据来源：对话框逐级请求，调用方把该级的数据交给 receiver.send
 * （Java 接口：实现方的 receiver 参数可写成可空或非空）
 */
public interface AddressProvider {
    /** 第一级（省） */
    void provideProvinces(AddressReceiver<Province> addressReceiver);

    /** 第二级（市） */
    void provideCitiesWith(String provinceId, AddressReceiver<City> addressReceiver);

    /** 第三级（区县） */
    void provideCountiesWith(String cityId, AddressReceiver<County> addressReceiver);

    /** 第四级（乡镇街道） */
    void provideStreetsWith(String countyId, AddressReceiver<Street> addressReceiver);

    /** 接收一级数据；空列表表示没有下一级，选择到此结束 */
    interface AddressReceiver<T> {
        /**
         * Takes the whole list for one level in a single call.
         */
        void send(List<T> data);
    }
}
