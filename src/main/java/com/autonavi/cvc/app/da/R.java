package com.autonavi.cvc.app.da;

public final class R {
    public static final class anim {
        public static final int loading = 0x7f0d0000;
    }

    public static final class xml {
        public static final int file_paths = 0x7f0c0000;
        public static final int provider_paths = 0x7f0c0001;
    }

    public static final class styleable {
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] CoordinatorLayout = {
                0x7f01000a, 0x7f010011
        };
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity, 0x7f01000b, 0x7f01000c,
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int[] FontFamily = {
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
                0x7f010006, 0x7f010007
        };
        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
                0x7f010001, 0x7f010008, 0x7f010009
        };
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int TextAppearance_Compat_Notification = 0x7f0a0002;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0003;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0a0004;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0005;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0a0006;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0a0007;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0008;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0a0009;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a000a;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0a000b;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a000c;
        public static final int Widget_Compat_NotificationActionText = 0x7f0a000d;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0a000e;
        public static final int mProgress_horizontal = 0x7f0a000f;
    }

    public static final class string {
        public static final int app_name = 0x7f090000;
        public static final int cur_city = 0x7f090001;
        public static final int disclaimer_text = 0x7f090002;
        public static final int jinritoutiao = 0x7f090003;
        public static final int status_bar_notification_info_overflow = 0x7f090004;
        public static final int strNetworkTipsCancelBtn = 0x7f090005;
        public static final int strNetworkTipsConfirmBtn = 0x7f090006;
        public static final int strNetworkTipsMessage = 0x7f090007;
        public static final int strNetworkTipsTitle = 0x7f090008;
        public static final int strNotificationClickToContinue = 0x7f090009;
        public static final int strNotificationClickToInstall = 0x7f09000a;
        public static final int strNotificationClickToRetry = 0x7f09000b;
        public static final int strNotificationClickToView = 0x7f09000c;
        public static final int strNotificationDownloadError = 0x7f09000d;
        public static final int strNotificationDownloadSucc = 0x7f09000e;
        public static final int strNotificationDownloading = 0x7f09000f;
        public static final int strNotificationHaveNewVersion = 0x7f090010;
        public static final int strToastCheckUpgradeError = 0x7f090011;
        public static final int strToastCheckingUpgrade = 0x7f090012;
        public static final int strToastYourAreTheLatestVersion = 0x7f090013;
        public static final int strUpgradeDialogCancelBtn = 0x7f090014;
        public static final int strUpgradeDialogContinueBtn = 0x7f090015;
        public static final int strUpgradeDialogFeatureLabel = 0x7f090016;
        public static final int strUpgradeDialogFileSizeLabel = 0x7f090017;
        public static final int strUpgradeDialogInstallBtn = 0x7f090018;
        public static final int strUpgradeDialogRetryBtn = 0x7f090019;
        public static final int strUpgradeDialogUpdateTimeLabel = 0x7f09001a;
        public static final int strUpgradeDialogUpgradeBtn = 0x7f09001b;
        public static final int strUpgradeDialogVersionLabel = 0x7f09001c;
        public static final int yilong = 0x7f09001d;
    }

    public static final class layout {
        public static final int activity_main = 0x7f080000;
        public static final int city_list = 0x7f080001;
        public static final int daremoteview = 0x7f080002;
        public static final int guide_anim = 0x7f080003;
        public static final int guide_anim_item = 0x7f080004;
        public static final int list_item = 0x7f080005;
        public static final int main_desk = 0x7f080006;
        public static final int main_desk_applink = 0x7f080007;
        public static final int notification_action = 0x7f080008;
        public static final int notification_action_tombstone = 0x7f080009;
        public static final int notification_media_action = 0x7f08000a;
        public static final int notification_media_cancel_action = 0x7f08000b;
        public static final int notification_template_big_media = 0x7f08000c;
        public static final int notification_template_big_media_custom = 0x7f08000d;
        public static final int notification_template_big_media_narrow = 0x7f08000e;
        public static final int notification_template_big_media_narrow_custom = 0x7f08000f;
        public static final int notification_template_custom_big = 0x7f080010;
        public static final int notification_template_icon_group = 0x7f080011;
        public static final int notification_template_lines_media = 0x7f080012;
        public static final int notification_template_media = 0x7f080013;
        public static final int notification_template_media_custom = 0x7f080014;
        public static final int notification_template_part_chronometer = 0x7f080015;
        public static final int notification_template_part_time = 0x7f080016;
        public static final int overlay = 0x7f080017;
        public static final int weather = 0x7f080018;
        public static final int webview = 0x7f080019;
        public static final int webview_error = 0x7f08001a;
        public static final int splash = 0x7f08001b;
        public static final int mydialog = 0x7f08001c;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f070000;
        public static final int status_bar_notification_info_maxnum = 0x7f070001;
    }

    public static final class id {
        public static final int action0 = 0x7f060000;
        public static final int action_container = 0x7f060001;
        public static final int action_divider = 0x7f060002;
        public static final int action_image = 0x7f060003;
        public static final int action_text = 0x7f060004;
        public static final int actions = 0x7f060005;
        public static final int airQuality = 0x7f060006;
        public static final int airQualityImgGreen = 0x7f060007;
        public static final int all = 0x7f060008;
        public static final int alpha = 0x7f060009;
        public static final int app_link_01 = 0x7f06000a;
        public static final int app_link_02 = 0x7f06000b;
        public static final int app_link_03 = 0x7f06000c;
        public static final int app_link_04 = 0x7f06000d;
        public static final int app_link_05 = 0x7f06000e;
        public static final int app_link_06 = 0x7f06000f;
        public static final int app_link_icon_01 = 0x7f060010;
        public static final int app_link_icon_02 = 0x7f060011;
        public static final int app_link_icon_03 = 0x7f060012;
        public static final int app_link_icon_04 = 0x7f060013;
        public static final int app_link_icon_05 = 0x7f060014;
        public static final int app_link_icon_06 = 0x7f060015;
        public static final int app_link_name_01 = 0x7f060016;
        public static final int app_link_name_02 = 0x7f060017;
        public static final int app_link_name_03 = 0x7f060018;
        public static final int app_link_name_04 = 0x7f060019;
        public static final int app_link_name_05 = 0x7f06001a;
        public static final int app_link_name_06 = 0x7f06001b;
        public static final int async = 0x7f06001c;
        public static final int back = 0x7f06001d;
        public static final int blocking = 0x7f06001e;
        public static final int bottom = 0x7f06001f;
        public static final int bottom_layout = 0x7f060020;
        public static final int btn_no = 0x7f060021;
        public static final int btn_yes = 0x7f060022;
        public static final int buttom_layout = 0x7f060023;
        public static final int cancel_action = 0x7f060024;
        public static final int center = 0x7f060025;
        public static final int centerWidget = 0x7f060026;
        public static final int center_horizontal = 0x7f060027;
        public static final int center_vertical = 0x7f060028;
        public static final int chronometer = 0x7f060029;
        public static final int city = 0x7f06002a;
        public static final int cityIcon = 0x7f06002b;
        public static final int cityLetterListView = 0x7f06002c;
        public static final int cityName = 0x7f06002d;
        public static final int city_list = 0x7f06002e;
        public static final int clip_horizontal = 0x7f06002f;
        public static final int clip_vertical = 0x7f060030;
        public static final int close_text = 0x7f060031;
        public static final int curDate = 0x7f060032;
        public static final int curTemp = 0x7f060033;
        public static final int curWeatherIcon = 0x7f060034;
        public static final int curWeatherTxt = 0x7f060035;
        public static final int curWind = 0x7f060036;
        public static final int date = 0x7f060037;
        public static final int desk_app_link = 0x7f060038;
        public static final int disclaimer_text = 0x7f060039;
        public static final int end = 0x7f06003a;
        public static final int end_padder = 0x7f06003b;
        public static final int failLayout = 0x7f06003c;
        public static final int failText = 0x7f06003d;
        public static final int fifStar = 0x7f06003e;
        public static final int fill = 0x7f06003f;
        public static final int fill_horizontal = 0x7f060040;
        public static final int fill_vertical = 0x7f060041;
        public static final int firstStar = 0x7f060042;
        public static final int forever = 0x7f060043;
        public static final int fourStar = 0x7f060044;
        public static final int fstTemp = 0x7f060045;
        public static final int fstWeatherIon = 0x7f060046;
        public static final int fstWeatherTxt = 0x7f060047;
        public static final int fstWeek = 0x7f060048;
        public static final int guide_anim = 0x7f060049;
        public static final int guide_item_layout = 0x7f06004a;
        public static final int home2 = 0x7f06004b;
        public static final int icon = 0x7f06004c;
        public static final int icon_group = 0x7f06004d;
        public static final int image_view = 0x7f06004e;
        public static final int info = 0x7f06004f;
        public static final int italic = 0x7f060050;
        public static final int left = 0x7f060051;
        public static final int line1 = 0x7f060052;
        public static final int line3 = 0x7f060053;
        public static final int media_actions = 0x7f060054;
        public static final int mid_layout = 0x7f060055;
        public static final int name = 0x7f060056;
        public static final int none = 0x7f060057;
        public static final int normal = 0x7f060058;
        public static final int notification_background = 0x7f060059;
        public static final int notification_main_column = 0x7f06005a;
        public static final int notification_main_column_container = 0x7f06005b;
        public static final int paging_01 = 0x7f06005c;
        public static final int paging_02 = 0x7f06005d;
        public static final int paging_03 = 0x7f06005e;
        public static final int paging_04 = 0x7f06005f;
        public static final int paging_05 = 0x7f060060;
        public static final int paging_layout = 0x7f060061;
        public static final int progressWeather = 0x7f060062;
        public static final int refresh = 0x7f060063;
        public static final int remoteview_img = 0x7f060064;
        public static final int remoteview_layout = 0x7f060065;
        public static final int right = 0x7f060066;
        public static final int rightLayout = 0x7f060067;
        public static final int right_icon = 0x7f060068;
        public static final int right_side = 0x7f060069;
        public static final int secStar = 0x7f06006a;
        public static final int secTemp = 0x7f06006b;
        public static final int secWeatherIon = 0x7f06006c;
        public static final int secWeatherTxt = 0x7f06006d;
        public static final int secWeek = 0x7f06006e;
        public static final int start = 0x7f06006f;
        public static final int status_bar_latest_event_content = 0x7f060070;
        public static final int tag_transition_group = 0x7f060071;
        public static final int text = 0x7f060072;
        public static final int text2 = 0x7f060073;
        public static final int thrStar = 0x7f060074;
        public static final int thrTemp = 0x7f060075;
        public static final int thrWeatherIon = 0x7f060076;
        public static final int thrWeatherTxt = 0x7f060077;
        public static final int thrWeek = 0x7f060078;
        public static final int time = 0x7f060079;
        public static final int title = 0x7f06007a;
        public static final int top = 0x7f06007b;
        public static final int up_interface = 0x7f06007c;
        public static final int version = 0x7f06007d;
        public static final int washing = 0x7f06007e;
        public static final int weatherIcon = 0x7f06007f;
        public static final int weatherImage = 0x7f060080;
        public static final int weatherTemp2 = 0x7f060081;
        public static final int weatherTxt = 0x7f060082;
        public static final int webBack = 0x7f060083;
        public static final int webExit = 0x7f060084;
        public static final int webview = 0x7f060085;
        public static final int webview_error = 0x7f060086;
        public static final int know = 0x7f060087;
        public static final int check = 0x7f060088;
        public static final int splash_progress = 0x7f060089;
        public static final int product_model = 0x7f06008a;
        public static final int android_version = 0x7f06008b;
        public static final int start_pattern = 0x7f06008c;
        public static final int start_miracast = 0x7f06008d;
    }

    public static final class drawable {
        public static final int bg = 0x7f050000;
        public static final int bg_day_weather_bigrainstorm_log = 0x7f050001;
        public static final int bg_day_weather_floatingdust_log = 0x7f050002;
        public static final int bg_day_weather_fog_log = 0x7f050003;
        public static final int bg_day_weather_freezingrain_log = 0x7f050004;
        public static final int bg_day_weather_heavyrain_log = 0x7f050005;
        public static final int bg_day_weather_heavyrainstorm_log = 0x7f050006;
        public static final int bg_day_weather_heavysnow_log = 0x7f050007;
        public static final int bg_day_weather_littlesnow_log = 0x7f050008;
        public static final int bg_day_weather_moderate_log = 0x7f050009;
        public static final int bg_day_weather_overcloudy_log = 0x7f05000a;
        public static final int bg_day_weather_rain_log = 0x7f05000b;
        public static final int bg_day_weather_rainstorm_log = 0x7f05000c;
        public static final int bg_day_weather_sandstorm_log = 0x7f05000d;
        public static final int bg_day_weather_sleet_log = 0x7f05000e;
        public static final int bg_day_weather_snow_log = 0x7f05000f;
        public static final int bg_day_weather_strongsandstorm_log = 0x7f050010;
        public static final int bg_day_weather_sunny_log = 0x7f050011;
        public static final int bg_day_weather_thundershowers_log = 0x7f050012;
        public static final int bg_day_weather_thundershowerswithhail_log = 0x7f050013;
        public static final int bg_day_weather_unknow = 0x7f050014;
        public static final int bs_progressbar_horizontal = 0x7f050015;
        public static final int change = 0x7f050016;
        public static final int change_press = 0x7f050017;
        public static final int ctrip = 0x7f050018;
        public static final int disclaimer_no_btn = 0x7f050019;
        public static final int disclaimer_yes_btn = 0x7f05001a;
        public static final int elong = 0x7f05001b;
        public static final int exit = 0x7f05001c;
        public static final int guide_anim_bg_01 = 0x7f05001d;
        public static final int guide_anim_bg_02 = 0x7f05001e;
        public static final int guide_anim_bg_03 = 0x7f05001f;
        public static final int guide_anim_bg_04 = 0x7f050020;
        public static final int guide_anim_bg_05 = 0x7f050021;
        public static final int guide_anim_bg_06 = 0x7f050022;
        public static final int guide_no_btn_nor = 0x7f050023;
        public static final int guide_no_btn_sel = 0x7f050024;
        public static final int guide_yes_btn_nor = 0x7f050025;
        public static final int guide_yes_btn_sel = 0x7f050026;
        public static final int home1 = 0x7f050027;
        public static final int ic_music = 0x7f050028;
        public static final int ic_navigation = 0x7f050029;
        public static final int ic_news = 0x7f05002a;
        public static final int ic_weather = 0x7f05002b;
        public static final int icon = 0x7f05002c;
        public static final int kuwoyinyue = 0x7f05002d;
        public static final int location_icon = 0x7f05002e;
        public static final int meituan = 0x7f05002f;
        public static final int mirror_bg = 0x7f050030;
        public static final int notification_action_background = 0x7f050031;
        public static final int notification_bg = 0x7f050032;
        public static final int notification_bg_low = 0x7f050033;
        public static final int notification_bg_low_normal = 0x7f050034;
        public static final int notification_bg_low_pressed = 0x7f050035;
        public static final int notification_bg_normal = 0x7f050036;
        public static final int notification_bg_normal_pressed = 0x7f050037;
        public static final int notification_icon_background = 0x7f050038;
        public static final int notification_template_icon_bg = 0x7f050039;
        public static final int notification_template_icon_low_bg = 0x7f05003a;
        public static final int notification_tile_bg = 0x7f05003b;
        public static final int notify_panel_notification_icon_bg = 0x7f05003c;
        public static final int page01 = 0x7f05003d;
        public static final int page01_select = 0x7f05003e;
        public static final int qqnews = 0x7f05003f;
        public static final int rain = 0x7f050040;
        public static final int refresh = 0x7f050041;
        public static final int refresh_press = 0x7f050042;
        public static final int star_ff = 0x7f050043;
        public static final int star_on = 0x7f050044;
        public static final int take_back = 0x7f050045;
        public static final int temp_60 = 0x7f050046;
        public static final int today_bg = 0x7f050047;
        public static final int toutiao = 0x7f050048;
        public static final int tuniu = 0x7f050049;
        public static final int wash_bg = 0x7f05004a;
        public static final int wash_on = 0x7f05004b;
        public static final int weather_back_style = 0x7f05004c;
        public static final int weather_bg = 0x7f05004d;
        public static final int weather_bg_white = 0x7f05004e;
        public static final int weather_city_style = 0x7f05004f;
        public static final int weather_line = 0x7f050050;
        public static final int weather_refresh_style = 0x7f050051;
        public static final int weatherback = 0x7f050052;
        public static final int weatherback_press = 0x7f050053;
        public static final int webback = 0x7f050054;
        public static final int webback_press = 0x7f050055;
        public static final int webback_style = 0x7f050056;
        public static final int weberror1 = 0x7f050057;
        public static final int weberror2 = 0x7f050058;
        public static final int ximalaya = 0x7f050059;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f040000;
        public static final int compat_button_inset_vertical_material = 0x7f040001;
        public static final int compat_button_padding_horizontal_material = 0x7f040002;
        public static final int compat_button_padding_vertical_material = 0x7f040003;
        public static final int compat_control_corner_material = 0x7f040004;
        public static final int notification_action_icon_size = 0x7f040005;
        public static final int notification_action_text_size = 0x7f040006;
        public static final int notification_big_circle_margin = 0x7f040007;
        public static final int notification_content_margin_start = 0x7f040008;
        public static final int notification_large_icon_height = 0x7f040009;
        public static final int notification_large_icon_width = 0x7f04000a;
        public static final int notification_main_column_padding_top = 0x7f04000b;
        public static final int notification_media_narrow_margin = 0x7f04000c;
        public static final int notification_right_icon_size = 0x7f04000d;
        public static final int notification_right_side_padding_top = 0x7f04000e;
        public static final int notification_small_icon_background_padding = 0x7f04000f;
        public static final int notification_small_icon_size_as_large = 0x7f040010;
        public static final int notification_subtext_size = 0x7f040011;
        public static final int notification_top_pad = 0x7f040012;
        public static final int notification_top_pad_large_text = 0x7f040013;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f030000;
        public static final int notification_icon_bg_color = 0x7f030001;
        public static final int notification_material_background_media_default_color = 0x7f030002;
        public static final int primary_text_default_material_dark = 0x7f030003;
        public static final int ripple_material_light = 0x7f030004;
        public static final int secondary_text_default_material_dark = 0x7f030005;
        public static final int secondary_text_default_material_light = 0x7f030006;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f020000;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f010000;
        public static final int font = 0x7f010001;
        public static final int fontProviderAuthority = 0x7f010002;
        public static final int fontProviderCerts = 0x7f010003;
        public static final int fontProviderFetchStrategy = 0x7f010004;
        public static final int fontProviderFetchTimeout = 0x7f010005;
        public static final int fontProviderPackage = 0x7f010006;
        public static final int fontProviderQuery = 0x7f010007;
        public static final int fontStyle = 0x7f010008;
        public static final int fontWeight = 0x7f010009;
        public static final int keylines = 0x7f01000a;
        public static final int layout_anchor = 0x7f01000b;
        public static final int layout_anchorGravity = 0x7f01000c;
        public static final int layout_behavior = 0x7f01000d;
        public static final int layout_dodgeInsetEdges = 0x7f01000e;
        public static final int layout_insetEdge = 0x7f01000f;
        public static final int layout_keyline = 0x7f010010;
        public static final int statusBarBackground = 0x7f010011;
    }
}
