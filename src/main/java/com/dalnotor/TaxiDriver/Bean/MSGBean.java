/*
 * Generic JSON reply that holds only a result flag and a msg string.
 */
package com.dalnotor.TaxiDriver.Bean;

/***
 * 普通的JSON数据
 * */
public class MSGBean {
    public boolean result;
    public String msg;
}
