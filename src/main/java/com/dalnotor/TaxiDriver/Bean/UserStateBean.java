/*
 * Login-check reply: a result flag, the integers type, time, devicelocked, cntx and cost, the imei
 * and drivername strings, and a msg.
 */
package com.dalnotor.TaxiDriver.Bean;

/**
 * 登陆判断的Bean
 * */
public class UserStateBean {

    public boolean result;
    public int type;
    /**
     * 期限
     * */
    public int time;
    public String imei;
    /**
     * 用户名
     * */
    public String drivername;
    /**
     * 是否锁定
     * */
    public int devicelocked;
    public int cntx;
    public int cost;
    public String msg;
}
