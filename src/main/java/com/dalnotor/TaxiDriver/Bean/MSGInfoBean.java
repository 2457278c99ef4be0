/*
 * Message reply with a result flag, an int number, the byte fields command, lid and hid, and msg
 * text.
 */
package com.dalnotor.TaxiDriver.Bean;

/**
 * MSG的Bean
 * */
public class MSGInfoBean {

    public boolean result;
    public int number;
    public byte command;
    public byte lid;
    public byte hid;
    public String msg;
}
