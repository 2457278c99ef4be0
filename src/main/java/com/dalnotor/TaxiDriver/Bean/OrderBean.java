/*
 * Serializable incoming-order data, parsed from a push payload and handed to OrderView as an
 * Intent extra.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.io.Serializable;

/**
 * 正在接收的订单数据
 * */
public class OrderBean implements Serializable {

    public String ordertype;
    public String phone;
    /**
     * GeTuiReceiver sets this to System.currentTimeMillis() on receipt, overwriting any value
     * parsed from the payload.
     */
    public long time;
    public String from;
    public String to;
    public String serial;
    public String vpath;
    public String longs;
    public int wait;
    public double lat;
    public double lng;
    public boolean isShowed = false;
}
