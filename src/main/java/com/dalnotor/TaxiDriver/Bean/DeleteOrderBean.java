/*
 * Serializable holder of the phone, poi, serial, bn and district strings that identify the order
 * to delete.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.io.Serializable;

/***
 * 删除订单的Bean
 * */
public class DeleteOrderBean implements Serializable {
    public String phone;
    public String poi;
    public String serial;
    public String bn;
    public String district;
}
