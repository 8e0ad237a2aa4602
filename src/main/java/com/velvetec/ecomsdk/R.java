package com.velvetec.ecomsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        public static int accent = 2131099673;
        public static int background = 2131099684;
        public static int background_input = 2131099687;
        public static int black = 2131099695;
        public static int black_pressed = 2131099696;
        public static int block_title = 2131099697;
        public static int dark_pressed = 2131099740;
        public static int grey = 2131099789;
        public static int grey_black = 2131099790;
        public static int grey_dark = 2131099791;
        public static int grey_light = 2131099792;
        public static int grey_medium = 2131099793;
        public static int grey_shine = 2131099794;
        public static int hint = 2131099797;
        public static int primary = 2131100439;
        public static int primaryVariant = 2131100440;
        public static int purple_200 = 2131100454;
        public static int purple_500 = 2131100455;
        public static int purple_700 = 2131100456;
        public static int teal_200 = 2131100470;
        public static int teal_700 = 2131100471;
        public static int three_quart_black = 2131100474;
        public static int three_quart_white = 2131100475;
        public static int transparent = 2131100478;
        public static int white = 2131100495;
        public static int white_transparent = 2131100496;
        private color() {}
    }

    public static final class dimen {
        public static int divider_size = 2131165335;
        public static int etxt_widget_offset_horizontal = 2131165336;
        public static int fp_size = 2131165341;
        public static int img_size = 2131165349;
        public static int large_img_size = 2131165353;
        public static int offset_average = 2131165984;
        public static int offset_big = 2131165985;
        public static int offset_enormous = 2131165986;
        public static int offset_gigantic = 2131165987;
        public static int offset_hint = 2131165988;
        public static int offset_huge = 2131165989;
        public static int offset_large = 2131165990;
        public static int offset_larger = 2131165991;
        public static int offset_medium = 2131165992;
        public static int offset_min = 2131165993;
        public static int offset_regular = 2131165994;
        public static int offset_short = 2131165995;
        public static int offset_small = 2131165996;
        public static int offset_tiny = 2131165997;
        public static int radius_corners_regular = 2131165999;
        public static int stroke_regular = 2131166003;
        public static int text_average = 2131166008;
        public static int text_large = 2131166009;
        private dimen() {}
    }

    public static final class drawable {
        public static int avd_fp_error = 2131231017;
        public static int avd_fp_success = 2131231018;
        public static int bg_selector_corners_dark = 2131231022;
        public static int cursor_etxt_widget = 2131231058;
        public static int fp_anim_error = 2131231070;
        public static int fp_anim_success = 2131231071;
        public static int ic_arrow_back = 2131231075;
        public static int ic_close = 2131231086;
        public static int ic_error = 2131231087;
        public static int ic_fingerprint_grey = 2131231088;
        public static int ic_fp_default = 2131231090;
        public static int ic_fp_success = 2131231091;
        public static int ic_help = 2131231092;
        public static int ic_launcher_background = 2131231094;
        public static int ic_launcher_foreground = 2131231095;
        public static int ic_logo_google_pay = 2131231096;
        public static int ic_logo_google_pay_standart = 2131231097;
        public static int ic_mastercard = 2131231101;
        public static int ic_prostir = 2131231111;
        public static int ic_prostir_logo_large = 2131231112;
        public static int ic_scan_card = 2131231114;
        public static int ic_success = 2131231117;
        public static int ic_visa = 2131231118;
        public static int selector_corners_dark = 2131231263;
        public static int x2b = 2131231270;
        private drawable() {}
    }

    public static final class font {
        public static int roboto_300 = 2131296256;
        public static int roboto_400 = 2131296257;
        public static int roboto_500 = 2131296258;
        public static int roboto_700 = 2131296259;
        private font() {}
    }

    public static final class id {
        public static int activated = 2131361871;
        public static int deactivated = 2131361975;
        public static int frame_default = 2131362049;
        public static int frame_success = 2131362050;
        private id() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689474;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131886149;
        public static int btn_back = 2131886162;
        public static int btn_close = 2131886163;
        public static int btn_continue = 2131886164;
        public static int btn_ok = 2131886165;
        public static int btn_pay = 2131886166;
        public static int btn_transfer = 2131886167;
        public static int commission = 2131886214;
        public static int commission_detail_title = 2131886215;
        public static int commission_discount = 2131886216;
        public static int commission_pay_hint = 2131886217;
        public static int commission_total = 2131886218;
        public static int credit_card_number_hint = 2131886239;
        public static int currency_format = 2131886241;
        public static int currency_uah = 2131886242;
        public static int dialog_cvv_description = 2131886255;
        public static int dialog_cvv_title = 2131886256;
        public static int dialog_error_fp_btn = 2131886257;
        public static int dialog_error_fp_description = 2131886258;
        public static int dialog_error_fp_title = 2131886259;
        public static int dialog_info_fp_btn = 2131886260;
        public static int dialog_info_fp_description = 2131886261;
        public static int dialog_info_fp_title = 2131886262;
        public static int error_back_btn = 2131886265;
        public static int error_bill_amount = 2131886266;
        public static int error_bills = 2131886267;
        public static int error_bills_size = 2131886268;
        public static int error_card_number_empty = 2131886269;
        public static int error_card_number_invalid = 2131886270;
        public static int error_card_verification = 2131886271;
        public static int error_cvv_empty = 2131886272;
        public static int error_cvv_invalid = 2131886273;
        public static int error_expiration_date_empty = 2131886274;
        public static int error_expiration_date_invalid = 2131886275;
        public static int error_payee_id_empty = 2131886277;
        public static int error_preauth_title = 2131886278;
        public static int error_repeat_payment = 2131886279;
        public static int error_server = 2131886280;
        public static int error_title = 2131886281;
        public static int error_title_general = 2131886282;
        public static int error_verification_code_empty = 2131886283;
        public static int loading = 2131886328;
        public static int payment_account_number = 2131886453;
        public static int payment_amount_hint = 2131886454;
        public static int payment_card_number_hint = 2131886455;
        public static int payment_card_scan_instructions = 2131886456;
        public static int payment_cvv_hint = 2131886457;
        public static int payment_description_hint = 2131886458;
        public static int payment_description_phone_hint = 2131886459;
        public static int payment_expiration_date_hint = 2131886460;
        public static int payment_fp_scan_btn = 2131886461;
        public static int payment_or_card_payment_method = 2131886462;
        public static int payment_order_card_title = 2131886463;
        public static int payment_order_number_hint = 2131886464;
        public static int payment_order_title = 2131886465;
        public static int payment_payment_method = 2131886466;
        public static int payment_receipt_was_send = 2131886467;
        public static int payment_receipt_was_send_error = 2131886468;
        public static int payment_success_description = 2131886469;
        public static int payment_success_download_btn = 2131886470;
        public static int payment_success_email_error = 2131886471;
        public static int payment_success_email_hint = 2131886472;
        public static int payment_success_send_btn = 2131886473;
        public static int payment_success_title = 2131886474;
        public static int payment_title = 2131886475;
        public static int phone_code = 2131886481;
        public static int preauth_card_btn = 2131886486;
        public static int preauth_card_hint = 2131886487;
        public static int preauth_card_hint_new = 2131886488;
        public static int preauth_card_title = 2131886489;
        public static int processing = 2131886490;
        public static int refill_mobile_sum_min_error = 2131886510;
        public static int transfer_amount_title = 2131886551;
        public static int transfer_card_commission_title = 2131886552;
        public static int transfer_card_title = 2131886553;
        public static int transfer_recipient_card_title = 2131886554;
        public static int transfer_sender_card_title = 2131886555;
        public static int verify_2d_code_hint = 2131886571;
        public static int verify_2d_confirm_btn = 2131886572;
        public static int verify_2d_description = 2131886573;
        public static int verify_2d_title = 2131886574;
        private string() {}
    }

    public static final class style {
        public static int Theme_VelvetecSDKV2 = 2131952294;
        public static int Theme_VelvetecSDKV2_AppBarOverlay = 2131952295;
        public static int Theme_VelvetecSDKV2_NoActionBar = 2131952296;
        public static int Theme_VelvetecSDKV2_PopupOverlay = 2131952297;
        private style() {}
    }
}
