package com.elvavia.game;

public final class R {

    public static final class drawable {
        public static int bg_fssdk_privacy_accept = 2131165326;
        public static int bg_fssdk_privacy_agreement_dialog = 2131165327;
        public static int xyyou2_gray_back = 2131165382;
        public static int xyyou2_new_cloes = 2131165383;

        private drawable() {
        }
    }

    public static final class id {
        public static int tv_fssdk_privacy_accept = 2131230960;
        public static int tv_fssdk_privacy_content = 2131230961;

        private id() {
        }
    }

    public static final class layout {
        public static int fssdk_dialog_privacy_agreement = 2131427363;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int eye_close = 2131558400;
        public static int eye_open = 2131558401;
        public static int icon_back = 2131558402;
        public static int icon_button_bg = 2131558403;
        public static int icon_check_no = 2131558404;
        public static int icon_check_no2 = 2131558405;
        public static int icon_check_yes = 2131558406;
        public static int icon_check_yes2 = 2131558407;
        public static int icon_delete = 2131558408;
        public static int icon_gray_arrow_up = 2131558409;
        public static int icon_gray_close = 2131558410;
        public static int icon_login_ali = 2131558411;
        public static int icon_login_btn = 2131558412;
        public static int icon_login_code = 2131558413;
        public static int icon_login_icon_arrow = 2131558414;
        public static int icon_login_icon_delete = 2131558415;
        public static int icon_login_icon_history = 2131558416;
        public static int icon_login_icon_phone = 2131558417;
        public static int icon_login_icon_pwd = 2131558418;
        public static int icon_login_tap = 2131558419;
        public static int icon_login_type = 2131558420;
        public static int icon_logo = 2131558421;
        public static int icon_one_btn = 2131558422;
        public static int icon_pay_ali = 2131558423;
        public static int icon_pay_hint = 2131558424;
        public static int icon_pay_weixin = 2131558425;
        public static int icon_progress = 2131558426;
        public static int icon_psw_login = 2131558427;
        public static int icon_radio_no = 2131558428;
        public static int icon_radio_yes = 2131558429;
        public static int icon_refresh = 2131558430;
        public static int icon_show_bg = 2131558431;
        public static int tap_login = 2131558432;

        private mipmap() {
        }
    }

    public static final class string {
        public static int fssdk_china_network_block_confirm = 2131689549;
        public static int fssdk_china_network_block_message = 2131689550;
        public static int fssdk_china_network_block_title = 2131689551;
        public static int fssdk_privacy_accept = 2131689552;
        public static int fssdk_privacy_content_after_policy = 2131689553;
        public static int fssdk_privacy_content_before_app = 2131689554;
        public static int fssdk_privacy_content_before_policy = 2131689555;
        public static int fssdk_privacy_policy = 2131689556;

        private string() {
        }
    }

    private R() {
    }
}
