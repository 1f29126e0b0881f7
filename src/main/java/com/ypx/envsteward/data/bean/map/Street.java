/*
 * Plain public fields for one street; BottomDialog reads its id and name.
 */
package com.ypx.envsteward.data.bean.map;

/**
 * 地址选择：镇街（四级），county_id 为所属区县
 */
public class Street {
    public String id;
    public String name;
    public String fullName;
    public String county_id;
}
