/*
 * Serializable playlist info: a result flag, an int version, byte fields number, command, lid and
 * hid, and a msg string; because number is a byte here, it only holds -128 to 127.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.io.Serializable;

/**
 * 播放列表的信息Bean
 * */
public class PlayListInfoBean implements Serializable {

    public boolean result;
    public int version;
    public byte number;
    public byte command;
    public byte lid;
    public byte hid;
    public String msg;
}
