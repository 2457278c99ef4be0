/*
 * Groups the views of one order card with its data: the layout is split into head, body and foot
 * sections, each with its own text, image or button widgets, next to the OrderBean being shown and
 * the phone, district, poi and busnumber values that belong to that order.
 */
package com.dalnotor.TaxiDriver.Bean;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotor.TaxiDriver.Activity.Util.VisualizerView;

/**
 * 订单视图的控件与数据
 * */
public class OrderInfoBean {
    public LinearLayout OrderView;
    public View view;
    /**
     * The order data this card displays.
     */
    public OrderBean bean;
    public RelativeLayout OrderView_Head,OrderView_Body,OrderView_Foot;
    public TextView Main_Order_Start,Main_Order_End;
    //Head
    public TextView OrderState_Serial_TV;
    public TextView OrderState_BN_TV;
    public TextView OrderState_PN_TV;
    public TextView Distance_View;

    //Body
    public RelativeLayout AudioPlay_View;
    public RelativeLayout Mobile_Order_Play;
    public TextView Mobile_Order_Voice_Length;
    public ImageView Mobile_Order_Voice_Wav;


    //Foot
    public LinearLayout OtherDriver_RL;
    public TextView OtherDriver_TV;
    public Button OtherDriver_Suit,OtherDriver_Call;


    public String phone;
    public String district;
    public String poi;
    /**
     * Starts false for each new card; nothing in this class changes it.
     */
    public boolean isRobed = false;
    public String busnumber;
    public VisualizerView mVisualizerView;

}
