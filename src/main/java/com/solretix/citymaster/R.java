package com.solretix.citymaster;

public final class R {

    public static final class anim {
        public static final int zsht_loading = 2130968576;
    }

    public static final class array {
        public static final int product_ids = 2131165184;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int egame_blue_button_normal = 2130837504;
        public static final int egame_blue_button_press = 2130837505;
        public static final int egame_close_button_normal = 2130837506;
        public static final int egame_close_button_press = 2130837507;
        public static final int egame_fee_btn_close_selector = 2130837508;
        public static final int egame_fee_btn_selector = 2130837509;
        public static final int egame_icon_arrow = 2130837510;
        public static final int egame_logo_icon = 2130837511;
        public static final int ic_launcher = 2130837512;
        public static final int icon = 2130837513;
        public static final int pop_up_box_bg = 2130837514;
        public static final int tips = 2130837515;
        public static final int zsht_authcode_style = 2130837516;
        public static final int zsht_back = 2130837517;
        public static final int zsht_back_pressed = 2130837518;
        public static final int zsht_back_style = 2130837519;
        public static final int zsht_button = 2130837520;
        public static final int zsht_button_pressed = 2130837521;
        public static final int zsht_button_style = 2130837522;
        public static final int zsht_get_authcode_button = 2130837523;
        public static final int zsht_get_authcode_button_enable = 2130837524;
        public static final int zsht_get_authcode_button_pressed = 2130837525;
        public static final int zsht_input = 2130837526;
        public static final int zsht_input_focused = 2130837527;
        public static final int zsht_input_style = 2130837528;
        public static final int zsht_keyboard_background = 2130837529;
        public static final int zsht_keyboard_button = 2130837530;
        public static final int zsht_keyboard_title = 2130837531;
        public static final int zsht_line = 2130837532;
        public static final int zsht_loading_01 = 2130837533;
        public static final int zsht_loading_02 = 2130837534;
        public static final int zsht_loading_03 = 2130837535;
        public static final int zsht_loading_04 = 2130837536;
        public static final int zsht_loading_05 = 2130837537;
        public static final int zsht_loading_06 = 2130837538;
        public static final int zsht_loading_07 = 2130837539;
        public static final int zsht_loading_logo = 2130837540;
        public static final int zsht_order_message = 2130837541;
        public static final int zsht_pp_logo = 2130837542;
        public static final int zsht_success = 2130837543;
        public static final int zsht_title = 2130837544;
        public static final int zsht_title_image = 2130837545;
    }

    public static final class id {
        public static final int close = 2131230735;
        public static final int footer = 2131230734;
        public static final int line = 2131230733;
        public static final int one_btn = 2131230736;
        public static final int one_btn1 = 2131230728;
        public static final int one_btn2 = 2131230729;
        public static final int one_layout = 2131230723;
        public static final int one_text1 = 2131230724;
        public static final int one_text2 = 2131230725;
        public static final int one_text3 = 2131230726;
        public static final int one_text4 = 2131230727;
        public static final int pross = 2131230720;
        public static final int three_btn = 2131230743;
        public static final int three_layout = 2131230741;
        public static final int three_text = 2131230742;
        public static final int title = 2131230722;
        public static final int two_btn = 2131230732;
        public static final int two_btn1 = 2131230739;
        public static final int two_btn2 = 2131230740;
        public static final int two_layout = 2131230730;
        public static final int two_text = 2131230731;
        public static final int two_text1 = 2131230737;
        public static final int two_text2 = 2131230738;
        public static final int webview = 2131230721;
        public static final int zsht_authcodeLayout = 2131230774;
        public static final int zsht_bankcardLinearLayout = 2131230746;
        public static final int zsht_bt_checkout_counter_pay_confirm = 2131230757;
        public static final int zsht_bt_item = 2131230762;
        public static final int zsht_bt_success = 2131230765;
        public static final int zsht_bt_user_message_confirm = 2131230781;
        public static final int zsht_bt_user_message_getAuthCode = 2131230775;
        public static final int zsht_cb_bankcard_agreement = 2131230779;
        public static final int zsht_cb_nextAuth = 2131230756;
        public static final int zsht_ed_checkout_counter_bankcard_password = 2131230755;
        public static final int zsht_ed_user_message_IDnumber = 2131230771;
        public static final int zsht_ed_user_message_authCode = 2131230777;
        public static final int zsht_ed_user_message_bankcard_card_number = 2131230770;
        public static final int zsht_ed_user_message_phone_number = 2131230773;
        public static final int zsht_ed_user_message_realName = 2131230772;
        public static final int zsht_fram_title = 2131230744;
        public static final int zsht_gv_keyboard = 2131230761;
        public static final int zsht_keyboardLayout = 2131230758;
        public static final int zsht_layout_agreement = 2131230778;
        public static final int zsht_linearLayout = 2131230748;
        public static final int zsht_loading_process_dialog_progressBar = 2131230763;
        public static final int zsht_popViewLinearLayout = 2131230759;
        public static final int zsht_scrollViewLayout = 2131230747;
        public static final int zsht_tv_VIP_message = 2131230766;
        public static final int zsht_tv_bankcard_agreement = 2131230780;
        public static final int zsht_tv_bankcard_agreement_back = 2131230745;
        public static final int zsht_tv_checkout_counter_bank = 2131230752;
        public static final int zsht_tv_checkout_counter_bankcard_back = 2131230749;
        public static final int zsht_tv_checkout_counter_bankcard_name = 2131230754;
        public static final int zsht_tv_checkout_counter_bankcard_number = 2131230753;
        public static final int zsht_tv_checkout_counter_bankcard_orderAmt = 2131230751;
        public static final int zsht_tv_checkout_counter_bankcard_orderInfo = 2131230750;
        public static final int zsht_tv_pay_orderAmt = 2131230769;
        public static final int zsht_tv_pay_orderInfo = 2131230768;
        public static final int zsht_tv_success_pointout = 2131230764;
        public static final int zsht_tv_title = 2131230760;
        public static final int zsht_tv_user_message_authCode = 2131230776;
        public static final int zsht_tv_user_message_back = 2131230767;
    }

    public static final class layout {
        public static final int activity_web = 2130903040;
        public static final int egame_fee_one_confirm_layout = 2130903041;
        public static final int egame_fee_two_confirm_layout = 2130903042;
        public static final int layout_tips = 2130903043;
        public static final int zsht_bankcard_agreement = 2130903044;
        public static final int zsht_bankcard_pay = 2130903045;
        public static final int zsht_griditems = 2130903046;
        public static final int zsht_loading_process_dialog_anim = 2130903047;
        public static final int zsht_success_page = 2130903048;
        public static final int zsht_user_message = 2130903049;
    }

    public static final class string {
        public static final int ad_request_type = 2131034143;
        public static final int apkId = 2131034144;
        public static final int app_channel = 2131034146;
        public static final int app_name = 2131034112;
        public static final int buy_buyWay_mm = 2131034149;
        public static final int buy_buyWay_qihoo = 2131034147;
        public static final int buy_buyWay_telecom = 2131034153;
        public static final int buy_buyWay_unipay = 2131034151;
        public static final int buy_channel_mm = 2131034150;
        public static final int buy_channel_qihoo = 2131034148;
        public static final int buy_channel_telecom = 2131034154;
        public static final int buy_channel_unipay = 2131034152;
        public static final int gameId = 2131034145;
        public static final int nologin = 2131034155;
        public static final int formal_account = 2131034156;
        public static final int zsht_360pay = 2131034116;
        public static final int zsht_agreement = 2131034139;
        public static final int zsht_agreement_title = 2131034141;
        public static final int zsht_authcode = 2131034128;
        public static final int zsht_authcode_six = 2131034129;
        public static final int zsht_back = 2131034119;
        public static final int zsht_bankcard_agreement = 2131034140;
        public static final int zsht_bankcard_message_input = 2131034130;
        public static final int zsht_bankcard_number_input = 2131034132;
        public static final int zsht_bt_get_authcode = 2131034120;
        public static final int zsht_bt_item_text = 2131034142;
        public static final int zsht_checkout_counter = 2131034118;
        public static final int zsht_hint_bankcard_number = 2131034131;
        public static final int zsht_hint_id_number_input = 2131034121;
        public static final int zsht_id_number = 2131034122;
        public static final int zsht_not_send_authcode = 2131034137;
        public static final int zsht_ok = 2131034115;
        public static final int zsht_password_safe_keyboard = 2131034117;
        public static final int zsht_pay_back = 2131034114;
        public static final int zsht_pay_bankcard_number = 2131034133;
        public static final int zsht_pay_cancel = 2131034113;
        public static final int zsht_pay_password = 2131034135;
        public static final int zsht_pay_password_six = 2131034134;
        public static final int zsht_phone_input = 2131034127;
        public static final int zsht_phone_number_xml = 2131034126;
        public static final int zsht_read_agree = 2131034136;
        public static final int zsht_real_name = 2131034123;
        public static final int zsht_real_name_input = 2131034124;
        public static final int zsht_support_banks = 2131034138;
        public static final int zsht_user_name = 2131034125;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int FloatingWindowStyle = 2131099671;
        public static final int TransparentStyle = 2131099650;
        public static final int dialogAct = 2131099670;
        public static final int zsht_BackgroundScrollViewStyle = 2131099651;
        public static final int zsht_ConfirmButtonStyle = 2131099669;
        public static final int zsht_InputEditTextStyle = 2131099668;
        public static final int zsht_InputLayoutStyle = 2131099666;
        public static final int zsht_InputTitleStyle = 2131099667;
        public static final int zsht_InvisibleLineStyle = 2131099659;
        public static final int zsht_OrderAmtTextViewStyle = 2131099665;
        public static final int zsht_OrderInfoLineStyle = 2131099664;
        public static final int zsht_OrderInfoTextViewStyle = 2131099663;
        public static final int zsht_OrderLayoutStyle = 2131099662;
        public static final int zsht_OutmostLinearLayoutStyle = 2131099652;
        public static final int zsht_TitleBackButtonStyle = 2131099653;
        public static final int zsht_TitleBackgroundStyle = 2131099658;
        public static final int zsht_TitleFramLayoutStyle = 2131099661;
        public static final int zsht_TitleImageStyle = 2131099655;
        public static final int zsht_TitleLayoutStyle = 2131099660;
        public static final int zsht_TitleStyle = 2131099657;
        public static final int zsht_TitleTextStyle = 2131099654;
        public static final int zsht_TitleTextViewStyle = 2131099656;
    }
}
