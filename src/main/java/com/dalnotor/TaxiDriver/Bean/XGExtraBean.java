/*
 * Extra data shown with an XG push: version v, time t, drivername, phone and ctype, all kept as
 * strings.
 */
package com.dalnotor.TaxiDriver.Bean;

/**
 * 信鸽推送显示
 * */
public class XGExtraBean {

    /**
     * 版本
     * */
    public String v;
    /**
     * 时间
     * */
    public String t;
    public String drivername;
    /**
     * 手机号
     * */
    public String phone;
    public String ctype;
}
