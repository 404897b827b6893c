package com.cyrinex.sgzj2;

public final class R {
    public static final class anim {
        public static final int plugin_fade_in = 2130968576;
        public static final int plugin_fade_out = 2130968577;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int ic_launcher = 2130837506;
        public static final int plugin_btn_close = 2130837507;
        public static final int plugin_ui_ad = 2130837508;
        public static final int unity_static_splash = 2130837509;
    }
    public static final class id {
        public static final int action_settings = 2131296263;
        public static final int password = 2131296260;
        public static final int plugin_image_ad = 2131296256;
        public static final int plugin_image_close = 2131296257;
        public static final int tips = 2131296262;
        public static final int txt_password = 2131296261;
        public static final int txt_username = 2131296259;
        public static final int username = 2131296258;
    }
    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int plugin_ads = 2130903041;
        public static final int plugin_login = 2130903042;
    }
    public static final class menu {
        public static final int main = 2131230720;
    }
    public static final class string {
        public static final int action_settings = 2131099671;
        public static final int app_name = 2131099672;
        public static final int hello_world = 2131099673;
        public static final int plugin_accountSwitch = 2131099648;
        public static final int plugin_achievement = 2131099649;
        public static final int plugin_antiAddictionQuery = 2131099650;
        public static final int plugin_cancel = 2131099651;
        public static final int plugin_center = 2131099652;
        public static final int plugin_data = 2131099653;
        public static final int plugin_exit = 2131099654;
        public static final int plugin_hideTool = 2131099655;
        public static final int plugin_login = 2131099656;
        public static final int plugin_login_account = 2131099657;
        public static final int plugin_login_password = 2131099658;
        public static final int plugin_login_title = 2131099659;
        public static final int plugin_logout = 2131099660;
        public static final int plugin_pause = 2131099661;
        public static final int plugin_pay = 2131099662;
        public static final int plugin_pay_content = 2131099663;
        public static final int plugin_rank = 2131099664;
        public static final int plugin_realNameRegister = 2131099665;
        public static final int plugin_showTool = 2131099666;
        public static final int plugin_submitLoginGameRole = 2131099667;
        public static final int plugin_sure = 2131099668;
        public static final int plugin_tips = 2131099669;
        public static final int plugin_waiting = 2131099670;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131165185;
        public static final int AppTheme = 2131165186;
        public static final int UnityThemeSelector = 2131165184;
        public static final int plugin_anim_fade = 2131165187;
        public static final int plugin_fade = 2131165188;
    }
    public static final class xml {
        public static final int file_paths = 2131034112;
    }
}
