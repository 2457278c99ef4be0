/*
 * Serializable LED screen message: method, type and info text plus integer time, style and speed
 * settings; GeTuiReceiver parses it from a push payload and sends it in a broadcast Intent.
 */
package com.dalnotor.TaxiDriver.Bean;

import java.io.Serializable;

/**
 * LED屏使用的Bean
 * */
public class LEDMessageBean implements Serializable {
    public boolean result;
    public String method;
    public String type;
    public String info;
    public int time;
    public int style;
    public int speed;
}
