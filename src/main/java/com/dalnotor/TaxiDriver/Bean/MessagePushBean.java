/*
 * Push payload that GeTuiReceiver parses first; only its method string is used there, to decide
 * how the message is dispatched.
 */
package com.dalnotor.TaxiDriver.Bean;

/**
 * 个推消息推送使用
 * */
public class MessagePushBean {
    public String method;
    public String ordertype;
    public String serial;
    public String phone;
    public String msg;
    public String vpath;
}
