package com.fenvifen.evcallsdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class color {
		public static final int bg_business = 0x7f05001b;
		public static final int bg_evaluate = 0x7f05002b;
		public static final int bgcolor = 0x7f050019;
		public static final int black = 0x7f050004;
		public static final int blue = 0x7f05000c;
		public static final int blue_green = 0x7f050009;
		public static final int clr_bg_business = 0x7f05001a;
		public static final int clr_bg_business_item = 0x7f05001c;
		public static final int clr_bg_calling = 0x7f05001d;
		public static final int clr_calling = 0x7f05001e;
		public static final int cyan = 0x7f050011;
		public static final int danhuise = 0x7f050018;
		public static final int darkGray = 0x7f050005;
		public static final int dialog_black = 0x7f050026;
		public static final int gold = 0x7f050012;
		public static final int gray = 0x7f050000;
		public static final int grayBlue = 0x7f05000d;
		public static final int halfblack = 0x7f050001;
		public static final int gray_qianhui = 0x7f050016;
		public static final int gray_white = 0x7f050007;
		public static final int green = 0x7f05000b;
		public static final int guide_1 = 0x7f050027;
		public static final int guide_2 = 0x7f050028;
		public static final int guide_3 = 0x7f050029;
		public static final int hintcolor = 0x7f05001f;
		public static final int lightBlue = 0x7f05000e;
		public static final int ligtBlue2 = 0x7f05000f;
		public static final int red = 0x7f050002;
		public static final int red_dan = 0x7f050003;
		public static final int skyblue = 0x7f050013;
		public static final int orange_yellow = 0x7f050015;
		public static final int middleBlue = 0x7f050010;
		public static final int milkWhite = 0x7f05000a;
		public static final int snow_white = 0x7f050008;
		public static final int tianlan = 0x7f050017;
		public static final int white = 0x7f050006;
		public static final int login_clickborder_color = 0x7f050020;
		public static final int login_normalborder_color = 0x7f050021;
		public static final int login_button_normal = 0x7f050022;
		public static final int login_button_click = 0x7f050023;
		public static final int login_anonybtn_normal = 0x7f050025;
		public static final int login_anonybtn_click = 0x7f050024;
		public static final int pause = 0x7f05002a;
		public static final int transparent = 0x7f050014;
	}
	public static final class dimen {
		public static final int text_px2 = 0x7f060000;
		public static final int text_px3 = 0x7f060001;
		public static final int text_px4 = 0x7f060002;
		public static final int text_px5 = 0x7f060003;
		public static final int text_defaultPx6 = 0x7f060004;
		public static final int text_px7 = 0x7f060005;
		public static final int text_px8 = 0x7f060006;
		public static final int text_px9 = 0x7f060007;
		public static final int text_px10 = 0x7f060008;
		public static final int activity_vertical_margin = 0x7f060009;
		public static final int activity_horizontal_margin = 0x7f06000a;
		public static final int b_head_padding = 0x7f06000b;
		public static final int b_list_padding = 0x7f06000c;
		public static final int b_list_divider_height = 0x7f06000d;
		public static final int b_list_item_height = 0x7f06000e;
		public static final int b_list_item_margin = 0x7f06000f;
		public static final int b_list_item_btn_width = 0x7f060010;
		public static final int b_list_item_btn_height = 0x7f060011;
		public static final int v_line_head_padding = 0x7f060012;
		public static final int v_line_head_margin = 0x7f060013;
		public static final int v_line_btn_margin = 0x7f060014;
		public static final int v_btn_width = 0x7f060015;
		public static final int v_btn_height = 0x7f060016;
		public static final int v_width_local = 0x7f060017;
		public static final int v_height_local = 0x7f060018;
		public static final int v_margin_local = 0x7f060019;
		public static final int v_width_pause_img = 0x7f06001a;
		public static final int v_height_pause_img = 0x7f06001b;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f02000d;
		public static final int img_accept_normal = 0x7f02000e;
		public static final int img_accept_press = 0x7f02000f;
		public static final int img_activity_bg = 0x7f020010;
		public static final int img_business_btn_normal = 0x7f020011;
		public static final int img_business_btn_press = 0x7f020012;
		public static final int img_business_item1 = 0x7f020013;
		public static final int img_business_item2 = 0x7f020014;
		public static final int img_business_item3 = 0x7f020015;
		public static final int img_business_item4 = 0x7f020016;
		public static final int img_camera_normal = 0x7f020017;
		public static final int img_camera_press = 0x7f020018;
		public static final int img_handfree_normal = 0x7f020019;
		public static final int img_handfree_press = 0x7f02001a;
		public static final int img_handup_normal = 0x7f02001b;
		public static final int img_handup_press = 0x7f02001c;
		public static final int img_main_business_bg = 0x7f02001d;
		public static final int img_pause_server = 0x7f02001e;
		public static final int img_pause_tip = 0x7f02001f;
		public static final int selector_btn_accept = 0x7f020031;
		public static final int selector_btn_business = 0x7f020032;
		public static final int selector_btn_camera = 0x7f020033;
		public static final int selector_btn_handfree = 0x7f020034;
		public static final int selector_btn_handup = 0x7f020035;
		public static final int halftranslucent = 0x7f020037;
		public static final int black = 0x7f020038;
	}
	public static final class id {
		public static final int action_settings = 0x7f0a004e;
		public static final int button1 = 0x7f0a0022;
		public static final int editTextIp = 0x7f0a0026;
		public static final int tvVersion = 0x7f0a0027;
		public static final int layout_head = 0x7f0a0038;
		public static final int ivFenvifen = 0x7f0a0039;
		public static final int linearLayout_text = 0x7f0a0034;
		public static final int txtView_name = 0x7f0a0035;
		public static final int txtView_desc = 0x7f0a0036;
		public static final int btn_call = 0x7f0a0037;
		public static final int listView_business = 0x7f0a003a;
		public static final int tvLine = 0x7f0a000e;
		public static final int textView1 = 0x7f0a001d;
		public static final int relLayoutMain = 0x7f0a001e;
		public static final int progressBar = 0x7f0a001f;
		public static final int tvState = 0x7f0a0020;
		public static final int pb_login_progressBar = 0x7f0a002e;
        public static final int tv_msg = 0x7f0a002f;
        public static final int frameLayoutLineCamera = 0x7f0a0044;
        public static final int relLine = 0x7f0a0043;
        public static final int flConfLocal = 0x7f0a0018;
        public static final int flConfRemote = 0x7f0a0017;
        public static final int relTalking = 0x7f0a0045;
        public static final int linearLPause = 0x7f0a0046;
        public static final int tvPauseShow = 0x7f0a0048;
        public static final int ivPauseShow = 0x7f0a0047;
        public static final int linLayoutBtn = 0x7f0a0049;
        public static final int ivHandfree = 0x7f0a004a;
        public static final int ivAgree = 0x7f0a004b;
        public static final int ivHandup = 0x7f0a004c;
        public static final int ivCamera = 0x7f0a004d;
	}
	public static final class layout {
		public static final int activity_custom = 0x7f030001;
		public static final int activity_main1 = 0x7f030004;
		public static final int activity_main = 0x7f030003;
		public static final int activity_server = 0x7f030005;
		public static final int dialog_loading = 0x7f030009;
		public static final int list_item_business = 0x7f03000b;
		public static final int main_business = 0x7f03000c;
		public static final int main_video_call = 0x7f03000e;
	}
	public static final class menu {
		public static final int main = 0x7f090000;
	}
	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int enter1 = 0x7f070001;
		public static final int enter2 = 0x7f070002;
		public static final int activity_name = 0x7f070003;
		public static final int activity_name2 = 0x7f070004;
		public static final int ip = 0x7f070005;
		public static final int user = 0x7f070006;
		public static final int pwd = 0x7f070007;
		public static final int destroy = 0x7f070008;
		public static final int loading = 0x7f070009;
		public static final int mode = 0x7f07000a;
		public static final int m1 = 0x7f07000b;
		public static final int m2 = 0x7f07000c;
		public static final int usertype = 0x7f07000d;
		public static final int validate = 0x7f07000e;
		public static final int csip = 0x7f07000f;
		public static final int business_usetype1 = 0x7f070010;
		public static final int business_usetype2 = 0x7f070011;
		public static final int str_login_set_state = 0x7f070012;
		public static final int login_state_init = 0x7f070013;
		public static final int login_state_loading = 0x7f070014;
		public static final int login_state_logining = 0x7f070015;
		public static final int login_state_disconnect = 0x7f070016;
		public static final int login_state_connecting = 0x7f070017;
		public static final int login_state_connected = 0x7f070018;
		public static final int login_state_connect_busy = 0x7f07001a;
		public static final int login_state_connect_fail = 0x7f07001b;
		public static final int login_state_reconnected = 0x7f070019;
		public static final int login_state_success = 0x7f07001c;
		public static final int login_state_fail = 0x7f07001d;
		public static final int login_state_out = 0x7f07001e;
		public static final int str_net_cannot_work = 0x7f07001f;
		public static final int callcenter_service_stop = 0x7f070020;
		public static final int error_user = 0x7f070021;
		public static final int error_pwd = 0x7f070022;
		public static final int error_online = 0x7f070023;
		public static final int error_relogin = 0x7f070025;
		public static final int error_usertype = 0x7f070024;
		public static final int service_pause = 0x7f07002f;
		public static final int exit_callcenter_stop = 0x7f07002d;
		public static final int exit_line_update_business = 0x7f07002e;
		public static final int str_exit_msg = 0x7f070026;
		public static final int business_title = 0x7f070028;
		public static final int video_title = 0x7f070029;
		public static final int str_calling = 0x7f070027;
		public static final int error_server_lineup = 0x7f07002a;
		public static final int error_server_answer = 0x7f07002b;
		public static final int server_huaup = 0x7f07002c;
		public static final int model_audio = 0x7f070030;
		public static final int str_no_server_online = 0x7f070031;
		public static final int str_call_server_offline = 0x7f070032;
		public static final int str_call_server_online = 0x7f070033;
		public static final int str_call_stop = 0x7f070034;
		public static final int p2p_huaup = 0x7f070035;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int dialog = 0x7f080002;
	}

}
