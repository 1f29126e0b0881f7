package com.ypx.envsteward.data.bean.map;

/**
 * 地址选择：省（一级）
 */
public class Province {
    public String id;
    public String name;
    public String fullName;
}
