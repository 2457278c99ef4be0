/*
 * Login-time reply carrying a result flag, a msg text and a yzm value.
 */
package com.dalnotor.TaxiDriver.Bean;

/**
 * 登陆时使用的Bean
 * */
public class ConfirmBean {

    public boolean result;
    public String msg;
    public String yzm;
}
