package com.ixrorex.mykyivstar;

public final class R {
    private R() {}

    public static final class anim {
        public static int slide_in_up = 2130772060;
        public static int slide_out_down = 2130772061;

        private anim() {}
    }

    public static final class attr {
        public static int appWidgetInnerRadius = 2130968634;
        public static int appWidgetPadding = 2130968635;
        public static int appWidgetRadius = 2130968636;

        private attr() {}
    }

    public static final class color {
        public static int balance_button = 2131099690;
        public static int balance_day = 2131099691;
        public static int balance_low = 2131099692;
        public static int balance_night = 2131099693;
        public static int blue = 2131099698;
        public static int clearBlue = 2131099719;
        public static int colorAccent = 2131099720;
        public static int colorNegativeBalance = 2131099722;
        public static int colorPreload = 2131099723;
        public static int colorPrimary = 2131099724;
        public static int colorPrimaryDark = 2131099725;
        public static int colorWidgetDescription = 2131099727;
        public static int gradient_end = 2131099787;
        public static int gradient_start = 2131099788;
        public static int progress = 2131100449;
        public static int progressBackground = 2131100450;
        public static int progressBackground_low = 2131100451;
        public static int progress_default = 2131100452;
        public static int progress_low = 2131100453;
        public static int skeleton = 2131100463;
        public static int text_primary = 2131100472;
        public static int text_tertiary = 2131100473;
        public static int update_btn = 2131100479;

        private color() {}
    }

    public static final class dimen {
        public static int app_widget_height = 2131165265;
        public static int app_widget_min_height = 2131165266;
        public static int app_widget_padding = 2131165267;
        public static int app_widget_radius = 2131165268;
        public static int progress_bar_height = 2131165998;
        public static int reload_size = 2131166000;
        public static int skeleton_radius_big = 2131166001;
        public static int skeleton_radius_small = 2131166002;
        public static int update_button_height = 2131166018;
        public static int widget_button_height = 2131166019;
        public static int widget_content_text_size = 2131166020;
        public static int widget_header_padding = 2131166021;
        public static int widget_heading_text_size = 2131166022;
        public static int widget_logo_height = 2131166023;
        public static int widget_logo_width = 2131166024;
        public static int widget_reload_text_size = 2131166025;
        public static int zero_size = 2131166026;

        private dimen() {}
    }

    public static final class drawable {
        public static int app_blue_logo = 2131230894;
        public static int app_containers_passcode_setup_installpasscodescreen_images_dark_accesscodeoff = 2131230895;
        public static int app_containers_passcode_setup_installpasscodescreen_images_dark_accesscodeon = 2131230896;
        public static int app_containers_passcode_setup_installpasscodescreen_images_dark_setaccesscodeoff = 2131230897;
        public static int app_containers_passcode_setup_installpasscodescreen_images_dark_setaccesscodeon = 2131230898;
        public static int app_containers_passcode_setup_installpasscodescreen_images_light_accesscodeoff = 2131230899;
        public static int app_containers_passcode_setup_installpasscodescreen_images_light_accesscodeon = 2131230900;
        public static int app_containers_passcode_setup_installpasscodescreen_images_light_setaccesscodeoff = 2131230901;
        public static int app_containers_passcode_setup_installpasscodescreen_images_light_setaccesscodeon = 2131230902;
        public static int app_features_dashboard_subscriptionmodal_components_subscriptionmodalerror_images_dark_failure = 2131230903;
        public static int app_features_dashboard_subscriptionmodal_components_subscriptionmodalerror_images_light_failure = 2131230904;
        public static int app_features_plans_alltariffsscreen_images_dark_nootherstariffs = 2131230905;
        public static int app_features_plans_alltariffsscreen_images_light_nootherstariffs = 2131230906;
        public static int app_features_plans_resultscreen_images_dark_failure_failure = 2131230907;
        public static int app_features_plans_resultscreen_images_dark_fuckup_fuckup = 2131230908;
        public static int app_features_plans_resultscreen_images_dark_nosignal_nosignal = 2131230909;
        public static int app_features_plans_resultscreen_images_dark_success_success = 2131230910;
        public static int app_features_plans_resultscreen_images_light_failure_failure = 2131230911;
        public static int app_features_plans_resultscreen_images_light_fuckup_fuckup = 2131230912;
        public static int app_features_plans_resultscreen_images_light_nosignal_nosignal = 2131230913;
        public static int app_features_plans_resultscreen_images_light_success_success = 2131230914;
        public static int app_features_signin_login_images_logo_logo = 2131230915;
        public static int app_features_signin_puk2_images_dark_puk2 = 2131230916;
        public static int app_features_signin_puk2_images_light_puk2 = 2131230917;
        public static int app_images_alwaystogetherinfo_alwaystogetherinfo = 2131230918;
        public static int app_images_background = 2131230919;
        public static int app_images_benefitslides_slide0_kyivstarlogovertical = 2131230920;
        public static int app_images_benefitslides_slide1_illustration1 = 2131230921;
        public static int app_images_benefitslides_slide2_illustration2 = 2131230922;
        public static int app_images_benefitslides_slide3_illustration3 = 2131230923;
        public static int app_images_benefitslides_slide4_illustration4 = 2131230924;
        public static int app_images_bgmodal_bgmodal = 2131230925;
        public static int app_images_bgraccoon_bgraccoon = 2131230926;
        public static int app_images_blockedcard = 2131230927;
        public static int app_images_brilliant_brilliant_en = 2131230928;
        public static int app_images_brilliant_brilliant_ru = 2131230929;
        public static int app_images_brilliant_brilliant_uk = 2131230930;
        public static int app_images_buttonwithblueshadow = 2131230931;
        public static int app_images_buttonwithgrayshadow = 2131230932;
        public static int app_images_connectionerror = 2131230933;
        public static int app_images_esimbanner_esimbanner = 2131230934;
        public static int app_images_esimpromotion_dark_esimdark = 2131230935;
        public static int app_images_esimpromotion_light_esimlight = 2131230936;
        public static int app_images_extramoney_dark_extra_money_dark = 2131230937;
        public static int app_images_extramoney_light_extra_money_light = 2131230938;
        public static int app_images_fmcdefault_fmcdefault = 2131230939;
        public static int app_images_googlepaycashback_googlepaycashback = 2131230940;
        public static int app_images_icons_appstorebadge = 2131230941;
        public static int app_images_icons_backbutton = 2131230942;
        public static int app_images_icons_check = 2131230943;
        public static int app_images_icons_googleplaybadge = 2131230944;
        public static int app_images_icons_roamingwhite = 2131230945;
        public static int app_images_icons_warning = 2131230946;
        public static int app_images_icons_zoryana_img = 2131230947;
        public static int app_images_ivrrecoveryimage_ivrrecoveryimage = 2131230948;
        public static int app_images_logo = 2131230949;
        public static int app_images_moretariffs_dark_moretariffs = 2131230950;
        public static int app_images_moretariffs_light_moretariffs = 2131230951;
        public static int app_images_passcode_passcode = 2131230952;
        public static int app_images_plane = 2131230953;
        public static int app_images_planewithclouds_planewithclouds = 2131230954;
        public static int app_images_pontis_gift = 2131230955;
        public static int app_images_pontis_pontis = 2131230956;
        public static int app_images_promovendors_ixrorex = 2131230957;
        public static int app_images_promovendors_zakazua = 2131230958;
        public static int app_images_raccoon_raccoonsad = 2131230959;
        public static int app_images_raccoonallsuccess = 2131230960;
        public static int app_images_raccooncry_raccooncry = 2131230961;
        public static int app_images_raccoonhappy_raccoonhappy = 2131230962;
        public static int app_images_raccoonok = 2131230963;
        public static int app_images_raccoonunsuccess = 2131230964;
        public static int app_images_racoondiscount_racoondiscount = 2131230965;
        public static int app_images_requeststatus_dark_failed = 2131230966;
        public static int app_images_requeststatus_dark_success = 2131230967;
        public static int app_images_requeststatus_light_failed = 2131230968;
        public static int app_images_requeststatus_light_success = 2131230969;
        public static int app_images_result_dark_superpowers = 2131230970;
        public static int app_images_result_light_superpowers = 2131230971;
        public static int app_images_servererrormodal_servererrormodal = 2131230972;
        public static int app_images_servererrormodal_servererrormodaldark = 2131230973;
        public static int app_images_simholdereng = 2131230974;
        public static int app_images_simholderrus = 2131230975;
        public static int app_images_simholderukr = 2131230976;
        public static int app_images_skipesimimage_skipesimimage = 2131230977;
        public static int app_images_smallwhitelogokyivstar = 2131230978;
        public static int app_images_stepsuperpower_dark_step_superpover = 2131230979;
        public static int app_images_stepsuperpower_light_step_superpover = 2131230980;
        public static int app_images_stepsuperpromo_dark_stepsuperaction = 2131230981;
        public static int app_images_stepsuperpromo_light_stepsuperaction = 2131230982;
        public static int app_images_steptarifforder_dark_step_confirm = 2131230983;
        public static int app_images_steptarifforder_light_step_confirm = 2131230984;
        public static int app_images_superpower_dark_superpower = 2131230985;
        public static int app_images_superpower_light_superpower = 2131230986;
        public static int app_images_techerror_techerror = 2131230987;
        public static int app_images_topup_manualtopup = 2131230988;
        public static int app_images_update_updateicon = 2131230989;
        public static int app_images_welcomescreen_logo = 2131230990;
        public static int app_images_winterpromo_wintericonl = 2131230991;
        public static int app_images_zoriana_zoriana = 2131230992;
        public static int app_spacegame_images_dark_background_background = 2131230993;
        public static int app_spacegame_images_dark_failureimage_failureimage = 2131230994;
        public static int app_spacegame_images_dark_jupiter_jupiter = 2131230995;
        public static int app_spacegame_images_dark_mars_mars = 2131230996;
        public static int app_spacegame_images_dark_mercury_mercury = 2131230997;
        public static int app_spacegame_images_dark_neptune_neptune = 2131230998;
        public static int app_spacegame_images_dark_rock_rock = 2131230999;
        public static int app_spacegame_images_dark_saturn_saturn = 2131231000;
        public static int app_spacegame_images_dark_successimage_successimage = 2131231001;
        public static int app_spacegame_images_dark_uranus_uranus = 2131231002;
        public static int app_spacegame_images_dark_venus_venus = 2131231003;
        public static int app_spacegame_images_light_background_background = 2131231004;
        public static int app_spacegame_images_light_failureimage_failureimage = 2131231005;
        public static int app_spacegame_images_light_jupiter_jupiter = 2131231006;
        public static int app_spacegame_images_light_mars_mars = 2131231007;
        public static int app_spacegame_images_light_mercury_mercury = 2131231008;
        public static int app_spacegame_images_light_neptune_neptune = 2131231009;
        public static int app_spacegame_images_light_rock_rock = 2131231010;
        public static int app_spacegame_images_light_saturn_saturn = 2131231011;
        public static int app_spacegame_images_light_successimage_successimage = 2131231012;
        public static int app_spacegame_images_light_uranus_uranus = 2131231013;
        public static int app_spacegame_images_light_venus_venus = 2131231014;
        public static int app_widget_background = 2131231015;
        public static int balance_button = 2131231021;
        public static int glory_to_ukraine = 2131231072;
        public static int ic_launcher_background = 2131231094;
        public static int ic_launcher_foreground = 2131231095;
        public static int ic_onesignal_large_icon_default = 2131231106;
        public static int ic_stat_onesignal_default = 2131231116;
        public static int ixrorex_logo_vertical_3x = 2131231119;
        public static int logo = 2131231121;
        public static int node_modules_reactnativecalendars_src_calendar_img_next = 2131231226;
        public static int node_modules_reactnativecalendars_src_calendar_img_previous = 2131231227;
        public static int node_modules_reactnativecalendars_src_img_down = 2131231228;
        public static int node_modules_reactnativecalendars_src_img_up = 2131231229;
        public static int node_modules_reactnativedropdownalert_assets_cancel = 2131231230;
        public static int node_modules_reactnativedropdownalert_assets_error = 2131231231;
        public static int node_modules_reactnativedropdownalert_assets_info = 2131231232;
        public static int node_modules_reactnativedropdownalert_assets_success = 2131231233;
        public static int node_modules_reactnativedropdownalert_assets_warn = 2131231234;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231235;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231236;
        public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_src_assets_backicon = 2131231237;
        public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231238;
        public static int progress_green = 2131231255;
        public static int progress_red = 2131231256;
        public static int reload = 2131231258;
        public static int rn_edit_text_material = 2131231260;
        public static int roaming_airplane = 2131231262;
        public static int skeleton_item_rounded = 2131231264;
        public static int skeleton_item_square = 2131231265;
        public static int update_button_rounded = 2131231269;

        private drawable() {}
    }

    public static final class id {
        public static int RelativeLayout01 = 2131361800;
        public static int animationView = 2131361893;
        public static int app_logo = 2131361894;
        public static int balance_container = 2131361907;
        public static int balance_info = 2131361908;
        public static int balance_info_low = 2131361909;
        public static int balance_skeleton = 2131361910;
        public static int balance_widget_container = 2131361911;
        public static int default_widget_title = 2131361980;
        public static int imageView2 = 2131362084;
        public static int initial_widget_title = 2131362087;
        public static int plan_description = 2131362258;
        public static int progressBar = 2131362267;
        public static int progressBarContainer_internet = 2131362268;
        public static int progressBarContainer_message = 2131362269;
        public static int progressBarContainer_voice = 2131362270;
        public static int progressBar_internet = 2131362271;
        public static int progressBar_message = 2131362272;
        public static int progressBar_voice = 2131362273;
        public static int progressText_leftOver_internet = 2131362274;
        public static int progressText_leftOver_message = 2131362275;
        public static int progressText_leftOver_voice = 2131362276;
        public static int progressText_original_internet = 2131362277;
        public static int progressText_original_message = 2131362278;
        public static int progressText_original_voice = 2131362279;
        public static int roaming_icon = 2131362309;
        public static int sub_number = 2131362374;
        public static int tarif_paiment = 2131362391;
        public static int topUpButton = 2131362422;
        public static int update_btn_container = 2131362438;
        public static int update_btn_icon = 2131362439;
        public static int update_btn_text = 2131362440;
        public static int usages_container = 2131362441;
        public static int usages_internet = 2131362442;
        public static int usages_message = 2131362443;
        public static int usages_skeleton = 2131362444;
        public static int usages_voice = 2131362445;
        public static int usages_widget_container = 2131362446;
        public static int widget_container = 2131362459;
        public static int widget_content = 2131362460;
        public static int widget_header = 2131362461;
        public static int widget_separator = 2131362462;

        private id() {}
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427398;
        public static int widgets_update_time = 2131427401;

        private integer() {}
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int balance_skeleton = 2131558432;
        public static int balance_widget = 2131558433;
        public static int error_widget = 2131558453;
        public static int initial_widget = 2131558459;
        public static int launch_screen = 2131558461;
        public static int main_view = 2131558467;
        public static int maintenance_widget = 2131558468;
        public static int not_authenticated_widget = 2131558521;
        public static int usage_widget = 2131558546;
        public static int usages_skeleton = 2131558547;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {}
    }

    public static final class string {
        public static int ADJUST_APP_TOKEN = 2131886080;
        public static int AMPLITUDE_API_KEY = 2131886081;
        public static int API_URI = 2131886082;
        public static int APPSEE_KEY = 2131886083;
        public static int APP_GROUP = 2131886084;
        public static int CHECK_NETWORK_STATUS = 2131886085;
        public static int DYNATRACE_APP_ID = 2131886086;
        public static int DYNATRACE_BEACON_URL = 2131886087;
        public static int ICCID_PREFIX = 2131886088;
        public static int MCC = 2131886089;
        public static int MEDALLIA_API_ANDROID = 2131886090;
        public static int MEDALLIA_API_IOS = 2131886091;
        public static int MNC = 2131886092;
        public static int ONE_SIGNAL_APP_ID = 2131886093;
        public static int VELVETEC_FTTB_PAYEE_ID = 2131886094;
        public static int VELVETEC_MSISDN_PAYEE_ID = 2131886095;
        public static int VELVETEC_SAVE_WITHOUT_TOP_UP_PAYEE_ID = 2131886096;
        public static int VELVETEC_UID_ANDROID = 2131886097;
        public static int VELVETEC_UID_IOS = 2131886098;
        public static int PRODUCT_BUNDLE_IDENTIFIER = 2131886099;
        public static int SENTRY_DSN = 2131886100;
        public static int SMDP_URL = 2131886101;
        public static int URL_SCHEME = 2131886102;
        public static int USE_AUTOMATION = 2131886103;
        public static int USE_ENV_SETTINGS = 2131886104;
        public static int USE_FIXTURES = 2131886105;
        public static int WAITING_PERIOD_FOR_SHOWING_APP_RATING = 2131886106;
        public static int app_name = 2131886149;
        public static int balance_description = 2131886152;
        public static int balance_title = 2131886153;
        public static int build_config_package = 2131886168;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886212;
        public static int currency = 2131886240;
        public static int default_title = 2131886248;
        public static int default_web_client_id = 2131886249;
        public static int default_widget_balance = 2131886250;
        public static int default_widget_description = 2131886251;
        public static int default_widget_sub = 2131886252;
        public static int error_title = 2131886281;
        public static int fcm_sender_id = 2131886293;
        public static int firebase_database_url = 2131886305;
        public static int gcm_defaultSenderId = 2131886306;
        public static int google_api_key = 2131886310;
        public static int google_app_id = 2131886311;
        public static int google_crash_reporting_api_key = 2131886312;
        public static int google_storage_bucket = 2131886313;
        public static int initial_title = 2131886325;
        public static int plan_description = 2131886482;
        public static int plan_description_title = 2131886483;
        public static int progressBarContainer_internet = 2131886491;
        public static int progressBarContainer_message = 2131886492;
        public static int progressBarContainer_voice = 2131886493;
        public static int progressText_leftOver_internet = 2131886494;
        public static int progressText_leftOver_message = 2131886495;
        public static int progressText_leftOver_voice = 2131886496;
        public static int progressText_original_internet = 2131886497;
        public static int progressText_original_message = 2131886498;
        public static int progressText_original_voice = 2131886499;
        public static int project_id = 2131886503;
        public static int refresh = 2131886511;
        public static int refreshed = 2131886512;
        public static int refreshing = 2131886513;
        public static int roaming_icon = 2131886518;
        public static int today = 2131886548;
        public static int top_up_button = 2131886550;
        public static int usages_leftover = 2131886558;
        public static int usages_sms = 2131886559;
        public static int usages_total_internet = 2131886560;
        public static int usages_total_sms = 2131886561;
        public static int usages_total_voice = 2131886562;
        public static int usages_unlimited = 2131886563;
        public static int widget_button_title = 2131886576;
        public static int widget_default_title = 2131886577;
        public static int widget_error_title = 2131886578;
        public static int widget_maintenance = 2131886579;
        public static int widget_preload_title = 2131886580;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131951629;
        public static int AppTheme_AppWidgetContainerParent = 2131951630;
        public static int AppTheme_AppWidgetContainerWithUpdate = 2131951631;
        public static int AppTheme_AppWidgetContainerWithoutUpdate = 2131951632;
        public static int AppTheme_AppWidgetContentWithUpdate = 2131951633;
        public static int SplashScreenTheme = 2131952053;
        public static int Widget_MyIxrorex_AppWidget_ContainerWithUpdate = 2131952801;
        public static int Widget_MyIxrorex_AppWidget_ContainerWithoutUpdate = 2131952802;
        public static int Widget_MyIxrorex_AppWidget_ContentWithUpdate = 2131952803;

        private style() {}
    }

    public static final class styleable {
        public static int AppWidgetAttrs_appWidgetInnerRadius = 0;
        public static int AppWidgetAttrs_appWidgetPadding = 1;
        public static int AppWidgetAttrs_appWidgetRadius = 2;
        public static int[] AppWidgetAttrs = {2130968634, 2130968635, 2130968636};

        private styleable() {}
    }

    public static final class xml {
        public static int widget_metadata = 2132082694;

        private xml() {}
    }
}
