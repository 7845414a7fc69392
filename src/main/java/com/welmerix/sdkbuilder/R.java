package com.welmerix.sdkbuilder;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int fadeAnimation=0x7f010000;
        public static final int textPadding=0x7f010001;
        public static final int textSizeSP=0x7f010002;
        public static final int emptyText=0x7f010003;
        public static final int errorText=0x7f010004;
        /**  圆形图片属性
         */
        public static final int border_width=0x7f010005;
        /**  圆形图片属性
         */
        public static final int border_color=0x7f010006;
        /**  圆形图片属性
         */
        public static final int shadow_color=0x7f010007;
        /**  圆形图片属性。
         */
        public static final int shadow_width=0x7f010008;
        /**  自定义View属性
         */
        public static final int emptyLayout=0x7f010009;
        /**  自定义View属性
         */
        public static final int errorLayout=0x7f01000a;
        /**  自定义View属性
         */
        public static final int loadingLayout=0x7f01000b;
        /**  圆角Framelayout 圆角半径
         */
        public static final int radius=0x7f01000c;
        /**  圆角Framelayout 左上角圆角大小
         */
        public static final int topLeftRadius=0x7f01000d;
        /**  圆角Framelayout 右上角圆角大小
         */
        public static final int topRightRadius=0x7f01000e;
        /**  圆角Framelayout底左角圆角大小
         */
        public static final int bottomLeftRadius=0x7f01000f;
        /**  圆角Framelayout 底右角圆角大小
         */
        public static final int bottomRightRadius=0x7f010010;
        /**  btn
         */
        public static final int btnSolidColor=0x7f010011;
        /**  btn
         */
        public static final int btnStrokeColor=0x7f010012;
        /**  btn
         */
        public static final int btnStrokeWidth=0x7f010013;
        /**  btn
         */
        public static final int btnStrokeDashWidth=0x7f010014;
        /**  btn
         */
        public static final int btnStrokeDashGap=0x7f010015;
        /**  btn
         */
        public static final int btnCornerRadius=0x7f010016;
        /**  btn按下时overlay的颜色，值越大，透明度越大。
         */
        public static final int btnPressedRatio=0x7f010017;
    }
    public static final class drawable {
        public static final int alert_bg=0x7f020000;
        public static final int alert_btn_left_pressed=0x7f020001;
        public static final int alert_btn_right_pressed=0x7f020002;
        public static final int alert_btn_single_pressed=0x7f020003;
        public static final int alertdialog_left_selector=0x7f020004;
        public static final int alertdialog_right_selector=0x7f020005;
        public static final int alertdialog_single_selector=0x7f020006;
        public static final int bg=0x7f020007;
        public static final int bg_img=0x7f020008;
        public static final int ic_loading_white_01=0x7f020009;
        public static final int ic_loading_white_02=0x7f02000a;
        public static final int ic_loading_white_03=0x7f02000b;
        public static final int ic_loading_white_04=0x7f02000c;
        public static final int ic_loading_white_05=0x7f02000d;
        public static final int ic_loading_white_06=0x7f02000e;
        public static final int ic_loading_white_07=0x7f02000f;
        public static final int ic_loading_white_08=0x7f020010;
        public static final int ic_loading_white_09=0x7f020011;
        public static final int ic_loading_white_10=0x7f020012;
        public static final int ic_loading_white_11=0x7f020013;
        public static final int ic_loading_white_12=0x7f020014;
        public static final int my_gift_selection_selector_copy=0x7f020015;
        public static final int payment_hollow_selector_bottom=0x7f020016;
        public static final int payment_red_selector_bottom=0x7f020017;
        public static final int smc_loading=0x7f020018;
        public static final int smc_splash=0x7f020019;
        public static final int trans_bg=0x7f02001a;
        public static final int ungaeme_edit_clear=0x7f02001b;
        public static final int evrelio_arrow_down=0x7f02001c;
        public static final int evrelio_arrow_up=0x7f02001d;
        public static final int evrelio_check_black=0x7f02001e;
        public static final int evrelio_check_black_pressed=0x7f02001f;
        public static final int evrelio_check_red=0x7f020020;
        public static final int evrelio_check_red_normal=0x7f020021;
        public static final int evrelio_check_red_pressed=0x7f020022;
        public static final int evrelio_circle_white_light_bg=0x7f020023;
        public static final int evrelio_common_act_bg=0x7f020024;
        public static final int evrelio_common_act_bg_white_light=0x7f020025;
        public static final int evrelio_common_act_gray_bg=0x7f020026;
        public static final int evrelio_common_dialog_selection_selector_bottom=0x7f020027;
        public static final int evrelio_common_dialog_selection_selector_center=0x7f020028;
        public static final int evrelio_common_dialog_selection_selector_singleton=0x7f020029;
        public static final int evrelio_common_dialog_selection_selector_top=0x7f02002a;
        public static final int evrelio_common_edit_bg=0x7f02002b;
        public static final int evrelio_common_title_bg=0x7f02002c;
        public static final int evrelio_coner_black_tran_bg=0x7f02002d;
        public static final int evrelio_coner_gray_light_bg=0x7f02002e;
        public static final int evrelio_coner_white_bg=0x7f02002f;
        public static final int evrelio_coner_white_light_bg=0x7f020030;
        public static final int evrelio_coner_white_light_gray=0x7f020031;
        public static final int evrelio_define_empty=0x7f020032;
        public static final int evrelio_edit_common_bg=0x7f020033;
        public static final int evrelio_float_anim_background=0x7f020034;
        public static final int evrelio_float_logo=0x7f020035;
        public static final int evrelio_ic_arrow_white=0x7f020036;
        public static final int evrelio_ic_back=0x7f020037;
        public static final int evrelio_ic_change_user=0x7f020038;
        public static final int evrelio_ic_close=0x7f020039;
        public static final int evrelio_ic_dot_progress=0x7f02003a;
        public static final int evrelio_ic_edit_mobile=0x7f02003b;
        public static final int evrelio_ic_edit_passwd=0x7f02003c;
        public static final int evrelio_ic_edit_passwd_black=0x7f02003d;
        public static final int evrelio_ic_edit_smscode=0x7f02003e;
        public static final int evrelio_ic_edit_user=0x7f02003f;
        public static final int evrelio_ic_expandable=0x7f020040;
        public static final int evrelio_ic_gray_check_normal=0x7f020041;
        public static final int evrelio_ic_header_gray=0x7f020042;
        public static final int evrelio_ic_loading_dot_1=0x7f020043;
        public static final int evrelio_ic_loading_dot_2=0x7f020044;
        public static final int evrelio_ic_loading_dot_3=0x7f020045;
        public static final int evrelio_ic_login_success=0x7f020046;
        public static final int evrelio_ic_pay_success=0x7f020047;
        public static final int evrelio_ic_recharge_back_gray=0x7f020048;
        public static final int evrelio_ic_recharge_back_red=0x7f020049;
        public static final int evrelio_ic_recharge_hot=0x7f02004a;
        public static final int evrelio_ic_recharge_other=0x7f02004b;
        public static final int evrelio_ic_recharge_skip=0x7f02004c;
        public static final int evrelio_ic_recharge_success=0x7f02004d;
        public static final int evrelio_ic_recharge_transaction=0x7f02004e;
        public static final int evrelio_ic_red_check_press=0x7f02004f;
        public static final int evrelio_ic_right=0x7f020050;
        public static final int evrelio_ic_shield=0x7f020051;
        public static final int evrelio_ic_title_question=0x7f020052;
        public static final int evrelio_image_float_logo=0x7f020053;
        public static final int evrelio_image_float_red_dot=0x7f020054;
        public static final int evrelio_login_logo=0x7f020055;
        public static final int evrelio_logo=0x7f020056;
        public static final int evrelio_pay_check=0x7f020057;
        public static final int evrelio_progress_drawable_white=0x7f020058;
        public static final int evrelio_recharge_method_alipay=0x7f020059;
        public static final int evrelio_recharge_method_bank=0x7f02005a;
        public static final int evrelio_recharge_method_pptv=0x7f02005b;
        public static final int evrelio_recharge_method_wechat=0x7f02005c;
        public static final int evrelio_rectangle_gary_light_bg=0x7f02005d;
        public static final int evrelio_request_error=0x7f02005e;
        public static final int evrelio_request_no_network=0x7f02005f;
        public static final int evrelio_sdk_float_logo=0x7f020060;
        public static final int evrelio_sdk_image_float_logo=0x7f020061;
        public static final int evrelio_sdk_login_logo=0x7f020062;
        public static final int evrelio_selector_btn_back_gray=0x7f020063;
        public static final int evrelio_selector_gray_red=0x7f020064;
        public static final int evrelio_solid_gray=0x7f020065;
        public static final int evrelio_solid_red=0x7f020066;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int default_empty=0x7f030001;
        public static final int default_error=0x7f030002;
        public static final int default_loading=0x7f030003;
        public static final int default_text=0x7f030004;
        public static final int dialog_bottom_menu=0x7f030005;
        public static final int layout_express_smc=0x7f030006;
        public static final int welmerix_frag_pay_center=0x7f030007;
        public static final int welmerix_fragment_activity=0x7f030008;
        public static final int welmerix_view_title_default=0x7f030009;
        public static final int evrelio_act_user=0x7f03000a;
        public static final int evrelio_frag_bind_mobile=0x7f03000b;
        public static final int evrelio_frag_change_passwd=0x7f03000c;
        public static final int evrelio_frag_forget_passwd=0x7f03000d;
        public static final int evrelio_frag_login=0x7f03000e;
        public static final int evrelio_frag_login_auto=0x7f03000f;
        public static final int evrelio_frag_login_auto_success=0x7f030010;
        public static final int evrelio_frag_main=0x7f030011;
        public static final int evrelio_frag_menu_web=0x7f030012;
        public static final int evrelio_frag_notice=0x7f030013;
        public static final int evrelio_frag_pay_center=0x7f030014;
        public static final int evrelio_frag_recharge_info=0x7f030015;
        public static final int evrelio_frag_recharge_method=0x7f030016;
        public static final int evrelio_frag_recharge_success=0x7f030017;
        public static final int evrelio_frag_register_auto=0x7f030018;
        public static final int evrelio_frag_register_mobile=0x7f030019;
        public static final int evrelio_frag_register_success=0x7f03001a;
        public static final int evrelio_frag_unbind_mobile=0x7f03001b;
        public static final int evrelio_frag_user_center=0x7f03001c;
        public static final int evrelio_item_main_menu=0x7f03001d;
        public static final int evrelio_item_recharge_list=0x7f03001e;
        public static final int evrelio_item_recharge_method=0x7f03001f;
        public static final int evrelio_item_userlist=0x7f030020;
        public static final int evrelio_item_voucher=0x7f030021;
        public static final int evrelio_item_voucher_line=0x7f030022;
        public static final int evrelio_pay_web_common=0x7f030023;
        public static final int evrelio_progress_dialog=0x7f030024;
        public static final int evrelio_view_cancel=0x7f030025;
        public static final int evrelio_view_float_menu=0x7f030026;
        public static final int evrelio_view_title_default=0x7f030027;
        public static final int evrelio_view_toast=0x7f030028;
        public static final int evrelio_view_userlist=0x7f030029;
        public static final int evrelio_web_common=0x7f03002a;
        public static final int view_alertdialog=0x7f03002b;
    }
    public static final class dimen {
        public static final int evrelio_title_height=0x7f060000;
    }
    public static final class id {
        public static final int hierarchy=0x7f070000;
        public static final int isexpand=0x7f070001;
        public static final int tag_first=0x7f070002;
        public static final int tag_four=0x7f070003;
        public static final int tag_second=0x7f070004;
        public static final int tag_third=0x7f070005;
        public static final int stadium=0x7f070006;
        public static final int login_btn=0x7f070007;
        public static final int repot_btn=0x7f070008;
        public static final int pay_btn=0x7f070009;
        public static final int logout_btn=0x7f07000a;
        public static final int evrelio_imv_request_no_network=0x7f07000b;
        public static final int emptyView_empty_error=0x7f07000c;
        public static final int evrelio_imv_request_error=0x7f07000d;
        public static final int emptyView_errorText=0x7f07000e;
        public static final int lay_container=0x7f07000f;
        public static final int btn_cancel=0x7f070010;
        public static final int mainwebview=0x7f070011;
        public static final int splash_layout=0x7f070012;
        public static final int linearLayout=0x7f070013;
        public static final int msg=0x7f070014;
        public static final int progressBar=0x7f070015;
        public static final int evrelio_bev_voucher_content=0x7f070016;
        public static final int evrelio_txt_order_money_lable=0x7f070017;
        public static final int evrelio_txt_order_money=0x7f070018;
        public static final int evrelio_lin_pay_method=0x7f070019;
        public static final int evrelio_imv_pay_method_arrow=0x7f07001a;
        public static final int evrelio_gv_pay_method_list=0x7f07001b;
        public static final int evrelio_txv_go_pay=0x7f07001c;
        public static final int lay_cancel=0x7f07001d;
        public static final int welmerix_frl_frame=0x7f07001e;
        public static final int evrelio_txv_pager_title=0x7f07001f;
        public static final int evrelio_imv_pager_back=0x7f070020;
        public static final int evrelio_imv_pager_right=0x7f070021;
        public static final int evrelio_imv_pager_fork=0x7f070022;
        public static final int evrelio_frl_frame=0x7f070023;
        public static final int evrelio_edt_bind_mobile=0x7f070024;
        public static final int evrelio_edt_bind_smscode=0x7f070025;
        public static final int evrelio_txv_bind_send_smscode=0x7f070026;
        public static final int evrelio_txv_go_bind_mobile=0x7f070027;
        public static final int evrelio_edt_old_passwd=0x7f070028;
        public static final int evrelio_edt_new_passwd=0x7f070029;
        public static final int evrelio_edt_new_passwd_again=0x7f07002a;
        public static final int evrelio_txv_go_change_passwd=0x7f07002b;
        public static final int evrelio_tex_customer_qq=0x7f07002c;
        public static final int evrelio_edt_find_mobile=0x7f07002d;
        public static final int evrelio_edt_find_newpasswd=0x7f07002e;
        public static final int evrelio_edt_find_smscode=0x7f07002f;
        public static final int evrelio_txv_register_send_smscode=0x7f070030;
        public static final int evrelio_txv_go_find=0x7f070031;
        public static final int evrelio_lin_login_root=0x7f070032;
        public static final int evrelio_logo_img=0x7f070033;
        public static final int evrelio_lin_user_input=0x7f070034;
        public static final int evrelio_edt_user=0x7f070035;
        public static final int evrelio_imv_user_arrow=0x7f070036;
        public static final int evrelio_edt_passwd=0x7f070037;
        public static final int evrelio_cb_remenber_passwd=0x7f070038;
        public static final int evrelio_cb_auto_login=0x7f070039;
        public static final int evrelio_txv_go_login=0x7f07003a;
        public static final int evrelio_txv_register_mobile=0x7f07003b;
        public static final int line_1=0x7f07003c;
        public static final int evrelio_txv_register_quick=0x7f07003d;
        public static final int line_2=0x7f07003e;
        public static final int evrelio_txv_forget_passwd=0x7f07003f;
        public static final int evrelio_imv_login_auto_header=0x7f070040;
        public static final int evrelio_txv_login_auto_nickname=0x7f070041;
        public static final int evrelio_txv_login_auto_logining=0x7f070042;
        public static final int evrelio_imv_login_auto_change=0x7f070043;
        public static final int evrelio_imv_login_auto_success=0x7f070044;
        public static final int evrelio_txv_login_success_nickname=0x7f070045;
        public static final int evrelio_rel_main_usercenter=0x7f070046;
        public static final int evrelio_imv_main_header=0x7f070047;
        public static final int evrelio_imv_main_nickname=0x7f070048;
        public static final int evrelio_imv_main_gold=0x7f070049;
        public static final int evrelio_lin_main_menu=0x7f07004a;
        public static final int evrelio_bev_common_web_content=0x7f07004b;
        public static final int evrelio_wv_common_webview=0x7f07004c;
        public static final int evrelio_bev_notice_view=0x7f07004d;
        public static final int evrelio_wv_notice_webview=0x7f07004e;
        public static final int evrelio_txt_accout=0x7f07004f;
        public static final int evrelio_lin_voucher_layout=0x7f070050;
        public static final int evrelio_txt_order_voucher_lable=0x7f070051;
        public static final int evrelio_txt_order_voucher_count=0x7f070052;
        public static final int evrelio_imv_voucher_arrow=0x7f070053;
        public static final int evrelio_txt_voucher_total_value=0x7f070054;
        public static final int evrelio_lin_voucher_list=0x7f070055;
        public static final int evrelio_txt_order_gold_use_lable=0x7f070056;
        public static final int evrelio_ch_use_gold=0x7f070057;
        public static final int evrelio_txt_order_gold_use=0x7f070058;
        public static final int evrelio_txt_order_need_pay_lable=0x7f070059;
        public static final int evrelio_ch_order_need_pay=0x7f07005a;
        public static final int evrelio_txt_order_need_pay=0x7f07005b;
        public static final int evrelio_bev_content_recharge=0x7f07005c;
        public static final int evrelio_gv_recharge_list=0x7f07005d;
        public static final int umgame_edt_recharge_input_money=0x7f07005e;
        public static final int umgame_txv_recharge_input_gold=0x7f07005f;
        public static final int evrelio_txv_go_recharge=0x7f070060;
        public static final int evrelio_gv_recharge_method_list=0x7f070061;
        public static final int txv_skip=0x7f070062;
        public static final int txv_transaction=0x7f070063;
        public static final int txv_back=0x7f070064;
        public static final int view_line=0x7f070065;
        public static final int evrelio_txv_register_auto_accout_tips=0x7f070066;
        public static final int evrelio_edt_register_accout=0x7f070067;
        public static final int evrelio_edt_register_passwd=0x7f070068;
        public static final int evrelio_edt_register_remember_passwd=0x7f070069;
        public static final int evrelio_edt_register_auto_login=0x7f07006a;
        public static final int evrelio_txv_register_now=0x7f07006b;
        public static final int evrelio_txv_register_auto_agree=0x7f07006c;
        public static final int txv_register_auto_agree=0x7f07006d;
        public static final int evrelio_edt_register_mobile=0x7f07006e;
        public static final int evrelio_edt_register_smscode=0x7f07006f;
        public static final int evrelio_txv_register_mobile_agree=0x7f070070;
        public static final int evrelio_register_success_root=0x7f070071;
        public static final int evrelio_register_bottom_button=0x7f070072;
        public static final int evrelio_txv_register_save=0x7f070073;
        public static final int evrelio_txv_register_i_know=0x7f070074;
        public static final int evrelio_txv_register_count=0x7f070075;
        public static final int evrelio_txv_register_accout=0x7f070076;
        public static final int evrelio_prompt=0x7f070077;
        public static final int txv_unbind_mobile=0x7f070078;
        public static final int evrelio_txv_unbind_send_smscode=0x7f070079;
        public static final int evrelio_edt_unbind_smscode=0x7f07007a;
        public static final int evrelio_txv_go_unbind_mobile=0x7f07007b;
        public static final int evrelio_imv_menu_icon=0x7f07007c;
        public static final int evrelio_txv_menu_text=0x7f07007d;
        public static final int evrelio_txv_recharge_item=0x7f07007e;
        public static final int evrelio_imv_recharge_hot=0x7f07007f;
        public static final int evrelio_imv_recharge_method_icon=0x7f070080;
        public static final int evrelio_txv_recharge_method_title=0x7f070081;
        public static final int evrelio_txv_user_accout=0x7f070082;
        public static final int evrelio_imv_user_delete=0x7f070083;
        public static final int evrelio_txt_voucher_value=0x7f070084;
        public static final int evrelio_txv_voucher_name=0x7f070085;
        public static final int evrelio_txv_voucher_restrict_value=0x7f070086;
        public static final int evrelio_ch_use_voucher=0x7f070087;
        public static final int evrelio_nav_lay=0x7f070088;
        public static final int evrelio_frl_web_content=0x7f070089;
        public static final int evrelio_close_button=0x7f07008a;
        public static final int body=0x7f07008b;
        public static final int pay_tip1=0x7f07008c;
        public static final int evrelio_recharge_romptp=0x7f07008d;
        public static final int layout_continue=0x7f07008e;
        public static final int btn_continue=0x7f07008f;
        public static final int btn_complete=0x7f070090;
        public static final int evrelio_float_game_menu=0x7f070091;
        public static final int evrelio_float_game_frl=0x7f070092;
        public static final int evrelio_float_game_logo=0x7f070093;
        public static final int evrelio_float_game_loader=0x7f070094;
        public static final int evrelio_float_game_red_dot=0x7f070095;
        public static final int evrelio_txv_toast_message=0x7f070096;
        public static final int evrelio_lv_userlist=0x7f070097;
        public static final int lLayout_bg=0x7f070098;
        public static final int txt_title=0x7f070099;
        public static final int txt_msg=0x7f07009a;
        public static final int txt_code=0x7f07009b;
        public static final int btn_copy=0x7f07009c;
        public static final int btn_neg=0x7f07009d;
        public static final int img_line=0x7f07009e;
        public static final int btn_pos=0x7f07009f;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int dialog_copy=0x7f080001;
        public static final int loading=0x7f080002;
        public static final int tandy_ch=0x7f080003;
        public static final int tandy_pid=0x7f080004;
        public static final int tandy_project_name=0x7f080005;
        public static final int tandy_pv=0x7f080006;
        public static final int evrelio_dialog_send_smscode_message=0x7f080007;
        public static final int evrelio_dialog_send_smscode_title=0x7f080008;
        public static final int evrelio_hint_input_new_passwd=0x7f080009;
        public static final int evrelio_hint_input_new_passwd_agin=0x7f08000a;
        public static final int evrelio_hint_input_old_passwd=0x7f08000b;
        public static final int evrelio_hint_login_accout=0x7f08000c;
        public static final int evrelio_hint_login_password=0x7f08000d;
        public static final int evrelio_hint_register_accout=0x7f08000e;
        public static final int evrelio_hint_register_input_mobile=0x7f08000f;
        public static final int evrelio_hint_register_passwd=0x7f080010;
        public static final int evrelio_hint_register_smscode=0x7f080011;
        public static final int evrelio_lable_back_game=0x7f080012;
        public static final int evrelio_lable_change_passwd_new=0x7f080013;
        public static final int evrelio_lable_change_passwd_new_again=0x7f080014;
        public static final int evrelio_lable_change_passwd_old=0x7f080015;
        public static final int evrelio_lable_completion_transaction=0x7f080016;
        public static final int evrelio_lable_forget_passwd_ok=0x7f080017;
        public static final int evrelio_lable_forget_passwd_service_contact=0x7f080018;
        public static final int evrelio_lable_forget_passwd_unbind_mobile=0x7f080019;
        public static final int evrelio_lable_forget_password=0x7f08001a;
        public static final int evrelio_lable_login_auto_login=0x7f08001b;
        public static final int evrelio_lable_login_forget_password=0x7f08001c;
        public static final int evrelio_lable_login_login=0x7f08001d;
        public static final int evrelio_lable_login_mobile_regiest=0x7f08001e;
        public static final int evrelio_lable_login_quick_regiest=0x7f08001f;
        public static final int evrelio_lable_login_remember_passwd=0x7f080020;
        public static final int evrelio_lable_pay_right_now=0x7f080021;
        public static final int evrelio_lable_pay_success=0x7f080022;
        public static final int evrelio_lable_register_get_smscode=0x7f080023;
        public static final int evrelio_lable_register_now=0x7f080024;
        public static final int evrelio_lable_register_smscode_time_left=0x7f080025;
        public static final int evrelio_lable_register_success_accout=0x7f080026;
        public static final int evrelio_lable_register_success_i_known=0x7f080027;
        public static final int evrelio_lable_register_success_register=0x7f080028;
        public static final int evrelio_lable_register_success_save_to_photo=0x7f080029;
        public static final int evrelio_lable_register_success_text=0x7f08002a;
        public static final int evrelio_lable_request_error=0x7f08002b;
        public static final int evrelio_lable_request_no_network=0x7f08002c;
        public static final int evrelio_lable_retry=0x7f08002d;
        public static final int evrelio_lable_secod_back_game=0x7f08002e;
        public static final int evrelio_lable_select_header_from_photo=0x7f08002f;
        public static final int evrelio_lable_user_gold=0x7f080030;
        public static final int evrelio_lable_voucher_no_restrict_value=0x7f080031;
        public static final int evrelio_lable_voucher_restrict_value=0x7f080032;
        public static final int evrelio_lable_your_mobile=0x7f080033;
        public static final int evrelio_lale_recharge_again=0x7f080034;
        public static final int evrelio_lale_recharge_back_game=0x7f080035;
        public static final int evrelio_lale_recharge_golde_unit=0x7f080036;
        public static final int evrelio_lale_recharge_money=0x7f080037;
        public static final int evrelio_lale_recharge_money_other=0x7f080038;
        public static final int evrelio_lale_recharge_money_other1=0x7f080039;
        public static final int evrelio_lale_recharge_money_slect=0x7f08003a;
        public static final int evrelio_lale_recharge_money_unit=0x7f08003b;
        public static final int evrelio_lale_recharge_right_now=0x7f08003c;
        public static final int evrelio_lale_recharge_success=0x7f08003d;
        public static final int evrelio_network_error=0x7f08003e;
        public static final int evrelio_permission_button_cancle=0x7f08003f;
        public static final int evrelio_permission_button_setting=0x7f080040;
        public static final int evrelio_permission_read_phone_state=0x7f080041;
        public static final int evrelio_permission_read_write_external_storge=0x7f080042;
        public static final int evrelio_permission_read_write_external_storge_and_read_phone_state=0x7f080043;
        public static final int evrelio_permission_retry=0x7f080044;
        public static final int evrelio_permisssion_msg_settings_dialog=0x7f080045;
        public static final int evrelio_permisssion_title_settings_dialog=0x7f080046;
        public static final int evrelio_real_name_authentication=0x7f080047;
        public static final int evrelio_recharge_complete=0x7f080048;
        public static final int evrelio_recharge_continue=0x7f080049;
        public static final int evrelio_recharge_reorder=0x7f08004a;
        public static final int evrelio_recharge_romptp1=0x7f08004b;
        public static final int evrelio_recharge_romptp2=0x7f08004c;
        public static final int evrelio_recharge_romptp3=0x7f08004d;
        public static final int evrelio_register_auto_accout_tips=0x7f08004e;
        public static final int evrelio_register_auto_accout_tips_prefix=0x7f08004f;
        public static final int evrelio_register_auto_agree=0x7f080050;
        public static final int evrelio_register_auto_agree_suffix=0x7f080051;
        public static final int evrelio_retry_button=0x7f080052;
        public static final int evrelio_title_bind_change_mobile=0x7f080053;
        public static final int evrelio_title_bind_mobile=0x7f080054;
        public static final int evrelio_title_change_passwd=0x7f080055;
        public static final int evrelio_title_notice=0x7f080056;
        public static final int evrelio_title_pay_center=0x7f080057;
        public static final int evrelio_title_recharge_info=0x7f080058;
        public static final int evrelio_title_recharge_method=0x7f080059;
        public static final int evrelio_title_recharge_success=0x7f08005a;
        public static final int evrelio_title_register_auto=0x7f08005b;
        public static final int evrelio_title_register_mobile=0x7f08005c;
        public static final int evrelio_title_register_success=0x7f08005d;
        public static final int evrelio_title_unbind_mobile=0x7f08005e;
        public static final int evrelio_title_user_center=0x7f08005f;
        public static final int evrelio_toast_account_cannot_empty=0x7f080060;
        public static final int evrelio_toast_account_length_error=0x7f080061;
        public static final int evrelio_toast_account_not_legal=0x7f080062;
        public static final int evrelio_toast_bind_mobile_fail=0x7f080063;
        public static final int evrelio_toast_change_face_url=0x7f080064;
        public static final int evrelio_toast_change_passwd_error=0x7f080065;
        public static final int evrelio_toast_check_change_phone_fail=0x7f080066;
        public static final int evrelio_toast_copy_success=0x7f080067;
        public static final int evrelio_toast_forgot_passwd_fail=0x7f080068;
        public static final int evrelio_toast_get_smscode_fail=0x7f080069;
        public static final int evrelio_toast_mobile_format_error=0x7f08006a;
        public static final int evrelio_toast_network_cannot_connect=0x7f08006b;
        public static final int evrelio_toast_network_request_error=0x7f08006c;
        public static final int evrelio_toast_new_again_passwd_cannot_empty=0x7f08006d;
        public static final int evrelio_toast_new_passwd_cannot_empty=0x7f08006e;
        public static final int evrelio_toast_new_passwd_cannot_match=0x7f08006f;
        public static final int evrelio_toast_not_media_mounted=0x7f080070;
        public static final int evrelio_toast_old_passwd_cannot_empty=0x7f080071;
        public static final int evrelio_toast_passwd_cannot_empty=0x7f080072;
        public static final int evrelio_toast_passwd_length_error=0x7f080073;
        public static final int evrelio_toast_passwd_not_legal=0x7f080074;
        public static final int evrelio_toast_recharge_cancle=0x7f080075;
        public static final int evrelio_toast_recharge_cannot_empty=0x7f080076;
        public static final int evrelio_toast_recharge_fail=0x7f080077;
        public static final int evrelio_toast_recharge_max=0x7f080078;
        public static final int evrelio_toast_smscode_cannot_empty=0x7f080079;
        public static final int evrelio_toast_view_save_to_photo=0x7f08007a;
        public static final int evrelio_unbind_mobile_smscode_tips=0x7f08007b;
    }
    public static final class style {
        public static final int AlertDialogStyle=0x7f090000;
        public static final int Animation_Bottom_Rising=0x7f090001;
        public static final int AppTheme=0x7f090002;
        public static final int WELMERIX_ActivityDialog=0x7f090003;
        public static final int Theme_Light_NoTitle_Dialog=0x7f090004;
        public static final int Theme_Light_NoTitle_NoShadow_Dialog=0x7f090005;
        public static final int EvrelioTheme_ActivityDialog=0x7f090006;
        public static final int EvrelioTheme_ActivityDialog1=0x7f090007;
        public static final int EvrelioTheme_ActivityDialogCanTouch=0x7f090008;
        public static final int EvrelioTheme_Transparent=0x7f090009;
        public static final int evrelio_progress_dialog=0x7f09000a;
        public static final int evrelio_progress_style=0x7f09000b;
        public static final int evrelio_user_edit_input=0x7f09000c;
        public static final int evrelio_user_text_default=0x7f09000d;
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int colorAccent=0x7f050001;
        public static final int colorPrimary=0x7f050002;
        public static final int colorPrimaryDark=0x7f050003;
        public static final int gray_light_2=0x7f050004;
        public static final int gray_light_3=0x7f050005;
        public static final int gray_light_4=0x7f050006;
        public static final int main_tone=0x7f050007;
        public static final int evrelio_balck=0x7f050008;
        public static final int evrelio_balck_text_default=0x7f050009;
        public static final int evrelio_balck_tran=0x7f05000a;
        public static final int evrelio_black_light=0x7f05000b;
        public static final int evrelio_blue=0x7f05000c;
        public static final int evrelio_blue_dark=0x7f05000d;
        public static final int evrelio_blue_red=0x7f05000e;
        public static final int evrelio_gray_1=0x7f05000f;
        public static final int evrelio_gray_2=0x7f050010;
        public static final int evrelio_gray_3=0x7f050011;
        public static final int evrelio_gray_4=0x7f050012;
        public static final int evrelio_gray_line=0x7f050013;
        public static final int evrelio_gray_line2=0x7f050014;
        public static final int evrelio_gray_text_hint_default=0x7f050015;
        public static final int evrelio_red=0x7f050016;
        public static final int evrelio_red_light=0x7f050017;
        public static final int white=0x7f050018;
    }
    public static final class anim {
        public static final int smc_progress=0x7f040000;
        public static final int evrelio_h_fragment_enter=0x7f040001;
        public static final int evrelio_h_fragment_exit=0x7f040002;
        public static final int evrelio_h_fragment_pop_enter=0x7f040003;
        public static final int evrelio_h_fragment_pop_exit=0x7f040004;
        public static final int evrelio_no_anim=0x7f040005;
        public static final int evrelio_pop_exit_no_anim=0x7f040006;
        public static final int evrelio_slide_in_bottom=0x7f040007;
        public static final int evrelio_slide_in_right=0x7f040008;
        public static final int evrelio_slide_out_bottom=0x7f040009;
        public static final int evrelio_slide_out_left=0x7f04000a;
        public static final int evrelio_v_fragment_enter=0x7f04000b;
        public static final int evrelio_v_fragment_exit=0x7f04000c;
        public static final int evrelio_v_fragment_pop_enter=0x7f04000d;
        public static final int evrelio_v_fragment_pop_exit=0x7f04000e;
    }
    public static final class styleable {
        /** Attributes that can be used with a BaseEmptyView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #BaseEmptyView_fadeAnimation fadeAnimation}</code></td><td></td></tr>
           </table>
           @see #BaseEmptyView_fadeAnimation
         */
        public static final int[] BaseEmptyView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#fadeAnimation}
          attribute's value can be found in the {@link #BaseEmptyView} array.
        */
        public static final int BaseEmptyView_fadeAnimation = 0;
        /** Attributes that can be used with a BasicEmptyView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #BasicEmptyView_emptyText emptyText}</code></td><td></td></tr>
           <tr><td><code>{@link #BasicEmptyView_errorText errorText}</code></td><td></td></tr>
           <tr><td><code>{@link #BasicEmptyView_textPadding textPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #BasicEmptyView_textSizeSP textSizeSP}</code></td><td></td></tr>
           </table>
           @see #BasicEmptyView_emptyText
           @see #BasicEmptyView_errorText
           @see #BasicEmptyView_textPadding
           @see #BasicEmptyView_textSizeSP
         */
        public static final int[] BasicEmptyView = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#emptyText}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_emptyText = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#errorText}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_errorText = 3;
        /**
          <p>This symbol is the offset where the {@link R.attr#textPadding}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_textPadding = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#textSizeSP}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_textSizeSP = 1;
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color border_color}</code></td><td>	圆形图片属性</td></tr>
           <tr><td><code>{@link #CircleImageView_border_width border_width}</code></td><td>	圆形图片属性</td></tr>
           <tr><td><code>{@link #CircleImageView_shadow_color shadow_color}</code></td><td>	圆形图片属性</td></tr>
           <tr><td><code>{@link #CircleImageView_shadow_width shadow_width}</code></td><td>	圆形图片属性。</td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
           @see #CircleImageView_shadow_color
           @see #CircleImageView_shadow_width
         */
        public static final int[] CircleImageView = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
        public static final int CircleImageView_border_width = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#shadow_color}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
        public static final int CircleImageView_shadow_color = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#shadow_width}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
        public static final int CircleImageView_shadow_width = 3;
        /** Attributes that can be used with a CustomEmptyView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CustomEmptyView_emptyLayout emptyLayout}</code></td><td>	自定义View属性</td></tr>
           <tr><td><code>{@link #CustomEmptyView_errorLayout errorLayout}</code></td><td>	自定义View属性</td></tr>
           <tr><td><code>{@link #CustomEmptyView_loadingLayout loadingLayout}</code></td><td>	自定义View属性</td></tr>
           </table>
           @see #CustomEmptyView_emptyLayout
           @see #CustomEmptyView_errorLayout
           @see #CustomEmptyView_loadingLayout
         */
        public static final int[] CustomEmptyView = {
            0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#emptyLayout}
          attribute's value can be found in the {@link #CustomEmptyView} array.
        */
        public static final int CustomEmptyView_emptyLayout = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#errorLayout}
          attribute's value can be found in the {@link #CustomEmptyView} array.
        */
        public static final int CustomEmptyView_errorLayout = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#loadingLayout}
          attribute's value can be found in the {@link #CustomEmptyView} array.
        */
        public static final int CustomEmptyView_loadingLayout = 2;
        /** 圆角fl的属性
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundAngleFrameLayout_bottomLeftRadius bottomLeftRadius}</code></td><td>	圆角Framelayout底左角圆角大小</td></tr>
           <tr><td><code>{@link #RoundAngleFrameLayout_bottomRightRadius bottomRightRadius}</code></td><td>	圆角Framelayout 底右角圆角大小</td></tr>
           <tr><td><code>{@link #RoundAngleFrameLayout_radius radius}</code></td><td>	圆角Framelayout 圆角半径</td></tr>
           <tr><td><code>{@link #RoundAngleFrameLayout_topLeftRadius topLeftRadius}</code></td><td>	圆角Framelayout 左上角圆角大小</td></tr>
           <tr><td><code>{@link #RoundAngleFrameLayout_topRightRadius topRightRadius}</code></td><td>	圆角Framelayout 右上角圆角大小</td></tr>
           </table>
           @see #RoundAngleFrameLayout_bottomLeftRadius
           @see #RoundAngleFrameLayout_bottomRightRadius
           @see #RoundAngleFrameLayout_radius
           @see #RoundAngleFrameLayout_topLeftRadius
           @see #RoundAngleFrameLayout_topRightRadius
         */
        public static final int[] RoundAngleFrameLayout = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#bottomLeftRadius}
          attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
        */
        public static final int RoundAngleFrameLayout_bottomLeftRadius = 3;
        /**
          <p>This symbol is the offset where the {@link R.attr#bottomRightRadius}
          attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
        */
        public static final int RoundAngleFrameLayout_bottomRightRadius = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#radius}
          attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
        */
        public static final int RoundAngleFrameLayout_radius = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#topLeftRadius}
          attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
        */
        public static final int RoundAngleFrameLayout_topLeftRadius = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#topRightRadius}
          attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
        */
        public static final int RoundAngleFrameLayout_topRightRadius = 2;
        /** 自定义Button属性
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundButton_btnCornerRadius btnCornerRadius}</code></td><td>	btn</td></tr>
           <tr><td><code>{@link #RoundButton_btnPressedRatio btnPressedRatio}</code></td><td>	btn按下时overlay的颜色，值越大，透明度越大。</td></tr>
           <tr><td><code>{@link #RoundButton_btnSolidColor btnSolidColor}</code></td><td>	btn</td></tr>
           <tr><td><code>{@link #RoundButton_btnStrokeColor btnStrokeColor}</code></td><td>	btn</td></tr>
           <tr><td><code>{@link #RoundButton_btnStrokeDashGap btnStrokeDashGap}</code></td><td>	btn</td></tr>
           <tr><td><code>{@link #RoundButton_btnStrokeDashWidth btnStrokeDashWidth}</code></td><td>	btn</td></tr>
           <tr><td><code>{@link #RoundButton_btnStrokeWidth btnStrokeWidth}</code></td><td>	btn</td></tr>
           </table>
           @see #RoundButton_btnCornerRadius
           @see #RoundButton_btnPressedRatio
           @see #RoundButton_btnSolidColor
           @see #RoundButton_btnStrokeColor
           @see #RoundButton_btnStrokeDashGap
           @see #RoundButton_btnStrokeDashWidth
           @see #RoundButton_btnStrokeWidth
         */
        public static final int[] RoundButton = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#btnCornerRadius}
          attribute's value can be found in the {@link #RoundButton} array.
        */
        public static final int RoundButton_btnCornerRadius = 5;
        /**
          <p>This symbol is the offset where the {@link R.attr#btnPressedRatio}
          attribute's value can be found in the {@link #RoundButton} array.
        */
        public static final int RoundButton_btnPressedRatio = 6;
        /**
          <p>This symbol is the offset where the {@link R.attr#btnSolidColor}
          attribute's value can be found in the {@link #RoundButton} array.
        */
        public static final int RoundButton_btnSolidColor = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#btnStrokeColor}
          attribute's value can be found in the {@link #RoundButton} array.
        */
        public static final int RoundButton_btnStrokeColor = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#btnStrokeDashGap}
          attribute's value can be found in the {@link #RoundButton} array.
        */
        public static final int RoundButton_btnStrokeDashGap = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#btnStrokeDashWidth}
          attribute's value can be found in the {@link #RoundButton} array.
        */
        public static final int RoundButton_btnStrokeDashWidth = 3;
        /**
          <p>This symbol is the offset where the {@link R.attr#btnStrokeWidth}
          attribute's value can be found in the {@link #RoundButton} array.
        */
        public static final int RoundButton_btnStrokeWidth = 2;
    }
}
