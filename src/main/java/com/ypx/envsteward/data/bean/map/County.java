/*
 * Plain public fields for one county; BottomDialog reads its id and name.
 */
package com.ypx.envsteward.data.bean.map;

/**
 * 地址选择：区县（三级），city_id 为所属市
 */
public class County {
    public String id;
    public String name;
    public String fullName;
    public String city_id;
}
