/*
 * Plain public fields for one city; BottomDialog reads its id and name.
 */
package com.ypx.envsteward.data.bean.map;

/**
 * 地址选择：市（二级），province_id 为所属省
 */
public class City {
    public String id;
    public String name;
    public String fullName;
    public String province_id;
}
