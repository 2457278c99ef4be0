package com.dorvalio.taxidriverforpad;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
		public static final int borderWidth=0x7f010000;
		public static final int cpb_colorIndicator=0x7f010009;
		public static final int cpb_colorIndicatorBackground=0x7f01000a;
		public static final int cpb_colorProgress=0x7f010008;
		public static final int cpb_cornerRadius=0x7f01000d;
		public static final int cpb_iconComplete=0x7f01000c;
		public static final int cpb_iconError=0x7f01000b;
		public static final int cpb_paddingProgress=0x7f01000e;
		public static final int cpb_selectorComplete=0x7f010002;
		public static final int cpb_selectorError=0x7f010003;
		public static final int cpb_selectorIdle=0x7f010001;
		public static final int cpb_textComplete=0x7f010004;
		public static final int cpb_textError=0x7f010006;
		public static final int cpb_textIdle=0x7f010005;
		public static final int cpb_textProgress=0x7f010007;
		public static final int max=0x7f01000f;
		public static final int progress=0x7f010010;
		public static final int riv_border_color=0x7f010013;
		public static final int riv_border_width=0x7f010012;
		public static final int riv_corner_radius=0x7f010011;
		public static final int riv_mutate_background=0x7f010014;
		public static final int riv_oval=0x7f010015;
		public static final int riv_tile_mode=0x7f010016;
		public static final int riv_tile_mode_x=0x7f010017;
		public static final int riv_tile_mode_y=0x7f010018;
	}
	public static final class color {
		public static final int aliceblue=0x7f070000;
		public static final int antiquewhite=0x7f070001;
		public static final int aqua=0x7f070002;
		public static final int aquamarine=0x7f070003;
		public static final int azure=0x7f070004;
		public static final int baihui=0x7f070005;
		public static final int beige=0x7f070006;
		public static final int bisque=0x7f070007;
		public static final int black=0x7f070008;
		public static final int blanchedalmond=0x7f070009;
		public static final int blue=0x7f07000a;
		public static final int blueviolet=0x7f07000b;
		public static final int brown=0x7f07000c;
		public static final int burlywood=0x7f07000d;
		public static final int cadetblue=0x7f07000e;
		public static final int chartreuse=0x7f07000f;
		public static final int chocolate=0x7f070010;
		public static final int coral=0x7f070011;
		public static final int cornflowerblue=0x7f070012;
		public static final int cornsilk=0x7f070013;
		/** Circular Progress Button
          ================================================================================================== */
		public static final int cpb_blue=0x7f070014;
		public static final int cpb_blue_dark=0x7f070015;
		public static final int cpb_complete_state_selector=0x7f0700ae;
		public static final int cpb_error_state_selector=0x7f0700af;
		public static final int cpb_green=0x7f070016;
		public static final int cpb_green_dark=0x7f070017;
		public static final int cpb_grey=0x7f070018;
		public static final int cpb_idle_state_selector=0x7f0700b0;
		public static final int cpb_red=0x7f070019;
		public static final int cpb_red_dark=0x7f07001a;
		public static final int cpb_white=0x7f07001b;
		public static final int crimson=0x7f07001c;
		public static final int cyan=0x7f07001d;
		public static final int darkblue=0x7f07001e;
		public static final int darkcyan=0x7f07001f;
		public static final int darkgoldenrod=0x7f070020;
		public static final int darkgray=0x7f070021;
		public static final int darkgreen=0x7f070022;
		public static final int darkkhaki=0x7f070023;
		public static final int darkmagenta=0x7f070024;
		public static final int darkolivegreen=0x7f070025;
		public static final int darkorange=0x7f070026;
		public static final int darkorchid=0x7f070027;
		public static final int darkred=0x7f070028;
		public static final int darksalmon=0x7f070029;
		public static final int darkseagreen=0x7f07002a;
		public static final int darkslateblue=0x7f07002b;
		public static final int darkslategray=0x7f07002c;
		public static final int darkslategrey=0x7f07002d;
		public static final int darkturquoise=0x7f07002e;
		public static final int darkviolet=0x7f07002f;
		public static final int deeppink=0x7f070030;
		public static final int deepskyblue=0x7f070031;
		public static final int dialog_title_blue=0x7f070032;
		public static final int dimgray=0x7f070033;
		public static final int dimgrey=0x7f070034;
		public static final int dodgerblue=0x7f070035;
		public static final int firebrick=0x7f070036;
		public static final int floralwhite=0x7f070037;
		public static final int forestgreen=0x7f070038;
		public static final int fuchsia=0x7f070039;
		public static final int gainsboro=0x7f07003a;
		public static final int ghostwhite=0x7f07003b;
		public static final int gold=0x7f07003c;
		public static final int goldenrod=0x7f07003d;
		public static final int gray=0x7f07003e;
		public static final int green=0x7f07003f;
		public static final int greenyellow=0x7f070040;
		public static final int grey=0x7f070041;
		public static final int halftrans=0x7f070042;
		public static final int honeydew=0x7f070043;
		public static final int hotpink=0x7f070044;
		public static final int indianred=0x7f070045;
		public static final int indigo=0x7f070046;
		public static final int ivory=0x7f070047;
		public static final int jiuzhoublue=0x7f070048;
		public static final int jiuzhoublue1=0x7f070049;
		public static final int jiuzhoublue2=0x7f07004a;
		public static final int jiuzhougolden=0x7f07004b;
		public static final int khaki=0x7f07004c;
		public static final int lavender=0x7f07004d;
		public static final int lavenderblush=0x7f07004e;
		public static final int lawngreen=0x7f07004f;
		public static final int lemonchiffon=0x7f070050;
		public static final int lightblack=0x7f070051;
		public static final int lightblue=0x7f070052;
		public static final int lightcoral=0x7f070053;
		public static final int lightcyan=0x7f070054;
		public static final int lightgoldenrodyellow=0x7f070055;
		public static final int lightgray=0x7f070056;
		public static final int lightgreen=0x7f070057;
		public static final int lightgrey=0x7f070058;
		public static final int lightpink=0x7f070059;
		public static final int lightsalmon=0x7f07005a;
		public static final int lightseagreen=0x7f07005b;
		public static final int lightskyblue=0x7f07005c;
		public static final int lightslategray=0x7f07005d;
		public static final int lightslategrey=0x7f07005e;
		public static final int lightsteelblue=0x7f07005f;
		public static final int lightyellow=0x7f070060;
		public static final int lime=0x7f070061;
		public static final int limegreen=0x7f070062;
		public static final int linen=0x7f070063;
		public static final int low_yellows=0x7f070064;
		public static final int magenta=0x7f070065;
		public static final int maroon=0x7f070066;
		public static final int mediumaquamarine=0x7f070067;
		public static final int mediumblue=0x7f070068;
		public static final int mediumorchid=0x7f070069;
		public static final int mediumpurple=0x7f07006a;
		public static final int mediumseagreen=0x7f07006b;
		public static final int mediumslateblue=0x7f07006c;
		public static final int mediumspringgreen=0x7f07006d;
		public static final int mediumturquoise=0x7f07006e;
		public static final int mediumvioletred=0x7f07006f;
		public static final int midnightblue=0x7f070070;
		public static final int mintcream=0x7f070071;
		public static final int mistyrose=0x7f070072;
		public static final int moccasin=0x7f070073;
		public static final int navajowhite=0x7f070074;
		public static final int navy=0x7f070075;
		public static final int oldlace=0x7f070076;
		public static final int olive=0x7f070077;
		public static final int olivedrab=0x7f070078;
		public static final int orange=0x7f070079;
		public static final int orangered=0x7f07007a;
		public static final int orchid=0x7f07007b;
		public static final int orderbuttonclick=0x7f07007c;
		public static final int palegoldenrod=0x7f07007d;
		public static final int palegreen=0x7f07007e;
		public static final int paleturquoise=0x7f07007f;
		public static final int palevioletred=0x7f070080;
		public static final int papayawhip=0x7f070081;
		public static final int peachpuff=0x7f070082;
		public static final int peru=0x7f070083;
		public static final int pink=0x7f070084;
		public static final int plum=0x7f070085;
		public static final int possible_result_points=0x7f070086;
		public static final int powderblue=0x7f070087;
		public static final int purple=0x7f070088;
		public static final int qingdan=0x7f070089;
		public static final int red=0x7f07008a;
		public static final int result_view=0x7f07008b;
		public static final int rosybrown=0x7f07008c;
		public static final int royalblue=0x7f07008d;
		public static final int saddlebrown=0x7f07008e;
		public static final int salmon=0x7f07008f;
		public static final int sandybrown=0x7f070090;
		public static final int seaShell=0x7f070091;
		public static final int seagreen=0x7f070092;
		public static final int sienna=0x7f070093;
		public static final int silver=0x7f070094;
		public static final int skyblue=0x7f070095;
		public static final int slateblue=0x7f070096;
		public static final int slategray=0x7f070097;
		public static final int slategrey=0x7f070098;
		public static final int snow=0x7f070099;
		public static final int springgreen=0x7f07009a;
		public static final int steelblue=0x7f07009b;
		public static final int tan=0x7f07009c;
		public static final int tb_munion_item_force=0x7f07009d;
		public static final int teal=0x7f07009e;
		public static final int text_num_gray=0x7f07009f;
		public static final int thistle=0x7f0700a0;
		public static final int tomato=0x7f0700a1;
		public static final int transparent=0x7f0700a2;
		public static final int transport=0x7f0700a3;
		public static final int turquoise=0x7f0700a4;
		public static final int viewfinder_frame=0x7f0700a5;
		public static final int viewfinder_laser=0x7f0700a6;
		public static final int viewfinder_mask=0x7f0700a7;
		public static final int violet=0x7f0700a8;
		public static final int wheat=0x7f0700a9;
		public static final int white=0x7f0700aa;
		public static final int whitesmoke=0x7f0700ab;
		public static final int yellow=0x7f0700ac;
		public static final int zise=0x7f0700ad;
	}
	public static final class dimen {
		public static final int cpb_stroke_width=0x7f080000;
	}
	public static final class drawable {
		public static final int btn_draw=0x7f020000;
		public static final int btn_title_back=0x7f020001;
		public static final int btn_title_back1=0x7f020002;
		public static final int button_red_normal=0x7f020003;
		public static final int button_red_press=0x7f020004;
		public static final int comment1=0x7f020005;
		public static final int compas=0x7f020006;
		public static final int complete_state_selector=0x7f020007;
		public static final int conference=0x7f020008;
		public static final int confirm_btn_disable=0x7f020009;
		public static final int cpb_background=0x7f02000a;
		public static final int cross=0x7f02000b;
		public static final int didi_msg_list_speaker_1=0x7f02000c;
		public static final int didi_msg_list_speaker_2=0x7f02000d;
		public static final int didi_msg_list_speaker_3=0x7f02000e;
		public static final int didi_msg_list_speaker_w_1=0x7f02000f;
		public static final int didi_msg_list_speaker_w_2=0x7f020010;
		public static final int didi_msg_list_speaker_w_3=0x7f020011;
		public static final int diveders=0x7f020012;
		public static final int endorder_bad_press=0x7f020013;
		public static final int endorder_good_press=0x7f020014;
		public static final int endorder_normal=0x7f020015;
		public static final int error_state_selector=0x7f020016;
		public static final int folder=0x7f020017;
		public static final int friends_sends_pictures_select_icon_selected=0x7f020018;
		public static final int friends_sends_pictures_select_icon_unselected=0x7f020019;
		public static final int go_pick_call_btn_normal=0x7f02001a;
		public static final int go_pick_end_normal=0x7f02001b;
		public static final int grade_diamond=0x7f02001c;
		public static final int grade_star=0x7f02001d;
		public static final int group=0x7f02001e;
		public static final int gxx1=0x7f02001f;
		public static final int gxx2=0x7f020020;
		public static final int gxx3=0x7f020021;
		public static final int homestate=0x7f020022;
		public static final int homestate_connecting=0x7f020023;
		public static final int homestate_verificattion=0x7f020024;
		public static final int ic_end=0x7f020025;
		public static final int ic_start=0x7f020026;
		public static final int idle_state_selector=0x7f020027;
		public static final int img_button_toggle_off=0x7f020028;
		public static final int img_button_toggle_on=0x7f020029;
		public static final int jump_next=0x7f02002a;
		public static final int jump_previous=0x7f02002b;
		public static final int loading_bj=0x7f02002c;
		public static final int login_btn=0x7f02002d;
		public static final int login_line=0x7f02002e;
		public static final int login_reg_btn=0x7f02002f;
		public static final int login_tv_bj=0x7f020030;
		public static final int logout_btn_style=0x7f020031;
		public static final int main_left_btn_bj=0x7f020032;
		public static final int main_left_btn_pressed=0x7f020033;
		public static final int main_left_pbbg=0x7f020034;
		public static final int main_left_pbstyle=0x7f020035;
		public static final int main_right_middle=0x7f020036;
		public static final int main_right_middle_cur=0x7f020037;
		public static final int main_tabwidget_background=0x7f020038;
		public static final int main_title_style=0x7f020039;
		public static final int main_voice_notify_left=0x7f02003a;
		public static final int main_voice_notify_left_press=0x7f02003b;
		public static final int main_voice_notify_rl=0x7f02003c;
		public static final int main_voice_notify_up=0x7f02003d;
		public static final int main_voice_notify_up_press=0x7f02003e;
		public static final int medium_volume=0x7f02003f;
		public static final int menu_rl=0x7f020040;
		public static final int message=0x7f020041;
		public static final int mo_bj=0x7f020042;
		public static final int money_bag=0x7f020043;
		public static final int msp_icon=0x7f020044;
		public static final int notify_center_voice_bj=0x7f020045;
		public static final int notify_voice=0x7f020046;
		public static final int order_button=0x7f020047;
		public static final int pbf=0x7f020048;
		public static final int pbfpressed=0x7f020049;
		public static final int phoneorder_bj=0x7f02004a;
		public static final int progressbutton=0x7f02004b;
		public static final int rechange_go_bj=0x7f02004c;
		public static final int rechange_je_normal=0x7f02004d;
		public static final int rechange_je_press=0x7f02004e;
		public static final int reg_ic_avatar=0x7f02004f;
		public static final int reg_left=0x7f020050;
		public static final int reg_left_cur=0x7f020051;
		public static final int reg_middle=0x7f020052;
		public static final int reg_middle_cur=0x7f020053;
		public static final int reg_right=0x7f020054;
		public static final int reg_right_cur=0x7f020055;
		public static final int robed_bj=0x7f020056;
		public static final int setting=0x7f020057;
		public static final int setting_line=0x7f020058;
		public static final int skin_header_bar_bg=0x7f020059;
		public static final int startwork=0x7f02005a;
		public static final int tb_munion_icon=0x7f02005b;
		public static final int tb_munion_item_selector=0x7f02005c;
		public static final int title_back_bj_normal=0x7f02005d;
		public static final int title_back_bj_press=0x7f02005e;
		public static final int title_left_back_bj_normal=0x7f02005f;
		public static final int title_left_back_bj_press=0x7f020060;
		public static final int toggle_selector=0x7f020061;
		public static final int umeng_common_gradient_green=0x7f020062;
		public static final int umeng_common_gradient_orange=0x7f020063;
		public static final int umeng_common_gradient_red=0x7f020064;
		public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020065;
		public static final int umeng_update_btn_check_off_holo_light=0x7f020066;
		public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f020067;
		public static final int umeng_update_btn_check_on_focused_holo_light=0x7f020068;
		public static final int umeng_update_btn_check_on_holo_light=0x7f020069;
		public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f02006a;
		public static final int umeng_update_button_cancel_bg_focused=0x7f02006b;
		public static final int umeng_update_button_cancel_bg_normal=0x7f02006c;
		public static final int umeng_update_button_cancel_bg_selector=0x7f02006d;
		public static final int umeng_update_button_cancel_bg_tap=0x7f02006e;
		public static final int umeng_update_button_check_selector=0x7f02006f;
		public static final int umeng_update_button_close_bg_selector=0x7f020070;
		public static final int umeng_update_button_ok_bg_focused=0x7f020071;
		public static final int umeng_update_button_ok_bg_normal=0x7f020072;
		public static final int umeng_update_button_ok_bg_selector=0x7f020073;
		public static final int umeng_update_button_ok_bg_tap=0x7f020074;
		public static final int umeng_update_close_bg_normal=0x7f020075;
		public static final int umeng_update_close_bg_tap=0x7f020076;
		public static final int umeng_update_dialog_bg=0x7f020077;
		public static final int umeng_update_title_bg=0x7f020078;
		public static final int umeng_update_wifi_disable=0x7f020079;
		public static final int voice_rl=0x7f02007a;
		public static final int welcome=0x7f02007b;
		public static final int wo_bj=0x7f02007c;
	}
	public static final class id {
		public static final int Account_IV=0x7f0a005a;
		public static final int AudioPlay_View=0x7f0a00e9;
		public static final int AudioWav_View=0x7f0a00e8;
		public static final int CPassWord_Btn_Back=0x7f0a000f;
		public static final int CPassWord_PassWord=0x7f0a0012;
		public static final int CPassWord_PhoneNumber=0x7f0a0010;
		public static final int CPassWord_ReSet=0x7f0a0013;
		public static final int CPassWord_SendSMS=0x7f0a0011;
		public static final int Call_Passenger=0x7f0a0107;
		public static final int Code_DELALLMSG=0x7f0a0079;
		public static final int Code_SYNCMSG=0x7f0a007a;
		/** 弹出对话框布局
         ========================================================================================= 
		 */
		public static final int Confirm_Dialog_Code=0x7f0a000c;
		public static final int Confirm_Dialog_OK=0x7f0a000d;
		public static final int Confirm_Dialog_Phone=0x7f0a000b;
		public static final int Confirm_Dialog_Title=0x7f0a000a;
		public static final int Distance_TV=0x7f0a00c6;
		public static final int DriverReChange_RL1=0x7f0a0089;
		public static final int DriverReChange_RL2=0x7f0a0090;
		public static final int DriverReChange_RL3=0x7f0a0097;
		public static final int EndOrder_Call=0x7f0a0109;
		public static final int FinishOrder_Btn_1=0x7f0a00af;
		public static final int FinishOrder_Btn_2=0x7f0a00b1;
		public static final int FinishOrder_Btn_3=0x7f0a00b0;
		public static final int FinishOrder_Btn_4=0x7f0a00b2;
		public static final int FinishOrder_Btn_Back=0x7f0a00ad;
		public static final int FinishOrder_Btn_OK=0x7f0a00b3;
		public static final int Finish_Order=0x7f0a0108;
		public static final int Integral_Count=0x7f0a00e0;
		public static final int JSZButton=0x7f0a0101;
		public static final int LiShiDingDan_IV=0x7f0a005c;
		public static final int License_Btn_Back=0x7f0a0014;
		public static final int License_Title=0x7f0a0015;
		public static final int License_View=0x7f0a0016;
		/** 登陆界面
		 */
		public static final int Login_Btn=0x7f0a00bb;
		public static final int Login_GetPassWord=0x7f0a00bc;
		public static final int Login_PassWord=0x7f0a00ba;
		public static final int Login_PhoneNumber=0x7f0a00b9;
		public static final int Login_QQ=0x7f0a00be;
		public static final int Login_Reg_Btn=0x7f0a00bd;
		public static final int Main_APPName_TV=0x7f0a00b7;
		public static final int Main_CircularProgress=0x7f0a002f;
		public static final int Main_Home_Date=0x7f0a001d;
		public static final int Main_Home_DayRobCount=0x7f0a001f;
		public static final int Main_Home_Head_RL=0x7f0a001a;
		public static final int Main_Home_Info_RL=0x7f0a001e;
		public static final int Main_Home_Timer=0x7f0a001b;
		public static final int Main_Home_Title=0x7f0a0017;
		public static final int Main_Home_Week=0x7f0a001c;
		public static final int Main_Home_Yue=0x7f0a0020;
		/** 左侧界面
		 */
		public static final int Main_Left_Btn_Back=0x7f0a0033;
		public static final int Main_Left_DName=0x7f0a0034;
		public static final int Main_Left_Driver_Info_LL=0x7f0a003e;
		public static final int Main_Left_Fare=0x7f0a0045;
		public static final int Main_Left_Fare_Arrow=0x7f0a0048;
		public static final int Main_Left_Fare_Value=0x7f0a0047;
		public static final int Main_Left_Fare_tv=0x7f0a0046;
		public static final int Main_Left_Grade_1=0x7f0a0036;
		public static final int Main_Left_Grade_2=0x7f0a0037;
		public static final int Main_Left_Grade_3=0x7f0a0038;
		public static final int Main_Left_Grade_4=0x7f0a0039;
		public static final int Main_Left_Grade_5=0x7f0a003a;
		public static final int Main_Left_HaoPingLv=0x7f0a0041;
		public static final int Main_Left_HaoPingLv_TV=0x7f0a0042;
		public static final int Main_Left_How_UpGrade=0x7f0a003d;
		public static final int Main_Left_JieDan=0x7f0a003f;
		public static final int Main_Left_JieDan_TV=0x7f0a0040;
		public static final int Main_Left_Order_List=0x7f0a0049;
		public static final int Main_Left_Order_List_Empty=0x7f0a004a;
		public static final int Main_Left_PaiHang=0x7f0a0043;
		public static final int Main_Left_PaiHang_TV=0x7f0a0044;
		public static final int Main_Left_ProgressBar=0x7f0a003b;
		public static final int Main_Left_Rating=0x7f0a0035;
		public static final int Main_Left_Rating_TV=0x7f0a003c;
		public static final int Main_Logined=0x7f0a0054;
		/** 通知界面
		 */
		public static final int Main_Notify_Message=0x7f0a0026;
		public static final int Main_Notify_Period=0x7f0a0025;
		public static final int Main_Notify_RL=0x7f0a0021;
		public static final int Main_Notify_Title=0x7f0a0024;
		public static final int Main_Notify_Title_RL=0x7f0a0022;
		public static final int Main_Notify_Type=0x7f0a0023;
		public static final int Main_Notify_Voice=0x7f0a0027;
		public static final int Main_Order_End=0x7f0a00ca;
		public static final int Main_Order_Start=0x7f0a00c8;
		public static final int Main_Rechange_BusNumber=0x7f0a008e;
		public static final int Main_Rechange_BusNumber_TV=0x7f0a008c;
		public static final int Main_Rechange_DriverName=0x7f0a008f;
		public static final int Main_Rechange_DriverName_TV=0x7f0a008d;
		public static final int Main_Rechange_Help_Button=0x7f0a00a7;
		public static final int Main_Rechange_PayByAliPay=0x7f0a009a;
		public static final int Main_Rechange_PhoneNumber=0x7f0a008b;
		public static final int Main_Rechange_PhoneNumber_TV=0x7f0a008a;
		public static final int Main_Right_Account=0x7f0a0059;
		public static final int Main_Right_Btn_Back=0x7f0a0053;
		public static final int Main_Right_LiShiDingDan=0x7f0a005b;
		public static final int Main_Right_RongYuBang=0x7f0a0057;
		public static final int Main_Right_SheZhi=0x7f0a005f;
		public static final int Main_Right_TongZhiZhongXin=0x7f0a0055;
		public static final int Main_Right_ZhiNan=0x7f0a005d;
		public static final int Main_SetZK_TV=0x7f0a0032;
		public static final int Main_SetZT=0x7f0a002b;
		public static final int Main_SetZT_RL=0x7f0a002a;
		public static final int Main_SetZT_TV=0x7f0a002c;
		public static final int Main_ShowOrder=0x7f0a0031;
		public static final int Main_ShowOrder_RL=0x7f0a0030;
		public static final int Main_State=0x7f0a002e;
		public static final int Main_State_RL=0x7f0a002d;
		public static final int Main_Version_TV=0x7f0a00b8;
		public static final int Main_Voice_Notify_Length=0x7f0a0029;
		public static final int Main_Voice_Notify_Wav=0x7f0a0028;
		public static final int Main_order_end_iv=0x7f0a00c9;
		public static final int Main_order_start_iv=0x7f0a00c7;
		public static final int Mobile_Order_Play=0x7f0a00cb;
		public static final int Mobile_Order_Voice_Length=0x7f0a00cc;
		public static final int Mobile_Order_Voice_Wav=0x7f0a00cd;
		public static final int ModifyPW_Btn_Back=0x7f0a00d3;
		public static final int ModifyPW_NPW=0x7f0a00d6;
		public static final int ModifyPW_OK=0x7f0a00d7;
		public static final int ModifyPW_OPW=0x7f0a00d5;
		public static final int ModifyPW_PhoneNumber=0x7f0a00d4;
		public static final int Notification_Back=0x7f0a00d8;
		public static final int Notification_List=0x7f0a00d9;
		public static final int Notification_List_Empty=0x7f0a00da;
		public static final int OrderList_Item_Call=0x7f0a0050;
		public static final int OrderList_Item_DComment=0x7f0a0051;
		public static final int OrderList_Item_Image=0x7f0a004f;
		public static final int OrderList_Item_PComment=0x7f0a0052;
		public static final int OrderList_Item_Period=0x7f0a004b;
		public static final int OrderList_Item_Play=0x7f0a004e;
		public static final int OrderList_Item_Serial=0x7f0a004c;
		public static final int OrderList_Item_Type=0x7f0a004d;
		public static final int OrderRecord_Btn_Back=0x7f0a00e4;
		public static final int OrderRecord_List=0x7f0a00e5;
		public static final int OrderRecord_List_Empty=0x7f0a00e6;
		public static final int OrderState_AudioRL=0x7f0a0106;
		public static final int OrderState_BN_TV=0x7f0a00c3;
		public static final int OrderState_PN_TV=0x7f0a00e7;
		public static final int OrderState_RL=0x7f0a00c2;
		public static final int OrderState_Serial_TV=0x7f0a00c4;
		public static final int OrderState_WeChatRL=0x7f0a0105;
		public static final int OrderView=0x7f0a00c0;
		public static final int OrderView_Body=0x7f0a00c5;
		public static final int OrderView_Foot=0x7f0a00ce;
		public static final int OrderView_Head=0x7f0a00c1;
		public static final int OtherDriver_Call=0x7f0a00d1;
		public static final int OtherDriver_RL=0x7f0a00d0;
		public static final int OtherDriver_Suit=0x7f0a00d2;
		public static final int OtherDriver_TV=0x7f0a00cf;
		public static final int ReChange_Record_List=0x7f0a00ab;
		public static final int ReChange_Record_List_Empty=0x7f0a00ac;
		public static final int Rechange_DisPlace_Account=0x7f0a009c;
		public static final int Rechange_DisPlace_DefaultMessage=0x7f0a00a2;
		public static final int Rechange_DisPlace_DefaultMessage1=0x7f0a00a3;
		public static final int Rechange_DisPlace_DefaultMessage2=0x7f0a00a4;
		public static final int Rechange_DisPlace_DefaultMessage3=0x7f0a00a5;
		public static final int Rechange_DisPlace_DefaultMessage4=0x7f0a00a6;
		public static final int Rechange_DisPlace_DriverName=0x7f0a009e;
		public static final int Rechange_DisPlace_Message=0x7f0a00a1;
		public static final int Rechange_DisPlace_Message_RL=0x7f0a009f;
		public static final int Rechange_DisPlace_PhoneNumber=0x7f0a009d;
		public static final int Rechange_DisPlace_TV=0x7f0a00a0;
		public static final int Rechange_HeadButton1=0x7f0a007c;
		public static final int Rechange_HeadButton2=0x7f0a007d;
		public static final int Rechange_HeadButton3=0x7f0a007e;
		public static final int Rechange_HeadButton4=0x7f0a007b;
		public static final int Rechange_Help_Pay_Close=0x7f0a0087;
		public static final int Rechange_Help_Pay_Group=0x7f0a0086;
		public static final int Rechange_Help_Pay_TV=0x7f0a0084;
		public static final int Rechange_Helped_ME=0x7f0a0085;
		public static final int Rechange_List_Item_AddPrice=0x7f0a0007;
		/** ListView Item
		 */
		public static final int Rechange_List_Item_OutPrice=0x7f0a0008;
		public static final int Rechange_List_Item_PayType=0x7f0a0004;
		public static final int Rechange_List_Item_Period=0x7f0a0006;
		public static final int Rechange_List_Item_Serial=0x7f0a0003;
		public static final int Rechange_List_Item_Sum=0x7f0a0009;
		public static final int Rechange_List_Item_Type=0x7f0a0005;
		public static final int Rechange_RL1=0x7f0a007f;
		public static final int Rechange_RL1_Change=0x7f0a0082;
		public static final int Rechange_RL1_Change_RL=0x7f0a0088;
		public static final int Rechange_RL1_DisPlace_RL=0x7f0a009b;
		public static final int Rechange_RL1_Title=0x7f0a0080;
		public static final int Rechange_RL1_Type=0x7f0a0083;
		public static final int Rechange_RL1_Yue=0x7f0a0081;
		public static final int Rechange_RL2=0x7f0a00a8;
		public static final int Rechange_RL2_Month=0x7f0a00a9;
		public static final int Rechange_RL2_Select=0x7f0a00aa;
		public static final int Registr_Agree=0x7f0a00f4;
		public static final int Registr_Btn_Back=0x7f0a00ea;
		public static final int Registr_BusNumber=0x7f0a00f9;
		public static final int Registr_CardID=0x7f0a00fc;
		public static final int Registr_City=0x7f0a00ef;
		public static final int Registr_Company=0x7f0a00f7;
		public static final int Registr_DriveCardID=0x7f0a00fb;
		public static final int Registr_DriverName=0x7f0a00fd;
		public static final int Registr_HeadButton1=0x7f0a00eb;
		public static final int Registr_HeadButton2=0x7f0a00ec;
		public static final int Registr_HeadButton3=0x7f0a00ed;
		public static final int Registr_HeadImage=0x7f0a00fa;
		public static final int Registr_Help=0x7f0a0103;
		public static final int Registr_LicenseHead=0x7f0a00f8;
		public static final int Registr_Next1=0x7f0a00f5;
		public static final int Registr_Next2=0x7f0a00fe;
		public static final int Registr_Next3=0x7f0a0104;
		public static final int Registr_PassWord=0x7f0a00f2;
		public static final int Registr_PhoneNumber=0x7f0a00f0;
		public static final int Registr_Protocol=0x7f0a00f3;
		public static final int Registr_RL1=0x7f0a00ee;
		public static final int Registr_RL2=0x7f0a00f6;
		public static final int Registr_RL3=0x7f0a00ff;
		public static final int Registr_SendSMS=0x7f0a00f1;
		public static final int RobTheOrder_Btn=0x7f0a00df;
		public static final int RobTheOrder_RL=0x7f0a00dc;
		public static final int Rob_RL=0x7f0a00db;
		public static final int Rob_RL_HasNewOrder=0x7f0a00e3;
		public static final int Rob_RL_HasNewOrder_RL=0x7f0a00e2;
		public static final int Rob_RL_HasOldUnRobOrder=0x7f0a00e1;
		public static final int RongYuBang_IV=0x7f0a0058;
		public static final int Select_Title=0x7f0a0063;
		public static final int Setting_BusNumber=0x7f0a0112;
		public static final int Setting_CheckUpdate=0x7f0a011b;
		public static final int Setting_CompanyName=0x7f0a0113;
		public static final int Setting_DriverName=0x7f0a0110;
		public static final int Setting_HeadButton1=0x7f0a010b;
		public static final int Setting_HeadButton2=0x7f0a010c;
		public static final int Setting_HeadButton3=0x7f0a010d;
		public static final int Setting_HeadButton4=0x7f0a010e;
		public static final int Setting_HeadButton5=0x7f0a010a;
		public static final int Setting_JSZNumber=0x7f0a0115;
		public static final int Setting_LogOut=0x7f0a011c;
		public static final int Setting_ModifyPW=0x7f0a0117;
		public static final int Setting_PhoneNumber=0x7f0a0114;
		public static final int Setting_QQ=0x7f0a0111;
		public static final int Setting_RL1=0x7f0a010f;
		public static final int Setting_RL2=0x7f0a0118;
		public static final int Setting_RL3=0x7f0a0119;
		public static final int Setting_RL4=0x7f0a011a;
		public static final int Setting_ZGZNumber=0x7f0a0116;
		public static final int SheZhi_IV=0x7f0a0060;
		public static final int TongZhiZhongXin_IV=0x7f0a0056;
		public static final int Welcome_Version=0x7f0a011d;
		public static final int XCZButton=0x7f0a0100;
		public static final int ZGZButton=0x7f0a0102;
		public static final int ZhiNan_IV=0x7f0a005e;
		public static final int ad_image=0x7f0a0064;
		public static final int clamp=0x7f0a0000;
		public static final int dialog_view=0x7f0a00b4;
		public static final int icon=0x7f0a0019;
		public static final int iv_UserPhoto=0x7f0a00b6;
		public static final int dalnotor=0x7f0a0018;
		public static final int linearLayout1=0x7f0a00ae;
		public static final int loading=0x7f0a0068;
		public static final int loading_progress=0x7f0a00b5;
		public static final int longcircle=0x7f0a00de;
		public static final int mirror=0x7f0a0001;
		public static final int notify_message=0x7f0a0062;
		public static final int notify_period=0x7f0a0061;
		public static final int progress_frame=0x7f0a0066;
		public static final int promoter_frame=0x7f0a0065;
		public static final int rechange_je_10=0x7f0a0092;
		public static final int rechange_je_100=0x7f0a0095;
		public static final int rechange_je_20=0x7f0a0093;
		public static final int rechange_je_200=0x7f0a0096;
		public static final int rechange_je_50=0x7f0a0094;
		public static final int rechange_je_tv=0x7f0a0091;
		public static final int rechange_jiage=0x7f0a0099;
		public static final int rechange_jiage_tv=0x7f0a0098;
		public static final int relativeLayout=0x7f0a000e;
		public static final int repeat=0x7f0a0002;
		public static final int seekCircle=0x7f0a00dd;
		public static final int status_msg=0x7f0a0067;
		public static final int umeng_common_icon_view=0x7f0a0069;
		public static final int umeng_common_notification=0x7f0a006d;
		public static final int umeng_common_notification_controller=0x7f0a006a;
		public static final int umeng_common_progress_bar=0x7f0a0070;
		public static final int umeng_common_progress_text=0x7f0a006f;
		public static final int umeng_common_rich_notification_cancel=0x7f0a006c;
		public static final int umeng_common_rich_notification_continue=0x7f0a006b;
		public static final int umeng_common_title=0x7f0a006e;
		public static final int umeng_update_content=0x7f0a0074;
		public static final int umeng_update_frame=0x7f0a0071;
		public static final int umeng_update_id_cancel=0x7f0a0077;
		public static final int umeng_update_id_check=0x7f0a0075;
		public static final int umeng_update_id_close=0x7f0a0073;
		public static final int umeng_update_id_ignore=0x7f0a0078;
		public static final int umeng_update_id_ok=0x7f0a0076;
		public static final int umeng_update_wifi_indicator=0x7f0a0072;
		public static final int viewpager=0x7f0a00bf;
	}
	public static final class layout {
		public static final int changerecord_list_item=0x7f040000;
		/** 确认对话框布局
		 */
		public static final int confirm_dialog=0x7f040001;
		/** 找回密码布局
		  *****************************************************************************************************************
         */
		public static final int forgotpassword=0x7f040002;
		/** 协议阅读界面
		 */
		public static final int license=0x7f040003;
		public static final int main_home=0x7f040004;
		public static final int main_left=0x7f040005;
		public static final int main_left_order_list_item_voice=0x7f040006;
		public static final int main_right=0x7f040007;
		public static final int notification_list_item=0x7f040008;
		/**选择器对话框布局
		*************************************************************************************************************************************
		*/
		public static final int select_dialog=0x7f040009;
		public static final int tb_munion_aditem=0x7f04000a;
		public static final int tb_munion_adview=0x7f04000b;
		/** Notification布局
        ===============================================================================================
		 */
		public static final int umeng_common_download_notification=0x7f04000c;
		public static final int umeng_update_dialog=0x7f04000d;
		public static final int views_codeactivity=0x7f04000e;
		public static final int views_driverrechange=0x7f04000f;
		public static final int views_finishorder=0x7f040010;
		public static final int views_loading=0x7f040011;
		/**登陆界面
		 */
		public static final int views_login=0x7f040012;
		/**主界面
		 */
		public static final int views_main=0x7f040013;
		public static final int views_mobileorder=0x7f040014;
		public static final int views_modifypw=0x7f040015;
		public static final int views_notification=0x7f040016;
		/**订单界面
		 */
		public static final int views_order=0x7f040017;
		public static final int views_orderrecord=0x7f040018;
		/** 电话单
        =======================================================================================================================
		 */
		public static final int views_phoneorder=0x7f040019;
		/**注册界面
		 */
		public static final int views_registra=0x7f04001a;
		/** 抢单
		 */
		public static final int views_robedorder=0x7f04001b;
		public static final int views_setting=0x7f04001c;
		/**微信订单
		 */
		public static final int views_wechatorder=0x7f04001d;
		/** 欢迎界面
        =======================================================================================================================
		 */
		public static final int views_welcome=0x7f04001e;
	}
	public static final class mipmap {
		public static final int ic_launcher=0x7f030000;
	}
	public static final class raw {
		/** 报警提示音
		 */
		public static final int alert=0x7f050000;
		public static final int auto=0x7f050001;
		public static final int fadein=0x7f050002;
		public static final int fling=0x7f050003;
		public static final int jingbao=0x7f050004;
		public static final int offwork=0x7f050005;
		public static final int onwork=0x7f050006;
		public static final int request=0x7f050007;
		public static final int seatauto=0x7f050008;
	}
	public static final class string {
		public static final int UMAppUpdate=0x7f060000;
		public static final int UMBreak_Network=0x7f060001;
		public static final int UMDialog_InstallAPK=0x7f060002;
		public static final int UMGprsCondition=0x7f060003;
		public static final int UMIgnore=0x7f060004;
		public static final int UMNewVersion=0x7f060005;
		public static final int UMNotNow=0x7f060006;
		public static final int UMTargetSize=0x7f060007;
		public static final int UMToast_IsUpdating=0x7f060008;
		public static final int UMUpdateContent=0x7f060009;
		public static final int UMUpdateNow=0x7f06000a;
		public static final int UMUpdateSize=0x7f06000b;
		public static final int UMUpdateTitle=0x7f06000c;
		public static final int UMUpdateCheck=0x7f06001b;
		/** 程序名称
		*/
		public static final int app_name=0x7f06001c;
		public static final int define_circularprogressbutton=0x7f06001d;
		public static final int library_circularprogressbutton_author=0x7f06001e;
		public static final int library_circularprogressbutton_authorWebsite=0x7f06001f;
		public static final int library_circularprogressbutton_isOpenSource=0x7f060020;
		public static final int library_circularprogressbutton_libraryDescription=0x7f060021;
		public static final int library_circularprogressbutton_libraryName=0x7f060022;
		public static final int library_circularprogressbutton_libraryVersion=0x7f060023;
		public static final int library_circularprogressbutton_libraryWebsite=0x7f060024;
		public static final int library_circularprogressbutton_licenseId=0x7f060025;
		public static final int library_circularprogressbutton_repositoryLink=0x7f060026;
		public static final int tb_munion_tip_download_prefix=0x7f060027;
		public static final int umeng_common_action_cancel=0x7f06000d;
		public static final int umeng_common_action_continue=0x7f06000e;
		public static final int umeng_common_action_info_exist=0x7f06000f;
		public static final int umeng_common_action_pause=0x7f060010;
		public static final int umeng_common_download_failed=0x7f060011;
		public static final int umeng_common_download_finish=0x7f060012;
		public static final int umeng_common_download_notification_prefix=0x7f060013;
		public static final int umeng_common_icon=0x7f060028;
		public static final int umeng_common_info_interrupt=0x7f060014;
		public static final int umeng_common_network_break_alert=0x7f060015;
		public static final int umeng_common_patch_finish=0x7f060016;
		public static final int umeng_common_pause_notification_prefix=0x7f060017;
		public static final int umeng_common_silent_download_finish=0x7f060018;
		public static final int umeng_common_start_download_notification=0x7f060019;
		public static final int umeng_common_start_patch_notification=0x7f06001a;
	}
	public static final class style {
		public static final int AppTheme=0x7f090000;
		public static final int loading_dialog=0x7f090001;
	}
	public static final class styleable {
		public static final int[] CircularProgress={
			0x7f010000
		};
		/**
		 * Custom attributes for the CircularProgressButton
		 */
		public static final int[] CircularProgressButton={
			0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
			0x7f01000d, 0x7f01000e
		};
		/**
		 * Custom attributes for the LongCircle
		 */
		public static final int[] LongCircle={
			0x7f01000f, 0x7f010010
		};
		public static final int[] RoundedImageView={
			0x0101011d, 0x7f010011, 0x7f010012, 0x7f010013,
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
			0x7f010018
		};
		/** <p>This symbol is the offset where the <code>android.R.attr.scaleType</code>
		attribute's value can be found in the {@link #RoundedImageView} array.
		*/
		public static final int RoundedImageView_android_scaleType=0;
		public static final int RoundedImageView_riv_corner_radius=1;
		public static final int RoundedImageView_riv_border_width=2;
		public static final int RoundedImageView_riv_border_color=3;
		public static final int RoundedImageView_riv_mutate_background=4;
		public static final int RoundedImageView_riv_oval=5;
		public static final int RoundedImageView_riv_tile_mode=6;
		public static final int RoundedImageView_riv_tile_mode_x=7;
		public static final int RoundedImageView_riv_tile_mode_y=8;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#borderWidth}
		attribute's value can be found in the {@link #CircularProgress} array.
		
		@attr name borderWidth
		*/
		public static final int CircularProgress_borderWidth=0;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_selectorIdle}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_selectorIdle
		*/
		public static final int CircularProgressButton_cpb_selectorIdle=0;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_selectorComplete}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_selectorComplete
		*/
		public static final int CircularProgressButton_cpb_selectorComplete=1;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_selectorError}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_selectorError
		*/
		public static final int CircularProgressButton_cpb_selectorError=2;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_textComplete}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_textComplete
		*/
		public static final int CircularProgressButton_cpb_textComplete=3;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_textIdle}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_textIdle
		*/
		public static final int CircularProgressButton_cpb_textIdle=4;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_textError}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_textError
		*/
		public static final int CircularProgressButton_cpb_textError=5;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_textProgress}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_textProgress
		*/
		public static final int CircularProgressButton_cpb_textProgress=6;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_colorProgress}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_colorProgress
		*/
		public static final int CircularProgressButton_cpb_colorProgress=7;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_colorIndicator}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_colorIndicator
		*/
		public static final int CircularProgressButton_cpb_colorIndicator=8;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_colorIndicatorBackground}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_colorIndicatorBackground
		*/
		public static final int CircularProgressButton_cpb_colorIndicatorBackground=9;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_iconError}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_iconError
		*/
		public static final int CircularProgressButton_cpb_iconError=10;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_iconComplete}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_iconComplete
		*/
		public static final int CircularProgressButton_cpb_iconComplete=11;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_cornerRadius}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_cornerRadius
		*/
		public static final int CircularProgressButton_cpb_cornerRadius=12;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#cpb_paddingProgress}
		attribute's value can be found in the {@link #CircularProgressButton} array.
		
		@attr name cpb_paddingProgress
		*/
		public static final int CircularProgressButton_cpb_paddingProgress=13;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#max}
		attribute's value can be found in the {@link #LongCircle} array.
		
		@attr name max
		*/
		public static final int LongCircle_max=0;
		/** <p>This symbol is the offset where the {@link com.dorvalio.taxidriverforpad.R.attr#progress}
		attribute's value can be found in the {@link #LongCircle} array.
		
		@attr name progress
		*/
		public static final int LongCircle_progress=1;
	};
}
