package com.allemex.cygg;

public final class R {

	private R() {
	}

	public static final class attr {

		private attr() {
		}

		public static final int civ_border_color = 2130837579;
		public static final int civ_border_overlay = 2130837580;
		public static final int civ_border_width = 2130837581;
		public static final int civ_circle_background_color = 2130837582;
		public static final int flChildSpacing = 2130837642;
		public static final int flChildSpacingForLastRow = 2130837643;
		public static final int flFlow = 2130837644;
		public static final int flMaxRows = 2130837645;
		public static final int flMinChildSpacing = 2130837646;
		public static final int flRowSpacing = 2130837647;
		public static final int flRowVerticalGravity = 2130837648;
		public static final int flRtl = 2130837649;
		public static final int useStrikeThrough = 2130837783;
	}

	public static final class layout {

		private layout() {
		}

		public static final int gcc_container_background = 2131296288;
		public static final int gcc_dialog_login = 2131296289;
		public static final int gcc_dialog_pay = 2131296290;
		public static final int gcc_loading_dialog_view = 2131296291;
	}
	public static final class color {

		private color() {
		}

		public static final int cg_color_999999 = 2130968618;
		public static final int cg_color_actionsheet_blue = 2130968619;
		public static final int cg_color_black = 2130968620;
		public static final int cg_color_blue = 2130968621;
		public static final int cg_color_blue2 = 2130968622;
		public static final int cg_color_blue3 = 2130968623;
		public static final int cg_color_dag = 2130968624;
		public static final int cg_color_dark_blue = 2130968625;
		public static final int cg_color_dark_green = 2130968626;
		public static final int cg_color_grary = 2130968627;
		public static final int cg_color_gray2 = 2130968628;
		public static final int cg_color_gray3 = 2130968629;
		public static final int cg_color_gray_white = 2130968630;
		public static final int cg_color_green = 2130968631;
		public static final int cg_color_hint = 2130968632;
		public static final int cg_color_light_black = 2130968633;
		public static final int cg_color_light_blue = 2130968634;
		public static final int cg_color_light_blue2 = 2130968635;
		public static final int cg_color_light_blue3 = 2130968636;
		public static final int cg_color_light_gray = 2130968637;
		public static final int cg_color_light_gray2 = 2130968638;
		public static final int cg_color_light_gray3 = 2130968639;
		public static final int cg_color_light_gray4 = 2130968640;
		public static final int cg_color_light_gray5 = 2130968641;
		public static final int cg_color_light_line = 2130968642;
		public static final int cg_color_light_red = 2130968643;
		public static final int cg_color_light_white = 2130968644;
		public static final int cg_color_light_white1 = 2130968645;
		public static final int cg_color_line = 2130968646;
		public static final int cg_color_purse = 2130968647;
		public static final int cg_color_red = 2130968648;
		public static final int cg_color_trans_black = 2130968649;
		public static final int cg_color_trans_gray = 2130968650;
		public static final int cg_color_white = 2130968651;
		public static final int cg_color_yellow = 2130968652;
		public static final int cg_trancelucent = 2130968653;
		public static final int gc_33a4e5 = 2130968681;
		public static final int gc_5c5b60 = 2130968682;
		public static final int gc_6f6f71 = 2130968683;
		public static final int gc_b3b3b3 = 2130968684;
		public static final int gc_c7c6ca = 2130968685;
		public static final int gc_ca6a6f = 2130968686;
		public static final int gc_dialog_background = 2130968687;
		public static final int gc_fa5454 = 2130968688;
	}

	public static final class anim {

		private anim() {
		}

		public static final int dialog_enter_anim = 2130771978;
		public static final int dialog_exit_anim = 2130771979;
		public static final int welecome_enter_anim = 2130771982;
		public static final int welecome_exit_anim = 2130771983;
	}

	public static final class drawable {

		private drawable() {
		}

		public static final int cygg_arrow_back = 2131099757;
		public static final int cygg_bg_switch_account = 2131099758;
		public static final int cygg_close = 2131099759;
		public static final int cygg_facebook = 2131099760;
		public static final int cygg_img_switch_arrow = 2131099761;
		public static final int cygg_tourist = 2131099762;
		public static final int cygg_user = 2131099763;
		public static final int gc_transparent = 2131099764;
		public static final int gcc_close_web = 2131099765;
		public static final int gcc_dialog_bg = 2131099766;
		public static final int gcc_icon_loading_progress = 2131099767;
		public static final int gcc_loading_progress = 2131099768;
		public static final int gcc_pay_google = 2131099769;
		public static final int gcc_pay_mycard = 2131099770;
		public static final int gcc_pay_paypal = 2131099771;
		public static final int gcc_pay_plugin = 2131099772;
		public static final int gcc_progress_horizontal = 2131099773;
		public static final int ic_eye = 2131099774;
		public static final int ic_eye_strike = 2131099775;
		public static final int shp_round10_bottom_white = 2131099791;
		public static final int shp_round10_white = 2131099792;
		public static final int shp_round15_white = 2131099793;
		public static final int shp_round3_33a4e5 = 2131099794;
		public static final int shp_round5_8cd34a = 2131099795;
		public static final int shp_round5_fa5454 = 2131099796;
		public static final int shp_round5_strip_1 = 2131099797;
		public static final int shp_round_10dp = 2131099798;
	}

	public static final class id {

		private id() {
		}

		public static final int align = 2131165212;
		public static final int auto = 2131165215;
		public static final int bottom = 2131165219;
		public static final int btn_confirm = 2131165221;
		public static final int center = 2131165226;
		public static final int dialog_view = 2131165246;
		public static final int dk_user_auto_login_circle_progress = 2131165249;
		public static final int et_confirm_password = 2131165253;
		public static final int et_enter_account = 2131165254;
		public static final int et_enter_old_password = 2131165255;
		public static final int et_enter_password = 2131165256;
		public static final int fl_helper_container = 2131165259;
		public static final int fl_helper_email = 2131165260;
		public static final int iv_close = 2131165273;
		public static final int iv_close_mycard = 2131165274;
		public static final int iv_helper_back = 2131165275;
		public static final int iv_helper_close = 2131165276;
		public static final int iv_login_back = 2131165277;
		public static final int iv_login_close = 2131165278;
		public static final int iv_pay_google = 2131165279;
		public static final int iv_pay_mycard = 2131165280;
		public static final int iv_pay_paypal = 2131165281;
		public static final int iv_pay_plugin = 2131165282;
		public static final int iv_select_facebook = 2131165283;
		public static final int iv_select_tourist = 2131165284;
		public static final int iv_select_user = 2131165285;
		public static final int layout_black = 2131165287;
		public static final int lcv_circleload = 2131165288;
		public static final int ll_switch_account = 2131165294;
		public static final int loading_text = 2131165295;
		public static final int lv_circularring = 2131165296;
		public static final int ly_login_content = 2131165297;
		public static final int ly_login_helper = 2131165298;
		public static final int ly_login_loading = 2131165299;
		public static final int ly_login_select = 2131165300;
		public static final int ly_pay_google = 2131165301;
		public static final int ly_pay_mycard = 2131165302;
		public static final int ly_pay_paypal = 2131165303;
		public static final int ly_pay_plugin = 2131165304;
		public static final int ly_root = 2131165305;
		public static final int ly_select_container = 2131165306;
		public static final int ly_tip_container = 2131165307;
		public static final int ly_web_container = 2131165308;
		public static final int pb_mycard = 2131165324;
		public static final int rdv_right = 2131165329;
		public static final int top = 2131165373;
		public static final int tv_account_info = 2131165375;
		public static final int tv_ask_register = 2131165376;
		public static final int tv_bind_account = 2131165377;
		public static final int tv_change_password = 2131165378;
		public static final int tv_contact_servant = 2131165379;
		public static final int tv_facebook_login = 2131165380;
		public static final int tv_helper_center_tip = 2131165381;
		public static final int tv_helper_change_password = 2131165382;
		public static final int tv_helper_title = 2131165383;
		public static final int tv_loading_tip = 2131165384;
		public static final int tv_servant_email = 2131165385;
		public static final int tv_tip_cancel = 2131165386;
		public static final int tv_tip_content = 2131165387;
		public static final int tv_tip_sure = 2131165388;
		public static final int tv_tip_text = 2131165389;
		public static final int tv_tourist_login = 2131165390;
		public static final int tv_tourist_upgrade = 2131165391;
		public static final int tv_user_login = 2131165392;
		public static final int tv_with_question = 2131165393;
		public static final int v_div = 2131165401;
		public static final int v_login_div = 2131165402;
		public static final int wv_mycard = 2131165405;
		public static final int wv_wrong = 2131165406;
	}

	public static final class string {

		private string() {
		}

		public static final int gcc_bind = 2131427381;
		public static final int gcc_bind_account = 2131427382;
		public static final int gcc_bind_success = 2131427383;
		public static final int gcc_cancel = 2131427384;
		public static final int gcc_change_password = 2131427385;
		public static final int gcc_choose_pay_way = 2131427386;
		public static final int gcc_confirm_password = 2131427387;
		public static final int gcc_connect_google_failed = 2131427388;
		public static final int gcc_contact_servant = 2131427389;
		public static final int gcc_enter_account = 2131427390;
		public static final int gcc_enter_old_password = 2131427391;
		public static final int gcc_enter_password = 2131427392;
		public static final int gcc_facebook_login = 2131427393;
		public static final int gcc_google = 2131427394;
		public static final int gcc_google_pay = 2131427395;
		public static final int gcc_install_tip = 2131427396;
		public static final int gcc_invalid_password = 2131427397;
		public static final int gcc_invalid_username = 2131427398;
		public static final int gcc_loading = 2131427399;
		public static final int gcc_loading_failed = 2131427400;
		public static final int gcc_loading_success = 2131427401;
		public static final int gcc_logging = 2131427402;
		public static final int gcc_login = 2131427403;
		public static final int gcc_login_success = 2131427404;
		public static final int gcc_mycard = 2131427405;
		public static final int gcc_not_login = 2131427406;
		public static final int gcc_password_mismatch = 2131427407;
		public static final int gcc_paypal = 2131427408;
		public static final int gcc_plugin = 2131427409;
		public static final int gcc_plugin_not_install = 2131427410;
		public static final int gcc_plugin_pay = 2131427411;
		public static final int gcc_plugin_pay_failed = 2131427412;
		public static final int gcc_quick_install = 2131427413;
		public static final int gcc_register = 2131427414;
		public static final int gcc_register_now = 2131427415;
		public static final int gcc_register_success = 2131427416;
		public static final int gcc_request_param_error = 2131427417;
		public static final int gcc_requesting = 2131427418;
		public static final int gcc_servant_email = 2131427419;
		public static final int gcc_submit = 2131427420;
		public static final int gcc_sure = 2131427421;
		public static final int gcc_switch_account = 2131427422;
		public static final int gcc_tip = 2131427423;
		public static final int gcc_tip_plugin_not_install = 2131427424;
		public static final int gcc_tourist_login = 2131427425;
		public static final int gcc_tourist_upgrade = 2131427426;
		public static final int gcc_update_success = 2131427427;
		public static final int gcc_upgrade = 2131427428;
		public static final int gcc_upgrade_success = 2131427429;
		public static final int gcc_user_canceled = 2131427430;
		public static final int gcc_user_helper_center = 2131427431;
		public static final int gcc_vip = 2131427432;
		public static final int gcc_with_question = 2131427433;
		public static final int gcc_without_account = 2131427434;
	}

	public static final class style {

		private style() {
		}

		public static final int AppBaseTheme = 2131492869;
		public static final int AppTheme = 2131492870;
		public static final int dialogWelecomeAnim = 2131493231;
		public static final int dialogWindowAnim = 2131493232;
		public static final int dialogWindowAnimNoEnter = 2131493233;
		public static final int dialogWindowAnimNoExit = 2131493234;
		public static final int loading_dialog = 2131493235;
	}

	public static final class styleable {

		private styleable() {
		}

		public static final int[] CircleImageView = { 2130837579, 2130837580, 2130837581, 2130837582 };
		public static final int CircleImageView_civ_border_color = 0;
		public static final int CircleImageView_civ_border_overlay = 1;
		public static final int CircleImageView_civ_border_width = 2;
		public static final int CircleImageView_civ_circle_background_color = 3;
		public static final int[] FlowLayout = { 16842927, 2130837642, 2130837643, 2130837644, 2130837645, 2130837646, 2130837647, 2130837648, 2130837649 };
		public static final int FlowLayout_android_gravity = 0;
		public static final int FlowLayout_flChildSpacing = 1;
		public static final int FlowLayout_flChildSpacingForLastRow = 2;
		public static final int FlowLayout_flFlow = 3;
		public static final int FlowLayout_flMaxRows = 4;
		public static final int FlowLayout_flMinChildSpacing = 5;
		public static final int FlowLayout_flRowSpacing = 6;
		public static final int FlowLayout_flRowVerticalGravity = 7;
		public static final int FlowLayout_flRtl = 8;
		public static final int[] PasswordView = { 2130837783 };
	}
}
