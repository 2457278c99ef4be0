package com.dalnotor.TaxiDriver.Entify;

/**
 * 订单模型
 * */
public class OrderListEntify {
    /**
     * 起点地址
     * */
    public String Start;
    /**
     * 终点地址
     * */
    public String End;
    /**
     * 电话号码
     * */
    public String PhoneNumber;
    /**
     * 订单序列号
     * */
    public String SerialNumber;
    /**
     * 订单类型
     * */
    public String Type;
    /**
     * 语音
     * */
    public String Voice;
    /**
     * 时间
     * */
    public String Period;
    /**
     * 代表数值
     * */
    public String Integral;
    /**
     * 司机对乘客的评价语
     * */
    public String DComment;
    /**
     * 乘客的评价语
     * */
    public String PComment;
}
