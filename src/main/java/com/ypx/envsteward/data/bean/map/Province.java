package com.ypx.envsteward.data.bean.map;

/**
 * 地址选择：省（一级）
 * （Java：调用方把 String? 赋给字段，又把字段读入 String，Kotlin 属性两者不能兼得；市、区县、镇街同）
 */
public class Province {
    public String id;
    public String name;
    public String fullName;
}
