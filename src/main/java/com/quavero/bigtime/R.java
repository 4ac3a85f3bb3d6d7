package com.quavero.bigtime;

/** Wrapper class for the resources found in this apk's res directory. */
public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int tbsactivityfadeout = 0x7f010019;
        public static int tbsfade_in = 0x7f01001a;
        public static int tbsfade_out = 0x7f01001b;
        public static int tbsminutechange_fade_in = 0x7f01001c;
        public static int tbsminutechange_fade_out = 0x7f01001d;
        public static int tbsminutechange_in = 0x7f01001e;
        public static int tbsminutechange_out = 0x7f01001f;
    }

    public static final class attr {
        private attr() {}

        public static int format12Hour = 0x7f0300ac;
        public static int format24Hour = 0x7f0300ad;
        public static int formatDate = 0x7f0300ae;
        public static int timeZone = 0x7f03015b;
    }

    public static final class color {
        private color() {}

        public static int actionbar_transparent = 0x7f05001b;
        public static int colorAccent = 0x7f05002a;
        public static int colorHighlight = 0x7f05002b;
        public static int colorPrimary = 0x7f05002c;
        public static int colorPrimaryDark = 0x7f05002d;
        public static int foreground_dark = 0x7f050034;
        public static int ic_launcher_background = 0x7f050039;
        public static int tbs_background = 0x7f05005e;
        public static int tbs_background_clear = 0x7f05005f;
        public static int tbs_background_focus_no = 0x7f050060;
        public static int tbs_background_focus_yes = 0x7f050061;
        public static int tbs_button_color_disabled_center = 0x7f050062;
        public static int tbs_button_color_disabled_end = 0x7f050063;
        public static int tbs_button_color_disabled_start = 0x7f050064;
        public static int tbs_button_color_green_center = 0x7f050065;
        public static int tbs_button_color_green_end = 0x7f050066;
        public static int tbs_button_color_green_start = 0x7f050067;
        public static int tbs_button_color_red_center = 0x7f050068;
        public static int tbs_button_color_red_end = 0x7f050069;
        public static int tbs_button_color_red_start = 0x7f05006a;
        public static int tbs_textcolor = 0x7f05006b;
        public static int tbs_textcolor_nontime = 0x7f05006c;
    }

    public static final class dimen {
        private dimen() {}

        public static int actionbar_space_margin = 0x7f060051;
        public static int activity_horizontal_margin = 0x7f060052;
        public static int activity_vertical_margin = 0x7f060053;
        public static int statusbar_space_margin = 0x7f060080;
        public static int tbs_button_spacing_margintop = 0x7f060085;
        public static int tbs_dimcontrol_textsize = 0x7f060086;
        public static int tbs_dimcontrol_topmargin = 0x7f060087;
        public static int tbs_scrollview_padding = 0x7f060088;
        public static int tbs_text_size_normal = 0x7f060089;
        public static int tbs_wearclock_battery_textsize = 0x7f06008a;
        public static int tbs_wearclock_date_textsize = 0x7f06008b;
        public static int tbs_wearclock_time_textsize = 0x7f06008c;
        public static int tbs_widget_initial_textsize = 0x7f06008d;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_widget_preview = 0x7f070058;
        public static int tbs_alarm_background = 0x7f070066;
        public static int tbs_drawable_background_alarm = 0x7f070067;
        public static int tbs_drawable_background_alarm_pressed = 0x7f070068;
        public static int tbs_drawable_background_widget = 0x7f070069;
        public static int tbs_drawable_background_widget_pressed = 0x7f07006a;
        public static int tbs_missing_digit = 0x7f07006b;
        public static int tbs_widget_background = 0x7f07006c;
        public static int tbs_widget_preview = 0x7f07006d;
    }

    public static final class id {
        private id() {}

        public static int preferences_fragment = 0x7f080086;
        public static int tbs_action_alarms = 0x7f0800c2;
        public static int tbs_action_anr = 0x7f0800c3;
        public static int tbs_action_cancelnextalarm = 0x7f0800c4;
        public static int tbs_action_crash = 0x7f0800c5;
        public static int tbs_action_exit = 0x7f0800c6;
        public static int tbs_action_help = 0x7f0800c7;
        public static int tbs_action_settings = 0x7f0800c8;
        public static int tbs_action_stopwatch = 0x7f0800c9;
        public static int tbs_action_timer = 0x7f0800ca;
        public static int tbs_appwidget_alarm = 0x7f0800cb;
        public static int tbs_appwidget_ampm = 0x7f0800cc;
        public static int tbs_appwidget_date = 0x7f0800cd;
        public static int tbs_appwidget_layout = 0x7f0800ce;
        public static int tbs_appwidget_time = 0x7f0800cf;
        public static int tbs_appwidget_timezone = 0x7f0800d0;
        public static int tbs_toast_text = 0x7f0800d1;
        public static int tbscrash_closebutton = 0x7f0800d2;
        public static int tbscrash_description = 0x7f0800d3;
        public static int tbscrash_edittext = 0x7f0800d4;
        public static int tbscrash_reportbutton = 0x7f0800d5;
        public static int tbsdemo1_okbutton = 0x7f0800d6;
        public static int tbsdemo1_tv = 0x7f0800d7;
        public static int tbsfreead_ll = 0x7f0800d8;
        public static int tbsfreead_okbutton = 0x7f0800d9;
        public static int tbsfreead_tv = 0x7f0800da;
        public static int tbsfreead_upgradebutton = 0x7f0800db;
        public static int tbshelpwebview = 0x7f0800dc;
        public static int tbsmain_actionbar_support = 0x7f0800dd;
        public static int tbsmain_alarmtime = 0x7f0800de;
        public static int tbsmain_ampm = 0x7f0800df;
        public static int tbsmain_date = 0x7f0800e0;
        public static int tbsmain_digitalclock = 0x7f0800e1;
        public static int tbsmain_dimcontrol = 0x7f0800e2;
        public static int tbsmain_dimicon = 0x7f0800e3;
        public static int tbsmain_dimstate = 0x7f0800e4;
        public static int tbsmain_image = 0x7f0800e5;
        public static int tbsmain_layout = 0x7f0800e6;
        public static int tbsmain_layout_inner = 0x7f0800e7;
        public static int tbsmain_statusbar = 0x7f0800e8;
        public static int tbsmain_time_image = 0x7f0800e9;
        public static int tbsmain_time_image_0 = 0x7f0800ea;
        public static int tbsmain_time_image_1 = 0x7f0800eb;
        public static int tbsmain_time_image_2 = 0x7f0800ec;
        public static int tbsmain_time_image_3 = 0x7f0800ed;
        public static int tbsmain_time_image_4 = 0x7f0800ee;
        public static int tbsmain_timezone = 0x7f0800ef;
        public static int tbsterms_agreebutton = 0x7f0800f0;
        public static int tbsterms_description = 0x7f0800f1;
        public static int tbsterms_ll = 0x7f0800f2;
        public static int tbsterms_notagreebutton = 0x7f0800f3;
        public static int toast_layout_root = 0x7f0800fc;
    }

    public static final class layout {
        private layout() {}

        public static int tbs_activity_crash = 0x7f0b0042;
        public static int tbs_activity_demo1 = 0x7f0b0043;
        public static int tbs_activity_dream = 0x7f0b0044;
        public static int tbs_activity_free_ad = 0x7f0b0045;
        public static int tbs_activity_help = 0x7f0b0046;
        public static int tbs_activity_main = 0x7f0b0047;
        public static int tbs_activity_settings = 0x7f0b0048;
        public static int tbs_activity_terms = 0x7f0b0049;
        public static int tbs_appwidget_large_icon = 0x7f0b004a;
        public static int tbs_appwidget_medium_icon = 0x7f0b004b;
        public static int tbs_appwidget_merge = 0x7f0b004c;
        public static int tbs_appwidget_micro_icon = 0x7f0b004d;
        public static int tbs_appwidget_small_icon = 0x7f0b004e;
        public static int tbs_appwidget_xlarge_icon = 0x7f0b004f;
        public static int tbs_preference_category = 0x7f0b0050;
        public static int tbs_toast = 0x7f0b0051;
    }

    public static final class menu {
        private menu() {}

        public static int tbs_menu_main = 0x7f0c0000;
        public static int tbs_menu_settings = 0x7f0c0001;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int bg_image_lake = 0x7f0d0000;
        public static int bg_image_lake_wear_320 = 0x7f0d0001;
        public static int bg_image_lake_wear_390 = 0x7f0d0002;
        public static int bg_image_leaves = 0x7f0d0003;
        public static int bg_image_leaves_wear_320 = 0x7f0d0004;
        public static int bg_image_leaves_wear_390 = 0x7f0d0005;
        public static int bg_image_mt = 0x7f0d0006;
        public static int bg_image_mt_wear_320 = 0x7f0d0007;
        public static int bg_image_mt_wear_390 = 0x7f0d0008;
        public static int bg_image_pond = 0x7f0d0009;
        public static int bg_image_pond_wear_320 = 0x7f0d000a;
        public static int bg_image_pond_wear_390 = 0x7f0d000b;
        public static int bg_image_sky = 0x7f0d000c;
        public static int bg_image_sky_wear_320 = 0x7f0d000d;
        public static int bg_image_sky_wear_390 = 0x7f0d000e;
        public static int bg_image_sunset = 0x7f0d000f;
        public static int bg_image_sunset_wear_320 = 0x7f0d0010;
        public static int bg_image_sunset_wear_390 = 0x7f0d0011;
        public static int bg_image_trees = 0x7f0d0012;
        public static int bg_image_trees_wear_320 = 0x7f0d0013;
        public static int bg_image_trees_wear_390 = 0x7f0d0014;
        public static int ic_alarm_large = 0x7f0d0015;
        public static int ic_alarm_medium = 0x7f0d0016;
        public static int ic_alarm_micro = 0x7f0d0017;
        public static int ic_alarm_small = 0x7f0d0018;
        public static int ic_alarm_white_18dp = 0x7f0d0019;
        public static int ic_alarm_xlarge = 0x7f0d001a;
        public static int ic_bug_report_white_18dp = 0x7f0d001b;
        public static int ic_clock_brightness = 0x7f0d001c;
        public static int ic_exit_to_app_white_18dp = 0x7f0d001d;
        public static int ic_help_white_18dp = 0x7f0d001e;
        public static int ic_launcher = 0x7f0d001f;
        public static int ic_launcher_foreground = 0x7f0d0020;
        public static int ic_launcher_round = 0x7f0d0021;
        public static int ic_notification = 0x7f0d0022;
        public static int ic_settings_white_18dp = 0x7f0d0023;
        public static int ic_timer_white_18dp = 0x7f0d0024;
        public static int stat_sys_battery_unknown = 0x7f0d0025;
    }

    public static final class string {
        private string() {}

        public static int appinit_font_androiddefault = 0x7f0e001c;
        public static int appinit_font_azoft = 0x7f0e001d;
        public static int appinit_font_comforta = 0x7f0e001e;
        public static int appinit_font_liberation = 0x7f0e001f;
        public static int appinit_font_opensans = 0x7f0e0020;
        public static int tbs_ampm_format = 0x7f0e0028;
        public static int tbs_button_disclaimer_accept = 0x7f0e0029;
        public static int tbs_button_disclaimer_decline = 0x7f0e002a;
        public static int tbs_button_forceclose = 0x7f0e002b;
        public static int tbs_button_sendreport = 0x7f0e002c;
        public static int tbs_cd_appname_widget_alarm_select = 0x7f0e002d;
        public static int tbs_cd_appname_widget_currenttime = 0x7f0e002e;
        public static int tbs_cd_dimcontrol = 0x7f0e002f;
        public static int tbs_cd_help = 0x7f0e0030;
        public static int tbs_cd_main_alarm = 0x7f0e0031;
        public static int tbs_cd_main_ampm = 0x7f0e0032;
        public static int tbs_cd_main_blank = 0x7f0e0033;
        public static int tbs_cd_main_date = 0x7f0e0034;
        public static int tbs_cd_main_dimamount = 0x7f0e0035;
        public static int tbs_cd_main_time = 0x7f0e0036;
        public static int tbs_cd_main_timezone = 0x7f0e0037;
        public static int tbs_cd_tbscrash_closebutton = 0x7f0e0038;
        public static int tbs_cd_tbscrash_description = 0x7f0e0039;
        public static int tbs_cd_tbscrash_edittext = 0x7f0e003a;
        public static int tbs_cd_tbscrash_reportbutton = 0x7f0e003b;
        public static int tbs_cd_tbsterms_agreebutton = 0x7f0e003c;
        public static int tbs_cd_tbsterms_description = 0x7f0e003d;
        public static int tbs_cd_tbsterms_notagreebutton = 0x7f0e003e;
        public static int tbs_content_crash_prefix = 0x7f0e003f;
        public static int tbs_content_crash_suffix = 0x7f0e0040;
        public static int tbs_content_disclaimer = 0x7f0e0041;
        public static int tbs_crash_chooser = 0x7f0e0042;
        public static int tbs_crash_email_address = 0x7f0e0043;
        public static int tbs_crash_email_body = 0x7f0e0044;
        public static int tbs_crash_email_subject = 0x7f0e0045;
        public static int tbs_crash_exception_cause = 0x7f0e0046;
        public static int tbs_crash_exception_message = 0x7f0e0047;
        public static int tbs_crash_exception_name = 0x7f0e0048;
        public static int tbs_date_format = 0x7f0e0049;
        public static int tbs_didyouknow_daydream = 0x7f0e004a;
        public static int tbs_didyouknow_dimadjust = 0x7f0e004b;
        public static int tbs_didyouknow_okbutton = 0x7f0e004c;
        public static int tbs_didyouknow_settings = 0x7f0e004d;
        public static int tbs_didyouknow_widget = 0x7f0e004e;
        public static int tbs_freead_content = 0x7f0e004f;
        public static int tbs_freead_okbutton = 0x7f0e0050;
        public static int tbs_freead_upgradebutton = 0x7f0e0051;
        public static int tbs_label_am = 0x7f0e0052;
        public static int tbs_label_auto = 0x7f0e0053;
        public static int tbs_label_date = 0x7f0e0054;
        public static int tbs_label_est = 0x7f0e0055;
        public static int tbs_label_examplecontent = 0x7f0e0056;
        public static int tbs_label_noalarmset = 0x7f0e0057;
        public static int tbs_label_selected = 0x7f0e0058;
        public static int tbs_manifest_appname = 0x7f0e0059;
        public static int tbs_manifest_appwidgitprovider = 0x7f0e005a;
        public static int tbs_manifest_appwidgitservice = 0x7f0e005b;
        public static int tbs_manifest_crash = 0x7f0e005c;
        public static int tbs_manifest_demo1 = 0x7f0e005d;
        public static int tbs_manifest_dreamservice = 0x7f0e005e;
        public static int tbs_manifest_freead = 0x7f0e005f;
        public static int tbs_manifest_helpactivity = 0x7f0e0060;
        public static int tbs_manifest_helpsettings = 0x7f0e0061;
        public static int tbs_manifest_settingsactivity = 0x7f0e0062;
        public static int tbs_manifest_termsactivity = 0x7f0e0063;
        public static int tbs_manifest_wearconfigactivity = 0x7f0e0064;
        public static int tbs_menu_alarms = 0x7f0e0065;
        public static int tbs_menu_anrtest = 0x7f0e0066;
        public static int tbs_menu_cancelnextalarm = 0x7f0e0067;
        public static int tbs_menu_crashtest = 0x7f0e0068;
        public static int tbs_menu_exit = 0x7f0e0069;
        public static int tbs_menu_help = 0x7f0e006a;
        public static int tbs_menu_settings = 0x7f0e006b;
        public static int tbs_menu_stopwatch = 0x7f0e006c;
        public static int tbs_menu_timer = 0x7f0e006d;
        public static int tbs_notification_text = 0x7f0e006e;
        public static int tbs_notification_ticker = 0x7f0e006f;
        public static int tbs_notification_title = 0x7f0e0070;
        public static int tbs_setting_bgcolor_summary = 0x7f0e0071;
        public static int tbs_setting_bgcolor_title = 0x7f0e0072;
        public static int tbs_setting_bgimage_summary = 0x7f0e0073;
        public static int tbs_setting_bgimage_title = 0x7f0e0074;
        public static int tbs_setting_center_summary = 0x7f0e0075;
        public static int tbs_setting_center_title = 0x7f0e0076;
        public static int tbs_setting_debug_summary = 0x7f0e0077;
        public static int tbs_setting_debug_title = 0x7f0e0078;
        public static int tbs_setting_developercategory = 0x7f0e0079;
        public static int tbs_setting_fontcolor_summary = 0x7f0e007a;
        public static int tbs_setting_fontcolor_title = 0x7f0e007b;
        public static int tbs_setting_fonttype_summary = 0x7f0e007c;
        public static int tbs_setting_fonttype_title = 0x7f0e007d;
        public static int tbs_setting_free_summary = 0x7f0e007e;
        public static int tbs_setting_free_title = 0x7f0e007f;
        public static int tbs_setting_lightsensor_summary = 0x7f0e0080;
        public static int tbs_setting_lightsensor_summary_nosensor = 0x7f0e0081;
        public static int tbs_setting_lightsensor_title = 0x7f0e0082;
        public static int tbs_setting_maincategory = 0x7f0e0083;
        public static int tbs_setting_perspective_summary = 0x7f0e0084;
        public static int tbs_setting_perspective_title = 0x7f0e0085;
        public static int tbs_setting_proximitysensor_summary = 0x7f0e0086;
        public static int tbs_setting_proximitysensor_summary_nosensor = 0x7f0e0087;
        public static int tbs_setting_proximitysensor_title = 0x7f0e0088;
        public static int tbs_setting_softwarelayer_summary = 0x7f0e0089;
        public static int tbs_setting_softwarelayer_title = 0x7f0e008a;
        public static int tbs_setting_version_summary = 0x7f0e008b;
        public static int tbs_setting_version_title = 0x7f0e008c;
        public static int tbs_setting_wakelock_summary = 0x7f0e008d;
        public static int tbs_setting_wakelock_title = 0x7f0e008e;
        public static int tbs_setting_weardimscreen_summary = 0x7f0e008f;
        public static int tbs_setting_weardimscreen_title = 0x7f0e0090;
        public static int tbs_setting_widgetalarm_summary = 0x7f0e0091;
        public static int tbs_setting_widgetalarm_title = 0x7f0e0092;
        public static int tbs_time_format_12_hours = 0x7f0e0093;
        public static int tbs_time_format_24_hours = 0x7f0e0094;
        public static int tbs_timezone_format = 0x7f0e0095;
        public static int tbs_toast_devsettingsswitched = 0x7f0e0096;
        public static int tbs_toast_lightnotfound = 0x7f0e0097;
        public static int tbs_toast_proximitynotfound = 0x7f0e0098;
    }

    public static final class style {
        private style() {}

        public static int TbsAppTheme = 0x7f0f00dc;
        public static int TbsAppThemeSettings = 0x7f0f00dd;
        public static int TbsAppThemeWithActionBar = 0x7f0f00de;
        public static int TbsButton = 0x7f0f00df;
        public static int TbsPreferenceCategory = 0x7f0f00e0;
        public static int TbsPreferenceThemeOverlay = 0x7f0f00e1;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] TbsTextTime = { 0x7f0300ac, 0x7f0300ad, 0x7f0300ae, 0x7f03015b };
        public static int TbsTextTime_format12Hour = 0;
        public static int TbsTextTime_format24Hour = 1;
        public static int TbsTextTime_formatDate = 2;
        public static int TbsTextTime_timeZone = 3;
    }

    public static final class xml {
        private xml() {}

        public static int android_wear_micro_apk = 0x7f110000;
        public static int noindex = 0x7f110001;
        public static int tbs_appwidget_info = 0x7f110002;
        public static int tbs_dream = 0x7f110003;
        public static int tbs_settings = 0x7f110004;
        public static int tbs_settings_dev = 0x7f110005;
        public static int tbsbackupscheme = 0x7f110006;
    }
}
