/*
 * Flat reply holder for driver information: a result flag, strings such as bn and company, the
 * float fields yue and fare, and integer counters for orders, grabs, rank and good reviews.
 */
package com.dalnotor.TaxiDriver.Bean;

/**
 * “获取司机信息”使用的Bean
 * */
public class DriverDataBean {
    public boolean result;
    public String bn;
    public String zgz;//资格证
    public String jsz;//驾驶证
    public String company;
    public int led;
    public float yue;
    public float fare;
    public int integral;
    /**
     * 本月订单量
     * */
    public int dayrobed;
    /**
     * 抢单次数
     * */
    public int robcount;
    /**
     * 司机排名
     * */
    public int rank;
    /**
     * 本月好评
     * */
    public int good;
    public String gradelist;
}
