package com.sysaren.linkme.app.user;

public final class R {
	public static final class id {
		public static final int about_us_logo = 604438528;
		public static final int aboutus_icon = 604438529;
		public static final int aboutus_version_textview = 604438530;
		public static final int btn_cancel = 604438570;
		public static final int btn_check_update_mobile = 604438536;
		public static final int btn_logout = 604438555;
		public static final int btn_pick_photo = 604438569;
		public static final int btn_take_photo = 604438568;
		public static final int btn_update_mobile_submit = 604438561;
		public static final int build_info = 604438532;
		public static final int cancleBtn = 604438564;
		public static final int click_to_dismiss = 604438566;
		public static final int clipSquareIV = 604438563;
		public static final int containerView_about_us = 604438531;
		public static final int container_view_setting = 604438554;
		public static final int container_view_user = 604438550;
		public static final int doneBtn = 604438565;
		public static final int edit_check_update_mobile = 604438535;
		public static final int edit_update_mobile = 604438557;
		public static final int edit_update_mobile_code = 604438559;
		public static final int iv_sidebar_avatar = 604438538;
		public static final int iv_sidebar_login = 604438540;
		public static final int iv_user_msg = 604438548;
		public static final int iv_user_msg_red_point = 604438549;
		public static final int iv_walleticon = 604438543;
		public static final int ll_check_update_mobile = 604438533;
		public static final int ll_sidebar_head = 604438537;
		public static final int loading_error = 604438551;
		public static final int mContainerView = 604438562;
		public static final int pop_layout = 604438567;
		public static final int protocol_progressBar = 604438553;
		public static final int protocol_webView = 604438552;
		public static final int rl_msg_icon = 604438547;
		public static final int rl_wallet_gp = 604438542;
		public static final int root_view_update_mobile = 604438556;
		public static final int set_username = 604438571;
		public static final int statement = 604438573;
		public static final int submit_set_username = 604438572;
		public static final int tv_check_update_mobile = 604438534;
		public static final int tv_sidebar_user_head_portrait = 604438539;
		public static final int tv_sutitle = 604438546;
		public static final int tv_title = 604438545;
		public static final int tv_to_wallet = 604438544;
		public static final int tv_update_mobile_get_code = 604438558;
		public static final int tv_update_mobile_get_code_tips = 604438560;
		public static final int tv_user_accompany = 604438541;
	}

	public static final class layout {
		public static final int activity_about_us = 604176384;
		public static final int activity_check_update_mobile = 604176385;
		public static final int activity_main = 604176386;
		public static final int activity_protocol = 604176387;
		public static final int activity_setting = 604176388;
		public static final int activity_update_mobile = 604176389;
		public static final int activity_user_setting = 604176390;
		public static final int pic_cut = 604176391;
		public static final int pic_popup = 604176392;
		public static final int setting_username = 604176393;
	}

	public static final class styleable {
		public static final int[] CircleLoadingView = { 2130772130, 2130772131, 2130772132, 2130772133, 2130772134 };
		public static final int CircleLoadingView_cl_bg_corner_radius = 3;
		public static final int CircleLoadingView_cl_circleRadius = 0;
		public static final int CircleLoadingView_cl_circleStrokeSize = 2;
		public static final int CircleLoadingView_cl_fillAnimationDuration = 1;
		public static final int CircleLoadingView_cl_src = 4;

		public static final int[] CirclePageIndicator = { 16842948, 16842964, 2130771968, 2130771973, 2130772135, 2130772136, 2130772137,
				2130772138 };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_snap = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		public static final int CirclePageIndicator_strokeWidth = 3;

		public static final int[] ClearEditText = { 2130772139, 2130772140, 2130772141, 2130772142, 2130772143 };
		public static final int ClearEditText_hintText = 4;
		public static final int ClearEditText_isCardNumber = 0;
		public static final int ClearEditText_isMoneyNumber = 2;
		public static final int ClearEditText_isNumber = 3;
		public static final int ClearEditText_splitNumber = 1;

		public static final int[] ClipSquareImageView = { 2130772144 };
		public static final int ClipSquareImageView_whRatio = 0;

		public static final int[] LinePageIndicator = { 16842964, 2130771968, 2130771972, 2130771973, 2130771975, 2130772159, 2130772160 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;

		public static final int[] NavBar = { 2130771974, 2130772010, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175,
				2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182 };
		public static final int NavBar_backgroundColor = 9;
		public static final int NavBar_leftIcon = 6;
		public static final int NavBar_leftSenIcon = 7;
		public static final int NavBar_rightIcon = 8;
		public static final int NavBar_rightText = 12;
		public static final int NavBar_rightTextSize = 13;
		public static final int NavBar_rightTxtColor = 14;
		public static final int NavBar_showLeftIcon = 2;
		public static final int NavBar_showRightIcon = 5;
		public static final int NavBar_showRightText = 4;
		public static final int NavBar_showSenLeftIcon = 3;
		public static final int NavBar_showTitle = 1;
		public static final int NavBar_title = 0;
		public static final int NavBar_titleColor = 10;
		public static final int NavBar_titleSize = 11;

		public static final int[] ProgressWheel = { 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193,
				2130772194, 2130772195 };
		public static final int ProgressWheel_barColor = 0;
		public static final int ProgressWheel_barLength2 = 8;
		public static final int ProgressWheel_barWidth = 7;
		public static final int ProgressWheel_circleColor = 5;
		public static final int ProgressWheel_contourColor = 9;
		public static final int ProgressWheel_contourSize = 10;
		public static final int ProgressWheel_delayMillis = 4;
		public static final int ProgressWheel_radius = 6;
		public static final int ProgressWheel_rimColor = 1;
		public static final int ProgressWheel_rimWidth = 2;
		public static final int ProgressWheel_spinSpeed = 3;

		public static final int[] RatioLayout = { 2130772196, 2130772197 };
		public static final int RatioLayout_picRatio = 0;
		public static final int RatioLayout_relative = 1;

		public static final int[] RoundedImageView = { 16843037, 2130772200, 2130772201, 2130772202,
				2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208,
				2130772209, 2130772210, 2130772211 };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_riv_border_color = 7;
		public static final int RoundedImageView_riv_border_width = 6;
		public static final int RoundedImageView_riv_corner_radius = 1;
		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
		public static final int RoundedImageView_riv_corner_radius_top_left = 2;
		public static final int RoundedImageView_riv_corner_radius_top_right = 3;
		public static final int RoundedImageView_riv_mutate_background = 8;
		public static final int RoundedImageView_riv_oval = 9;
		public static final int RoundedImageView_riv_tile_mode = 10;
		public static final int RoundedImageView_riv_tile_mode_x = 11;
		public static final int RoundedImageView_riv_tile_mode_y = 12;

		public static final int[] StateButton = { 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230,
				2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236,
				2130772237, 2130772238, 2130772239, 2130772240, 2130772241 };
		public static final int StateButton_animationDuration = 16;
		public static final int StateButton_backgroundRadius = 14;
		public static final int StateButton_backgroundRound = 15;
		public static final int StateButton_normalBackgroundColor = 11;
		public static final int StateButton_normalStrokeColor = 8;
		public static final int StateButton_normalStrokeWidth = 5;
		public static final int StateButton_normalTextColor = 0;
		public static final int StateButton_pressedBackgroundColor = 12;
		public static final int StateButton_pressedStrokeColor = 9;
		public static final int StateButton_pressedStrokeWidth = 6;
		public static final int StateButton_pressedTextColor = 1;
		public static final int StateButton_strokeDashGap = 4;
		public static final int StateButton_strokeDashWidth = 3;
		public static final int StateButton_unableBackgroundColor = 13;
		public static final int StateButton_unableStrokeColor = 10;
		public static final int StateButton_unableStrokeWidth = 7;
		public static final int StateButton_unableTextColor = 2;

		public static final int[] StateImageView = { 2130772242, 2130772243, 2130772244, 2130772245 };
		public static final int StateImageView_AnimationDuration = 3;
		public static final int StateImageView_normalBackground = 0;
		public static final int StateImageView_pressedBackground = 1;
		public static final int StateImageView_unableBackground = 2;

		public static final int[] TitlePageIndicator = { 16842901, 16842904, 16842964, 2130771972, 2130772257, 2130772258,
				2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265,
				2130772266, 2130772267 };
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;

		public static final int[] ToggleButton = { 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275 };
		public static final int ToggleButton_animate = 5;
		public static final int ToggleButton_borderWidth = 0;
		public static final int ToggleButton_isDefaultOn = 6;
		public static final int ToggleButton_offBorderColor = 1;
		public static final int ToggleButton_offColor = 2;
		public static final int ToggleButton_onColor = 3;
		public static final int ToggleButton_showLoading = 7;
		public static final int ToggleButton_spotColor = 4;

		public static final int[] UnderlinePageIndicator = { 16842964, 2130771972, 2130772293, 2130772294, 2130772295 };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;

		public static final int[] ViewPagerIndicator = { 2130772301, 2130772302, 2130772303, 2130772304,
				2130772305, 2130772306 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

		public static final int[] VpnSwitchView = { 2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313 };
		public static final int VpnSwitchView_rb_color = 0;
		public static final int VpnSwitchView_rb_duration = 3;
		public static final int VpnSwitchView_rb_radius = 2;
		public static final int VpnSwitchView_rb_rippleAmount = 4;
		public static final int VpnSwitchView_rb_scale = 5;
		public static final int VpnSwitchView_rb_strokeWidth = 1;
		public static final int VpnSwitchView_rb_type = 6;

		public static final int[] topView = { 2130772314, 2130772315, 2130772316, 2130772317, 2130772318, 2130772319, 2130772320,
				2130772321 };
		public static final int topView_centerText = 3;
		public static final int topView_leftBtnBackgound = 4;
		public static final int topView_rightBtnBackgound = 5;
		public static final int topView_rightBtnText = 6;
		public static final int topView_showCenterTitle = 1;
		public static final int topView_showLeftBtn = 0;
		public static final int topView_showRightBtn = 2;
		public static final int topView_textGravity = 7;

		public static final int[] verificationCodeInput = { 2130772322, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328 };
		public static final int verificationCodeInput_box = 0;
		public static final int verificationCodeInput_box_bg_focus = 4;
		public static final int verificationCodeInput_box_bg_normal = 5;
		public static final int verificationCodeInput_child_h_padding = 1;
		public static final int verificationCodeInput_child_v_padding = 2;
		public static final int verificationCodeInput_inputType = 6;
		public static final int verificationCodeInput_padding = 3;
	}

	public static final class color {
		public static final int btn_bg_normal = 604372992;
		public static final int edit_hint = 604372993;
		public static final int edit_hint_grey = 604372994;
		public static final int edit_text = 604372995;
		public static final int edit_text_content = 604372996;
		public static final int item_left_layout_text_color = 604372997;
		public static final int login_btn_click = 604372998;
		public static final int login_btn_normal = 604372999;
		public static final int lv_click_color = 604373000;
		public static final int pop_text_color_blue = 604373001;
		public static final int pop_text_color_cancle = 604373002;
		public static final int popup_dividing_line_color = 604373003;
		public static final int protocol_click_able_span_text_color = 604373004;
		public static final int setting_pressed_color = 604373005;
		public static final int setting_text_bg = 604373006;
		public static final int setting_text_color_cancle = 604373007;
		public static final int setting_text_color_hide = 604373008;
		public static final int setting_text_color_nine = 604373009;
		public static final int setting_text_color_normal = 604373010;
		public static final int setting_text_color_six = 604373011;
		public static final int setting_text_color_three = 604373012;
		public static final int split_line = 604373013;
		public static final int textcolor_e2e2e2_style = 604373014;
		public static final int textcolor_input = 604373015;
		public static final int title_bg = 604373016;
		public static final int title_text = 604373017;
		public static final int user_black = 604373018;
		public static final int username_protocol = 604373019;
		public static final int yzt_upgrade_edit_hint = 604373020;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 604307456;
		public static final int activity_vertical_margin = 604307457;
		public static final int setting_arrow_height = 604307458;
		public static final int setting_arrow_width = 604307459;
		public static final int setting_hide_text_size = 604307460;
		public static final int setting_ican_height = 604307461;
		public static final int setting_ican_leftpadding = 604307462;
		public static final int setting_ican_width = 604307463;
		public static final int setting_normal_text_size = 604307464;
		public static final int setting_title_size = 604307465;
	}

	public static final class string {
		public static final int about_us_check_version = 604241920;
		public static final int about_us_official_website = 604241921;
		public static final int about_us_privacy_agreement = 604241922;
		public static final int about_us_services_agreement = 604241923;
		public static final int code_gets_in = 604241924;
		public static final int dialog_phone_registered_by_wifi_tips = 604241925;
		public static final int dialog_phone_registered_by_wifi_title_tips = 604241926;
		public static final int dialog_phone_unable_update_title = 604241927;
		public static final int dialog_refresh_bind_state_btn_text = 604241928;
		public static final int dialog_refresh_bind_state_msg = 604241929;
		public static final int dialog_refresh_bind_state_title = 604241930;
		public static final int get_code = 604241931;
		public static final int login_other_device = 604241932;
		public static final int recapture = 604241933;
		public static final int regulationsprotocol_title = 604241934;
		public static final int reset_mobile_check_num_fail = 604241935;
		public static final int reset_mobile_check_tips = 604241936;
		public static final int reset_mobile_num_check_failed = 604241937;
		public static final int reset_mobile_num_is_empty = 604241938;
		public static final int reset_mobile_phone_num = 604241939;
		public static final int reset_mobile_same_with_old_num = 604241940;
		public static final int reset_mobile_tips = 604241941;
		public static final int reset_mobile_verify_is_empty = 604241942;
		public static final int setting = 604241943;
		public static final int setting_about = 604241944;
		public static final int setting_appeal = 604241967;
		public static final int setting_avatar = 604241970;
		public static final int setting_buy = 604241945;
		public static final int setting_card_pack = 604241946;
		public static final int setting_clear_cache = 604241969;
		public static final int setting_flow_window = 604241968;
		public static final int setting_flow_window_not_show_tip = 604241947;
		public static final int setting_help = 604241948;
		public static final int setting_loading_refresh = 604241949;
		public static final int setting_loading_refresh_fail = 604241950;
		public static final int setting_loading_refresh_ok = 604241951;
		public static final int setting_logout_tip = 604241952;
		public static final int setting_mobile = 604241972;
		public static final int setting_my_message = 604241953;
		public static final int setting_my_wallet = 604241954;
		public static final int setting_nickname = 604241971;
		public static final int setting_notify = 604241966;
		public static final int setting_order = 604241955;
		public static final int setting_personal_information = 604241956;
		public static final int setting_recommended_awards = 604241957;
		public static final int setting_submit_in = 604241958;
		public static final int setting_submit_success = 604241959;
		public static final int setting_username_notice = 604241960;
		public static final int setting_wechat = 604241973;
		public static final int tip_user_accompany = 604241961;
		public static final int tip_user_jsessionid_expired = 604241962;
		public static final int update_mobile_confirm_replacement = 604241963;
		public static final int update_mobile_new_number = 604241964;
		public static final int verification_code = 604241965;
	}

	public static final class drawable {
		public static final int about_us_logo = 604110848;
		public static final int bg_side_shadow = 604110849;
		public static final int bigreddot = 604110850;
		public static final int btn_not_cut = 604110851;
		public static final int btn_shape_login_n = 604110852;
		public static final int btn_shape_login_np = 604110853;
		public static final int btn_shape_login_p = 604110854;
		public static final int free_register = 604110855;
		public static final int has_account_blue = 604110887;
		public static final int has_account_blue_shadow = 604110888;
		public static final int ic_clear_cache = 604110856;
		public static final int ic_heads_portrait = 604110889;
		public static final int ic_question = 604110890;
		public static final int ic_setting = 604110857;
		public static final int ic_setting_auto_share_wifi_switch = 604110858;
		public static final int ic_setting_buy = 604110859;
		public static final int ic_setting_card = 604110860;
		public static final int ic_setting_clear_cache = 604110861;
		public static final int ic_setting_flow_floating_window_switch = 604110862;
		public static final int ic_setting_help = 604110863;
		public static final int ic_setting_message = 604110864;
		public static final int ic_setting_nickname = 604110865;
		public static final int ic_setting_order = 604110866;
		public static final int ic_setting_phone = 604110867;
		public static final int ic_setting_recommended = 604110868;
		public static final int ic_setting_row_avatar = 604110869;
		public static final int ic_setting_wallet = 604110870;
		public static final int ic_setting_wechat = 604110871;
		public static final int ic_sidebar_about = 604110872;
		public static final int reddot = 604110873;
		public static final int round_btn_blue_no_bg_no_corners = 604110874;
		public static final int selector_btn_common = 604110875;
		public static final int selector_yellow_btn = 604110876;
		public static final int shape_bg_check_version = 604110877;
		public static final int shape_btn_common_normal = 604110878;
		public static final int shape_btn_common_pressed = 604110879;
		public static final int shape_user_get_code_n = 604110880;
		public static final int shape_user_get_code_p = 604110881;
		public static final int sidebar_business = 604110882;
		public static final int sidebar_grey = 604110883;
		public static final int user_identity_get_selector = 604110884;
		public static final int wallet_bg = 604110885;
		public static final int wallet_icon = 604110886;
	}

	public static final class anim {
		public static final int select_pic_popwindown_flip_in = 604504064;
		public static final int select_pic_popwindown_flip_out = 604504065;
	}

}
