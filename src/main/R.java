package com.selritia.jxhd.client.yeb;

/** Target package: com.selritia.jxhd.client.yeb */
public final class R {
	public static final class anim {

		public static final int fade = 0x7f040000;

		public static final int fade2 = 0x7f040001;

		public static final int global_progress_load = 0x7f040002;

		public static final int hold = 0x7f040003;

		public static final int icon_jiggle = 0x7f040004;

		public static final int jiggle = 0x7f040005;

		public static final int menu_in = 0x7f040006;

		public static final int menu_out = 0x7f040007;

		public static final int popup_enter = 0x7f040008;

		public static final int popup_exit = 0x7f040009;

		public static final int praise_cancel = 0x7f04000a;

		public static final int praise_save = 0x7f04000b;

		public static final int push_left_in = 0x7f04000c;

		public static final int push_left_out = 0x7f04000d;

		public static final int push_right_in = 0x7f04000e;

		public static final int push_right_out = 0x7f04000f;

		public static final int push_top_in2 = 0x7f040010;

		public static final int push_top_out2 = 0x7f040011;

		public static final int push_up_in = 0x7f040012;

		public static final int push_up_in2 = 0x7f040013;

		public static final int push_up_out = 0x7f040014;

		public static final int push_up_out2 = 0x7f040015;

		public static final int slide_left_in = 0x7f040016;

		public static final int slide_left_out = 0x7f040017;

		public static final int slide_right_in = 0x7f040018;

		public static final int slide_right_out = 0x7f040019;

		public static final int topbar_number_scale_in = 0x7f04001a;

		public static final int topbar_number_scale_out = 0x7f04001b;
	}

	public static final class array {

		public static final int classes = 0x7f080000;

		public static final int exam_rank = 0x7f080005;
		public static final int exam_type = 0x7f080004;

		public static final int fileEndingAudio = 0x7f080007;

		public static final int fileEndingExcel = 0x7f08000d;

		public static final int fileEndingImage = 0x7f080006;

		public static final int fileEndingPPT = 0x7f08000e;

		public static final int fileEndingPackage = 0x7f080009;

		public static final int fileEndingPdf = 0x7f08000f;

		public static final int fileEndingText = 0x7f08000b;

		public static final int fileEndingVideo = 0x7f080008;

		public static final int fileEndingWebText = 0x7f08000a;

		public static final int fileEndingWord = 0x7f08000c;
		
		public static final int lesson_leave_implementaion = 0x7f080002;
		public static final int lesson_leave_status = 0x7f080001;

		public static final int lesson_leave_type = 0x7f080003;

	}

	public static final class attr {

		public static final int border_inside_color = 0x7f010001;

		public static final int border_outside_color = 0x7f010002;

		public static final int border_thickness = 0x7f010000;

		public static final int layout_heightPercent = 0x7f01000c;

		public static final int layout_marginBottomPercent = 0x7f010011;

		public static final int layout_marginEndPercent = 0x7f010013;

		public static final int layout_marginLeftPercent = 0x7f01000e;

		public static final int layout_marginPercent = 0x7f01000d;

		public static final int layout_marginRightPercent = 0x7f010010;

		public static final int layout_marginStartPercent = 0x7f010012;

		public static final int layout_marginTopPercent = 0x7f01000f;

		public static final int layout_widthPercent = 0x7f01000b;

		public static final int max = 0x7f010008;

		public static final int roundColor = 0x7f010003;

		public static final int roundProgressColor = 0x7f010004;

		public static final int roundWidth = 0x7f010005;

		public static final int style = 0x7f01000a;

		public static final int textColor = 0x7f010006;

		public static final int textIsDisplayable = 0x7f010009;

		public static final int textSize = 0x7f010007;
	}

	public static final class color {

		public static final int album_btn_color = 0x7f090049;

		public static final int album_class_text_color = 0x7f09004b;

		public static final int album_name_color = 0x7f090001;

		public static final int app_bg = 0x7f090015;

		public static final int app_text = 0x7f090021;

		public static final int black = 0x7f090013;

		public static final int blue = 0x7f090016;

		public static final int bright_foreground_dark = 0x7f090006;

		public static final int chat_text = 0x7f090023;

		public static final int click_color = 0x7f09000b;

		public static final int curriculum_blue_normal = 0x7f09001b;

		public static final int curriculum_blue_pressed = 0x7f09001a;

		public static final int curriculum_green_normal = 0x7f09001f;

		public static final int curriculum_green_pressed = 0x7f09001e;

		public static final int curriculum_orange_normal = 0x7f09001d;

		public static final int curriculum_orange_pressed = 0x7f09001c;

		public static final int curriculum_sequence_color = 0x7f090050;

		public static final int dark_gray = 0x7f090031;

		public static final int dark_red = 0x7f090020;

		public static final int disable_color = 0x7f090017;

		public static final int edit_color = 0x7f090018;

		public static final int foreground_color = 0x7f090032;

		public static final int forestgreen = 0x7f090009;

		public static final int grade_stat_bg_color = 0x7f09004a;

		public static final int grade_text_green = 0x7f09002a;

		public static final int grade_text_red = 0x7f09002b;

		public static final int grade_text_yellow = 0x7f090029;

		public static final int gray = 0x7f090007;

		public static final int gray_bg = 0x7f090034;

		public static final int green = 0x7f090011;

		public static final int homework_orange = 0x7f09002d;

		public static final int leave_common_btn_color = 0x7f090045;

		public static final int list_divider = 0x7f09000e;

		public static final int list_item_bg_click = 0x7f09000f;

		public static final int list_item_bg_normal = 0x7f090010;

		public static final int list_item_readed_textcolor = 0x7f090046;

		public static final int listview_item_bg = 0x7f090000;

		public static final int listview_item_selecter_bg = 0x7f090024;

		public static final int load_more_data = 0x7f09004f;

		public static final int mediumseagreen = 0x7f090008;

		public static final int more_text_color = 0x7f090033;

		public static final int pink_bg = 0x7f090036;

		public static final int pink_bg_fleet = 0x7f090035;

		public static final int pop_button_text = 0x7f090028;

		public static final int pop_content = 0x7f090027;

		public static final int pop_divider = 0x7f090026;

		public static final int pop_title_bg = 0x7f090025;

		public static final int qianhui = 0x7f090014;

		public static final int read = 0x7f090019;

		public static final int red = 0x7f090002;

		public static final int setting_item_text = 0x7f090022;

		public static final int sub_title = 0x7f09002e;

		public static final int tab_color = 0x7f090044;

		public static final int tab_text_color = 0x7f09004c;

		public static final int tab_text_color_selected = 0x7f09004d;

		public static final int temperature_error = 0x7f09003a;

		public static final int temperature_high = 0x7f09003d;

		public static final int temperature_leave = 0x7f09003e;

		public static final int temperature_low = 0x7f09003c;

		public static final int temperature_normal = 0x7f09003b;

		public static final int temperature_uncheck = 0x7f09003f;

		public static final int theme_text_color = 0x7f090048;

		public static final int title_transparent_bg = 0x7f090030;

		public static final int toast_bg = 0x7f09002f;

		public static final int top_skin_appname = 0x7f090042;

		public static final int top_skin_name = 0x7f090041;

		public static final int top_skin_pathname = 0x7f090043;

		public static final int top_skin_username = 0x7f090040;

		public static final int topbar_bg_b = 0x7f090039;

		public static final int topbar_bg_black = 0x7f090037;

		public static final int topbar_bg_green = 0x7f090038;

		public static final int translucent_dark = 0x7f090003;

		public static final int translucenter_dark = 0x7f090004;

		public static final int transparent = 0x7f090005;

		public static final int tv_topBar = 0x7f09000a;

		public static final int webview_bg_color = 0x7f09004e;

		public static final int white = 0x7f090012;

		public static final int work_check_leve = 0x7f090047;

		public static final int work_green = 0x7f09000c;

		public static final int work_list_background = 0x7f09002c;

		public static final int work_red = 0x7f09000d;

	}

	public static final class dimen {

		public static final int baidu_activity_horizontal_margin = 0x7f060000;

		public static final int baidu_activity_vertical_margin = 0x7f060001;

		public static final int bottom_tab_font_size = 0x7f060004;

		public static final int bottom_tab_padding_drawable = 0x7f060006;

		public static final int bottom_tab_padding_up = 0x7f060005;

		public static final int button_height = 0x7f060003;

		public static final int et_comment_height = 0x7f060023;

		public static final int list_divider_height = 0x7f060002;

		public static final int list_radiobutton_text_size = 0x7f060018;

		public static final int new_blog_size = 0x7f060010;

		public static final int searchbar_marginright = 0x7f060015;

		public static final int searchbar_padding = 0x7f060011;

		public static final int searchbar_paddingleft = 0x7f060013;

		public static final int searchbar_paddingright = 0x7f060014;

		public static final int searchbar_radiobutton_padding = 0x7f060016;

		public static final int searchbar_radiobutton_padding_user = 0x7f060017;

		public static final int searchbar_textsize = 0x7f060012;

		public static final int sta_height = 0x7f060009;

		public static final int switch_logo_bottom_padding = 0x7f060007;

		public static final int widget_content_margin_left = 0x7f06000d;

		public static final int widget_content_margin_top = 0x7f06000c;

		public static final int widget_height = 0x7f060008;

		public static final int widget_logo_size = 0x7f06000e;

		public static final int widget_write_margin_left = 0x7f06000b;

		public static final int widget_write_margin_top = 0x7f06000a;

		public static final int title_height = 0x7f06000f;

		public static final int weibo_avatar_height = 0x7f06001e;

		public static final int weibo_avatar_width = 0x7f06001d;

		public static final int weibo_bottom_tab_font_size = 0x7f060022;

		public static final int weibo_name = 0x7f060020;

		public static final int weibo_text_size = 0x7f060021;

		public static final int weibo_thumbnail_height = 0x7f06001c;

		public static final int weibo_thumbnail_width = 0x7f06001b;

		public static final int weibo_title_text_size = 0x7f06001f;

		public static final int weibo_top_bar_height = 0x7f060019;

		public static final int weibo_top_title_max_width = 0x7f06001a;

	}

	public static final class drawable {

		public static final int a1 = 0x7f020000;

		public static final int a2 = 0x7f020001;

		public static final int a3 = 0x7f020002;

		public static final int a4 = 0x7f020003;

		public static final int a5 = 0x7f020004;

		public static final int a6 = 0x7f020005;

		public static final int aaa = 0x7f020006;

		public static final int ablum_comment_reply_cut = 0x7f020007;

		public static final int ablum_upload_dividline = 0x7f020008;

		public static final int acrros = 0x7f020009;

		public static final int add_evaluate_normol = 0x7f02000a;

		public static final int add_evaluate_pressed = 0x7f02000b;

		public static final int add_much_btn = 0x7f02000c;

		public static final int add_much_pressed = 0x7f02000d;

		public static final int add_photo = 0x7f02000e;

		public static final int add_photo_normal = 0x7f02000f;

		public static final int add_photo_press = 0x7f020010;

		public static final int album_bg = 0x7f020011;

		public static final int album_bgn = 0x7f020012;

		public static final int album_bottom_bg = 0x7f020013;

		public static final int album_btn_delete = 0x7f020014;

		public static final int album_btn_rename = 0x7f020015;

		public static final int album_btn_share = 0x7f020016;

		public static final int album_comment = 0x7f020017;

		public static final int album_comment_click = 0x7f020018;

		public static final int album_comment_click_black = 0x7f020019;

		public static final int album_comment_click_gray = 0x7f02001a;

		public static final int album_comment_click_white = 0x7f02001b;

		public static final int album_content_bg_click = 0x7f02001c;

		public static final int album_content_bg_noclick = 0x7f02001d;

		public static final int album_content_select = 0x7f02001e;

		public static final int album_default_photo = 0x7f02001f;

		public static final int album_detail_comment = 0x7f020020;

		public static final int album_detail_comment_pressed = 0x7f020021;

		public static final int album_detail_download = 0x7f020022;

		public static final int album_detail_download_pressed = 0x7f020023;

		public static final int album_detail_image_bg = 0x7f020024;

		public static final int album_detail_more = 0x7f020025;

		public static final int album_detail_more_pressed = 0x7f020026;

		public static final int album_detail_praise = 0x7f020027;

		public static final int album_detail_praise_pressed = 0x7f020028;

		public static final int album_doing = 0x7f020029;

		public static final int album_down = 0x7f02002a;

		public static final int album_download = 0x7f02002b;

		public static final int album_edit_bg = 0x7f02002c;

		public static final int album_edit_item = 0x7f02002d;

		public static final int album_edit_item_select = 0x7f02002e;

		public static final int album_edit_item_style = 0x7f02002f;

		public static final int album_gridview_item_bg = 0x7f020030;

		public static final int album_gridview_item_style = 0x7f020031;

		public static final int album_gridview_switch_hint = 0x7f020032;

		public static final int album_image = 0x7f020033;

		public static final int album_image_detail_item_comment_list_bg = 0x7f020034;

		public static final int album_image_detail_item_comment_list_divider = 0x7f020035;

		public static final int album_list_item_image_bg = 0x7f020036;

		public static final int album_listview_style = 0x7f020037;

		public static final int album_manage_pop = 0x7f020038;

		public static final int album_more = 0x7f020039;

		public static final int album_move_background = 0x7f02003a;

		public static final int album_move_image = 0x7f02003b;

		public static final int album_new_click_black = 0x7f02003c;

		public static final int album_no_photo = 0x7f02003d;

		public static final int album_praise = 0x7f02003e;

		public static final int album_praise_cancel_aim = 0x7f02003f;

		public static final int album_praise_click = 0x7f020040;

		public static final int album_praise_click_black = 0x7f020041;

		public static final int album_praise_click_gray = 0x7f020042;

		public static final int album_praise_click_white = 0x7f020043;

		public static final int album_praise_save_aim = 0x7f020044;

		public static final int album_rb_camera = 0x7f020045;

		public static final int album_rb_camera_bg = 0x7f020046;

		public static final int album_rb_camera_bg_1 = 0x7f020047;

		public static final int album_rb_camera_click = 0x7f020048;

		public static final int album_rb_class = 0x7f020049;

		public static final int album_rb_class_bg = 0x7f02004a;

		public static final int album_rb_class_click = 0x7f02004b;

		public static final int album_rb_group = 0x7f02004c;

		public static final int album_rb_group_bg = 0x7f02004d;

		public static final int album_rb_group_click = 0x7f02004e;

		public static final int album_rb_personal = 0x7f02004f;

		public static final int album_rb_personal_bg = 0x7f020050;

		public static final int album_rb_personal_click = 0x7f020051;

		public static final int album_rb_school = 0x7f020052;

		public static final int album_rb_school_bg = 0x7f020053;

		public static final int album_rb_school_click = 0x7f020054;

		public static final int album_rb_square = 0x7f020055;

		public static final int album_rb_square_bg = 0x7f020056;

		public static final int album_rb_square_click = 0x7f020057;

		public static final int album_set_bg = 0x7f020058;

		public static final int album_share = 0x7f020059;

		public static final int album_share_drawable_top = 0x7f02005a;

		public static final int album_show_bg = 0x7f02005b;

		public static final int album_text_bg = 0x7f02005c;

		public static final int album_title_back_selector = 0x7f02005d;

		public static final int app_logo = 0x7f02005e;

		public static final int arrive_1 = 0x7f02005f;

		public static final int arrive_2 = 0x7f020060;

		public static final int arrive_alarm_1 = 0x7f020061;

		public static final int arrive_alarm_2 = 0x7f020062;

		public static final int assess_record = 0x7f020063;

		public static final int assess_record_pressed = 0x7f020064;

		public static final int assess_sign = 0x7f020065;

		public static final int assess_sign_big = 0x7f020066;

		public static final int assess_sign_big_press = 0x7f020067;

		public static final int assess_sign_little = 0x7f020068;

		public static final int assess_sign_little_press = 0x7f020069;

		public static final int assess_sign_press = 0x7f02006a;

		public static final int asyncimage_reload_bg = 0x7f02006b;

		public static final int attendance = 0x7f02006c;

		public static final int babyface_bg = 0x7f02006d;

		public static final int backgroud_nodata = 0x7f02006e;

		public static final int backgroud_nodata_click = 0x7f02006f;

		public static final int background_app = 0x7f020070;

		public static final int backgroup = 0x7f020461;

		public static final int backgroup1 = 0x7f020462;

		public static final int backgroup4 = 0x7f020463;

		public static final int baidu_ic_backward = 0x7f020071;

		public static final int baidu_ic_forward = 0x7f020072;

		public static final int baidu_ic_launch = 0x7f020073;

		public static final int baidu_ic_launcher = 0x7f020074;

		public static final int baidu_ic_lock = 0x7f020075;

		public static final int baidu_ic_lock_normal = 0x7f020076;

		public static final int baidu_ic_lock_press = 0x7f020077;

		public static final int baidu_ic_pause = 0x7f020078;

		public static final int baidu_ic_pause01 = 0x7f020079;

		public static final int baidu_ic_pause02 = 0x7f02007a;

		public static final int baidu_ic_play = 0x7f02007b;

		public static final int baidu_ic_play_01 = 0x7f02007c;

		public static final int baidu_ic_play_02 = 0x7f02007d;

		public static final int baidu_ic_repley = 0x7f02007e;

		public static final int baidu_ic_size = 0x7f02007f;

		public static final int baidu_ic_size_glow = 0x7f020080;

		public static final int baidu_ic_size_normal = 0x7f020081;

		public static final int baidu_player_controller_next_01 = 0x7f020082;

		public static final int baidu_player_controller_next_02 = 0x7f020083;

		public static final int baidu_player_controller_pre_01 = 0x7f020084;

		public static final int baidu_player_controller_pre_02 = 0x7f020085;

		public static final int baidu_po_seekbar = 0x7f020086;

		public static final int baidu_seek_bar = 0x7f020087;

		public static final int baidu_seekbar_thumb = 0x7f020088;

		public static final int baidu_seekbar_thumb_press = 0x7f020089;

		public static final int baidu_sound_two = 0x7f02008a;

		public static final int baidu_video_list_length_bg = 0x7f02008b;

		public static final int beoutonduty = 0x7f02008c;

		public static final int bg_1 = 0x7f02008d;

		public static final int bg_bottom = 0x7f02008e;

		public static final int bg_class_list = 0x7f02008f;

		public static final int bg_fenge = 0x7f020090;

		public static final int bg_top = 0x7f020091;

		public static final int bg_top2 = 0x7f020092;

		public static final int blue = 0x7f020457;

		public static final int bn_work_check = 0x7f020093;

		public static final int bottom_bar_bg = 0x7f020094;

		public static final int btn_add = 0x7f020095;

		public static final int btn_add_normal = 0x7f020096;

		public static final int btn_add_press = 0x7f020097;

		public static final int btn_all_corner = 0x7f020098;

		public static final int btn_back_out = 0x7f020099;

		public static final int btn_back_out_click = 0x7f02009a;

		public static final int btn_camera_normal = 0x7f02009b;

		public static final int btn_camera_pressed = 0x7f02009c;

		public static final int btn_card_topbar_bg = 0x7f02009d;

		public static final int btn_card_topbar_bg_pressed = 0x7f02009e;

		public static final int btn_center = 0x7f02009f;

		public static final int btn_center_press = 0x7f0200a0;

		public static final int btn_class_manag = 0x7f0200a1;

		public static final int btn_comment = 0x7f0200a2;

		public static final int btn_comment_click = 0x7f0200a3;

		public static final int btn_defualt = 0x7f0200a4;

		public static final int btn_grade = 0x7f0200a5;

		public static final int btn_ic_forward = 0x7f0200a6;

		public static final int btn_ic_play = 0x7f0200a7;

		public static final int btn_ic_play_01 = 0x7f0200a8;

		public static final int btn_ic_play_02 = 0x7f0200a9;

		public static final int btn_ic_repley = 0x7f0200aa;

		public static final int btn_issue = 0x7f0200ab;

		public static final int btn_keyboard = 0x7f0200ac;

		public static final int btn_keyboard_normal = 0x7f0200ad;

		public static final int btn_keyboard_press = 0x7f0200ae;

		public static final int btn_left = 0x7f0200af;

		public static final int btn_left_parent = 0x7f0200b0;

		public static final int btn_left_parent_press = 0x7f0200b1;

		public static final int btn_left_press = 0x7f0200b2;

		public static final int btn_lesson_select_bg = 0x7f0200b3;

		public static final int btn_lesson_select_bg_clicked = 0x7f0200b4;

		public static final int btn_list_item = 0x7f0200b5;

		public static final int btn_login = 0x7f0200b6;

		public static final int btn_login_click = 0x7f0200b7;

		public static final int btn_more = 0x7f0200b8;

		public static final int btn_more_change = 0x7f0200b9;

		public static final int btn_more_change_pressed = 0x7f0200ba;

		public static final int btn_news = 0x7f0200bb;

		public static final int btn_news_msg_normal = 0x7f0200bc;

		public static final int btn_news_msg_pressed = 0x7f0200bd;

		public static final int btn_news_press = 0x7f0200be;

		public static final int btn_no_focused = 0x7f0200bf;

		public static final int btn_no_normal = 0x7f0200c0;

		public static final int btn_no_pressed = 0x7f0200c1;

		public static final int btn_not_focused = 0x7f0200c2;

		public static final int btn_not_normal = 0x7f0200c3;

		public static final int btn_not_pressed = 0x7f0200c4;

		public static final int btn_notice = 0x7f0200c5;

		public static final int btn_photo_image = 0x7f0200c6;

		public static final int btn_photo_image_normal = 0x7f0200c7;

		public static final int btn_photo_image_press = 0x7f0200c8;

		public static final int btn_player_controller_next_01 = 0x7f0200c9;

		public static final int btn_player_controller_next_02 = 0x7f0200ca;

		public static final int btn_press_speak = 0x7f0200cb;

		public static final int btn_pro1 = 0x7f0200cc;

		public static final int btn_record = 0x7f0200cd;

		public static final int btn_record_normal = 0x7f0200ce;

		public static final int btn_record_press = 0x7f0200cf;

		public static final int btn_right = 0x7f0200d0;

		public static final int btn_right_press = 0x7f0200d1;

		public static final int btn_search = 0x7f0200d2;

		public static final int btn_select1 = 0x7f0200d3;

		public static final int btn_select_click = 0x7f0200d4;

		public static final int btn_setting = 0x7f0200d5;

		public static final int btn_setting_normal = 0x7f0200d6;

		public static final int btn_setting_press = 0x7f0200d7;

		public static final int btn_setting_pressed = 0x7f0200d8;

		public static final int btn_sms = 0x7f0200d9;

		public static final int btn_sms_reply1 = 0x7f0200da;

		public static final int btn_sms_reply2 = 0x7f0200db;

		public static final int btn_tb_date = 0x7f0200dc;

		public static final int btn_tb_date_click = 0x7f0200dd;

		public static final int btn_tb_refresh = 0x7f0200de;

		public static final int btn_tb_refresh_click = 0x7f0200df;

		public static final int btn_tb_search = 0x7f0200e0;

		public static final int btn_tb_search_click = 0x7f0200e1;

		public static final int btn_work = 0x7f0200e2;

		public static final int btn_work_details = 0x7f0200e3;

		public static final int btn_work_details_selected = 0x7f0200e4;

		public static final int btn_work_details_selector = 0x7f0200e5;

		public static final int btn_work_graded = 0x7f0200e6;

		public static final int btn_work_graded_selected = 0x7f0200e7;

		public static final int btn_work_graded_selector = 0x7f0200e8;

		public static final int btn_work_search = 0x7f0200e9;

		public static final int btn_work_search_click = 0x7f0200ea;

		public static final int btn_write_out = 0x7f0200eb;

		public static final int btn_write_out_click = 0x7f0200ec;

		public static final int btn_yes_disaaled = 0x7f0200ed;

		public static final int btn_yes_focused = 0x7f0200ee;

		public static final int btn_yes_normal = 0x7f0200ef;

		public static final int btn_yes_pressed = 0x7f0200f0;

		public static final int calendar_am_bg = 0x7f0200f1;

		public static final int calendar_content_bg = 0x7f0200f2;

		public static final int calendar_kc_bg = 0x7f0200f3;

		public static final int calendar_pm_bg = 0x7f0200f4;

		public static final int calendar_sz_bg = 0x7f0200f5;

		public static final int calendar_time_bg = 0x7f0200f6;

		public static final int calendar_zw_bg = 0x7f0200f7;

		public static final int camera_crop_height = 0x7f0200f8;

		public static final int camera_crop_width = 0x7f0200f9;

		public static final int camera_start = 0x7f0200fa;

		public static final int camera_stop = 0x7f0200fb;

		public static final int canlear_bg = 0x7f0200fc;

		public static final int card_list_item_bg = 0x7f0200fd;

		public static final int card_send_btn = 0x7f0200fe;

		public static final int card_send_msg_normal = 0x7f0200ff;

		public static final int card_send_msg_pressed = 0x7f020100;

		public static final int card_topbar_btn_bg = 0x7f020101;

		public static final int carte_breakfast = 0x7f020102;

		public static final int carte_hightea = 0x7f020103;

		public static final int carte_lunch=0x7f020104;
		public static final int cb_login_back=0x7f020105;
		public static final int cb_login_back1=0x7f020106;
		public static final int cb_login_back2=0x7f020107;
		public static final int chatfrom_bg_normal=0x7f020108;
		public static final int chatfrom_bg_pressed=0x7f020109;
		public static final int chatfrom_bg_select=0x7f02010a;
		public static final int chatfrom_voice_playing=0x7f02010b;
		public static final int chatfrom_voice_playing_f1=0x7f02010c;
		public static final int chatfrom_voice_playing_f2=0x7f02010d;
		public static final int chatfrom_voice_playing_f3=0x7f02010e;
		public static final int chatfrom_voice_playing_list=0x7f02010f;
		public static final int chatting_time_bg=0x7f020110;
		public static final int chatto_bg=0x7f020111;
		public static final int chatto_bg_normal=0x7f020112;
		public static final int chatto_bg_pressed=0x7f020113;
		public static final int chatto_bg_select=0x7f020114;
		public static final int chatto_left_bg_normal=0x7f020115;
		public static final int chatto_voice_playing=0x7f020116;
		public static final int chatto_voice_playing_f1=0x7f020117;
		public static final int chatto_voice_playing_f2=0x7f020118;
		public static final int chatto_voice_playing_f3=0x7f020119;
		public static final int chatto_voice_playing_list=0x7f02011a;
		public static final int check=0x7f02011b;
		public static final int check1=0x7f02011c;
		public static final int checkbox_backgroup1=0x7f02011d;
		public static final int checkbox_backgroup2=0x7f02011e;
		public static final int checkbox_bg=0x7f02011f;
		public static final int child_time_bg=0x7f020120;
		public static final int childactivity_edit=0x7f020121;
		public static final int childactivity_title=0x7f020122;
		public static final int class_list_item_selector=0x7f020123;
		public static final int click_transparent_bg=0x7f020124;
		public static final int comment=0x7f020125;
		public static final int comment_editview_bg=0x7f020126;
		public static final int comment_editview_bg_active=0x7f020127;
		public static final int comment_editview_bg_normal=0x7f020128;
		public static final int common_btn_bg=0x7f020129;
		public static final int common_btn_bg_disabled=0x7f02012a;
		public static final int common_btn_bg_normal=0x7f02012b;
		public static final int common_btn_bg_pressed=0x7f02012c;
		public static final int communion_add=0x7f02012d;
		public static final int communion_image=0x7f02012e;
		public static final int communion_list_item_bg=0x7f02012f;
		public static final int communion_msg=0x7f020130;
		public static final int communion_pop_dialog_bg=0x7f020131;
		public static final int communion_setting_collection=0x7f020132;
		public static final int communion_setting_elite=0x7f020133;
		public static final int communion_setting_refresh=0x7f020134;
		public static final int communion_topic_add=0x7f020135;
		public static final int communion_topic_msg=0x7f020136;
		public static final int contacts_phone=0x7f020137;
		public static final int contacts_sms=0x7f020138;
		public static final int contacts_yixin=0x7f020139;
		public static final int content_discard=0x7f02013a;
		public static final int curriculum_classroom=0x7f02013b;
		public static final int curriculum_clear=0x7f02013c;
		public static final int curriculum_day_onpress=0x7f02013d;
		public static final int curriculum_day_selected=0x7f02013e;
		public static final int curriculum_teacher=0x7f02013f;
		public static final int curriculum_time=0x7f020140;
		public static final int cyu=0x7f020141;
		public static final int darkgray=0x7f020452;
		public static final int deep_green=0x7f020460;
		public static final int default_user_head=0x7f020142;
		public static final int default_user_photo=0x7f020143;
		public static final int defualt_hpoto=0x7f020144;
		public static final int delete_down=0x7f020145;
		public static final int delete_up=0x7f020146;
		public static final int dept=0x7f020147;
		public static final int dian=0x7f020148;
		public static final int discipline=0x7f020149;
		public static final int divider=0x7f020458;
		public static final int divider_line=0x7f02014a;
		public static final int divider_yxt=0x7f02045c;
		public static final int dot_focused=0x7f02014b;
		public static final int dot_normal=0x7f02014c;
		public static final int dual_line=0x7f02045a;
		public static final int edit_down=0x7f02014d;
		public static final int edit_line=0x7f02014e;
		public static final int edit_up=0x7f02014f;
		public static final int edittext_bg=0x7f020150;
		public static final int empty_food_bg=0x7f020151;
		public static final int enlightenment_category_bg=0x7f020152;
		public static final int enlightenment_gridview_item_bg=0x7f020153;
		public static final int enlightenment_video_play=0x7f020154;
		public static final int enlightenmentschool_titel_bg=0x7f020155;
		public static final int enlightenmentvideo_play_normal=0x7f020156;
		public static final int enlightenmentvideo_play_pressed=0x7f020157;
		public static final int error_reload_logo=0x7f020158;
		public static final int et_login_pwd=0x7f020159;
		public static final int et_login_uid=0x7f02015a;
		public static final int et_send_common_bg=0x7f02015b;
		public static final int et_word_content_bg=0x7f02015c;
		public static final int evaluate_assistance=0x7f02015d;
		public static final int evaluate_assistance_press=0x7f02015e;
		public static final int evaluate_bg=0x7f02015f;
		public static final int evaluate_btn=0x7f020160;
		public static final int evaluate_cancel=0x7f020161;
		public static final int evaluate_civilization=0x7f020162;
		public static final int evaluate_civilization_press=0x7f020163;
		public static final int evaluate_class=0x7f020164;
		public static final int evaluate_cooperation=0x7f020165;
		public static final int evaluate_cooperation_press=0x7f020166;
		public static final int evaluate_diet=0x7f020167;
		public static final int evaluate_diet_press=0x7f020168;
		public static final int evaluate_discipline=0x7f020169;
		public static final int evaluate_discipline_press=0x7f02016a;
		public static final int evaluate_hygiene=0x7f02016b;
		public static final int evaluate_hygiene_press=0x7f02016c;
		public static final int evaluate_labor=0x7f02016d;
		public static final int evaluate_labor_press=0x7f02016e;
		public static final int evaluate_radiobutton_select=0x7f02016f;
		public static final int evaluate_relationship=0x7f020170;
		public static final int evaluate_relationship_press=0x7f020171;
		public static final int evaluate_rest=0x7f020172;
		public static final int evaluate_rest_press=0x7f020173;
		public static final int evaluate_state=0x7f020174;
		public static final int evaluate_state_press=0x7f020175;
		public static final int event_head_bg=0x7f020176;
		public static final int exit=0x7f020177;
		public static final int forgetpwd_fail=0x7f020178;
		public static final int forgetpwd_logo=0x7f020179;
		public static final int forgetpwd_success=0x7f02017a;
		public static final int friendtogether=0x7f02017b;
		public static final int function_add=0x7f02017c;
		public static final int function_add_btn=0x7f02017d;
		public static final int function_add_click=0x7f02017e;
		public static final int function_bottom=0x7f02017f;
		public static final int function_del=0x7f020180;
		public static final int function_del_btn=0x7f020181;
		public static final int function_del_click=0x7f020182;
		public static final int function_indicator=0x7f020183;
		public static final int function_indicator_focused=0x7f020184;
		public static final int function_no_open=0x7f020185;
		public static final int function_right=0x7f020186;
		public static final int global_progress_1=0x7f020187;
		public static final int global_progress_2=0x7f020188;
		public static final int global_progress_3=0x7f020189;
		public static final int global_progress_4=0x7f02018a;
		public static final int global_progress_5=0x7f02018b;
		public static final int global_progress_6=0x7f02018c;
		public static final int global_progress_7=0x7f02018d;
		public static final int global_progress_8=0x7f02018e;
		public static final int global_rbtn_day=0x7f02018f;
		public static final int global_rbtn_day_press=0x7f020190;
		public static final int global_rbtn_normal=0x7f020191;
		public static final int global_rbtn_press=0x7f020192;
		public static final int global_selector_btn_center=0x7f020193;
		public static final int global_selector_btn_day=0x7f020194;
		public static final int global_selector_btn_news=0x7f020195;
		public static final int global_selector_btn_parent_left=0x7f020196;
		public static final int global_selector_btn_right=0x7f020197;
		public static final int global_selector_btn_sc=0x7f020198;
		public static final int global_selector_btn_setting=0x7f020199;
		public static final int global_selector_btn_teacher_left=0x7f02019a;
		public static final int global_selector_btn_week=0x7f02019b;
		public static final int grade_level_bg=0x7f02019c;
		public static final int grade_level_bg_fenge=0x7f02019d;
		public static final int grade_level_bg_nobottom=0x7f02019e;
		public static final int grade_list_icon=0x7f02019f;
		public static final int grade_list_line=0x7f0201a0;
		public static final int grade_list_title=0x7f0201a1;
		public static final int grade_parent_line=0x7f020459;
		public static final int grade_search_icon=0x7f0201a2;
		public static final int graduation_main_bg=0x7f0201a3;
		public static final int gridview_bk=0x7f0201a4;
		public static final int gridview_item_selected=0x7f02045d;
		public static final int guide1=0x7f0201a5;
		public static final int guide2=0x7f0201a6;
		public static final int guide3=0x7f0201a7;
		public static final int guide4=0x7f0201a8;
		public static final int guide_goin_btn=0x7f0201a9;
		public static final int guide_goin_normal=0x7f0201aa;
		public static final int guide_goin_pressed=0x7f0201ab;
		public static final int guide_main_1=0x7f0201ac;
		public static final int guide_main_2=0x7f0201ad;
		public static final int guide_main_3=0x7f0201ae;
		public static final int guide_main_4=0x7f0201af;
		public static final int guide_main_5=0x7f0201b0;
		public static final int guide_main_6=0x7f0201b1;
		public static final int guide_main_7=0x7f0201b2;
		public static final int guide_pan_head=0x7f0201b3;
		public static final int head=0x7f0201b4;
		public static final int head_image_bg=0x7f0201b5;
		public static final int holiday_applay=0x7f0201b6;
		public static final int holiday_applay_pressed=0x7f0201b7;
		public static final int holiday_apply_item=0x7f0201b8;
		public static final int holiday_apply_item_press=0x7f0201b9;
		public static final int holiday_extrude=0x7f0201ba;
		public static final int holiday_extrude_green=0x7f0201bb;
		public static final int holiday_remind=0x7f0201bc;
		public static final int holiday_remind_btn=0x7f0201bd;
		public static final int holiday_remind_pressed=0x7f0201be;
		public static final int homecontact_btn_cycle_selected=0x7f0201bf;
		public static final int homecontact_btn_cycle_unselected=0x7f0201c0;
		public static final int homecontact_btn_submit=0x7f0201c1;
		public static final int homecontact_cycle_selector=0x7f0201c2;
		public static final int homecontact_evaluation_detail_bg_1=0x7f0201c3;
		public static final int homecontact_evaluation_detail_bg_2=0x7f0201c4;
		public static final int homecontact_evaluation_detail_bg_3=0x7f0201c5;
		public static final int homecontact_evaluation_detail_bg_4=0x7f0201c6;
		public static final int homecontact_evaluation_detail_bg_5=0x7f0201c7;
		public static final int homecontact_evaluation_detail_bg_6=0x7f0201c8;
		public static final int homecontact_evaluation_detail_bg_7=0x7f0201c9;
		public static final int homecontact_evaluation_detail_bg_8=0x7f0201ca;
		public static final int homecontact_ratingbar=0x7f0201cb;
		public static final int homecontact_ratingbar_small=0x7f0201cc;
		public static final int homecontact_star_selected=0x7f0201cd;
		public static final int homecontact_star_selected_small=0x7f0201ce;
		public static final int homecontact_star_unselected=0x7f0201cf;
		public static final int homecontact_star_unselected_small=0x7f0201d0;
		public static final int homecontact_submit_btn_selector=0x7f0201d1;
		public static final int homework_cb_checked=0x7f0201d2;
		public static final int homework_cb_normal=0x7f0201d3;
		public static final int homework_checkbox_bg=0x7f0201d4;
		public static final int homework_divider_horizontal=0x7f0201d5;
		public static final int homework_divider_vertical=0x7f0201d6;
		public static final int homework_finish_progress=0x7f0201d7;
		public static final int homework_media_delete_btn=0x7f0201d8;
		public static final int homework_media_delete_btn__normal=0x7f0201d9;
		public static final int homework_media_delete_btn_pressed=0x7f0201da;
		public static final int homework_msg_bg=0x7f0201db;
		public static final int homework_processing=0x7f0201dc;
		public static final int homework_progressbar_bg=0x7f0201dd;
		public static final int homework_progressbar_green=0x7f0201de;
		public static final int homework_progressbar_orange=0x7f0201df;
		public static final int homework_progressbar_red=0x7f0201e0;
		public static final int homework_rb_finish=0x7f0201e1;
		public static final int homework_rb_left_bg=0x7f0201e2;
		public static final int homework_rb_left_normal=0x7f0201e3;
		public static final int homework_rb_left_pressed=0x7f0201e4;
		public static final int homework_rb_middle_bg=0x7f0201e5;
		public static final int homework_rb_middle_normal=0x7f0201e6;
		public static final int homework_rb_middle_pressed=0x7f0201e7;
		public static final int homework_rb_proceed=0x7f0201e8;
		public static final int homework_rb_right_bg=0x7f0201e9;
		public static final int homework_rb_right_normal=0x7f0201ea;
		public static final int homework_rb_right_pressed=0x7f0201eb;
		public static final int homework_rb_unstart=0x7f0201ec;
		public static final int homework_seekbar_progressbar2_bg=0x7f0201ed;
		public static final int homework_seekbar_progressbar_bg=0x7f0201ee;
		public static final int homework_seekbar_style=0x7f0201ef;
		public static final int homework_seekbar_thumb=0x7f0201f0;
		public static final int homework_seekbar_thumb_normal=0x7f0201f1;
		public static final int homework_seekbar_thumb_pressed=0x7f0201f2;
		public static final int homework_tab_left_selector=0x7f0201f3;
		public static final int homework_tab_middle_selector=0x7f0201f4;
		public static final int homework_tab_right_selector=0x7f0201f5;
		public static final int horizontal_divider=0x7f0201f6;
		public static final int huati1_list=0x7f0201f7;
		public static final int huati_list=0x7f0201f8;
		public static final int ic_input_delete=0x7f0201f9;
		public static final int ic_launcher=0x7f0201fa;
		public static final int ic_preference_first_normal=0x7f0201fb;
		public static final int ic_preference_first_pressed=0x7f0201fc;
		public static final int ic_preference_last_normal=0x7f0201fd;
		public static final int ic_preference_last_pressed=0x7f0201fe;
		public static final int ic_preference_normal=0x7f0201ff;
		public static final int ic_preference_pressed=0x7f020200;
		public static final int ic_preference_single_normal=0x7f020201;
		public static final int ic_preference_single_pressed=0x7f020202;
		public static final int icon=0x7f020203;
		public static final int icon2=0x7f020204;
		public static final int icon_file=0x7f020205;
		public static final int icon_folder=0x7f020206;
		public static final int icon_tel02=0x7f020207;
		public static final int icon_up=0x7f020208;
		public static final int image_download_progress=0x7f020209;
		public static final int image_download_progress_small=0x7f02020a;
		public static final int image_item_bg=0x7f02020b;
		public static final int image_mutil_big_selected=0x7f02020c;
		public static final int image_mutil_big_unselected=0x7f02020d;
		public static final int image_mutil_selected=0x7f02020e;
		public static final int img_login_account=0x7f02020f;
		public static final int img_login_password=0x7f020210;
		public static final int img_temperature_add=0x7f020211;
		public static final int indicator_autocrop=0x7f020212;
		public static final int indicator_on=0x7f020213;
		public static final int infantevent_del_normol=0x7f020214;
		public static final int infantevent_del_pressed=0x7f020215;
		public static final int infantevent_listview_item_del=0x7f020216;
		public static final int infanteventaddevent=0x7f020217;
		public static final int infanteventdelevent=0x7f020218;
		public static final int information_item_bg=0x7f020219;
		public static final int information_item_bg_btm=0x7f02021a;
		public static final int information_item_bg_btm_normal=0x7f02021b;
		public static final int information_item_bg_btm_pressed=0x7f02021c;
		public static final int information_item_bg_mid=0x7f02021d;
		public static final int information_item_bg_mid_normal=0x7f02021e;
		public static final int information_item_bg_mid_pressed=0x7f02021f;
		public static final int information_item_bg_normal=0x7f020220;
		public static final int information_item_bg_pressed=0x7f020221;
		public static final int information_item_bg_top=0x7f020222;
		public static final int information_item_bg_top_normal=0x7f020223;
		public static final int information_item_bg_top_pressed=0x7f020224;
		public static final int information_item_line=0x7f020225;
		public static final int information_list_item_detail_line=0x7f020226;
		public static final int information_tab_onpress=0x7f020227;
		public static final int information_topbar_left=0x7f020228;
		public static final int information_topbar_right=0x7f020229;
		public static final int introduction=0x7f02022a;
		public static final int issue=0x7f02022b;
		public static final int issue_unclick=0x7f02022c;
		public static final int iv_grade_msg_icon=0x7f02022d;
		public static final int iv_grade_parent_line=0x7f02022e;
		public static final int iv_news_first_icon=0x7f02022f;
		public static final int iv_news_last_icon=0x7f020230;
		public static final int iv_news_newxt_icon=0x7f020231;
		public static final int iv_news_prev_icon=0x7f020232;
		public static final int labour=0x7f020233;
		public static final int layout_bg=0x7f020234;
		public static final int leave_common_bg=0x7f020235;
		public static final int left_normal_bg=0x7f020236;
		public static final int left_pressed=0x7f020237;
		public static final int left_pressed_bg=0x7f020238;
		public static final int lesson_cb_bg=0x7f020239;
		public static final int lesson_cb_bg_clicked=0x7f02023a;
		public static final int lesson_checkbox_bg=0x7f02023b;
		public static final int lesson_select_btn_bg=0x7f02023c;
		public static final int lesson_student_selector_bg=0x7f02023d;
		public static final int light_gray=0x7f02045e;
		public static final int light_pink=0x7f020455;
		public static final int list_divider=0x7f02023e;
		public static final int list_item=0x7f02023f;
		public static final int list_item_click=0x7f020240;
		public static final int list_video=0x7f020241;
		public static final int listview_bg=0x7f020242;
		public static final int listview_divider=0x7f020243;
		public static final int listview_item_bg=0x7f020244;
		public static final int listview_item_bg_new=0x7f020245;
		public static final int login_background=0x7f020246;
		public static final int login_background_top=0x7f020247;
		public static final int login_column=0x7f020248;
		public static final int login_content_fg_image1=0x7f020249;
		public static final int login_content_fg_image2=0x7f02024a;
		public static final int login_forget_onpress=0x7f02024b;
		public static final int login_pwd_logo=0x7f02024c;
		public static final int login_switch_platform_onpress=0x7f02024d;
		public static final int login_uid_logo=0x7f02024e;
		public static final int logs_leaveword_fg=0x7f02024f;
		public static final int lv_focused=0x7f02044f;
		public static final int lv_item_icon_finish=0x7f020250;
		public static final int lv_item_icon_indicate=0x7f020251;
		public static final int lv_item_icon_normal=0x7f020252;
		public static final int lv_perssed=0x7f020450;
		public static final int mail_send=0x7f020253;
		public static final int main_panel_top=0x7f020254;
		
		public static final int main_style_bar_personal=0x7f020255;
		public static final int meal=0x7f020256;
		public static final int medicine_apply=0x7f020257;
		public static final int medicine_apply_press=0x7f020258;
		public static final int medicine_extrude=0x7f020259;
		public static final int medicine_extrude_green=0x7f02025a;
		public static final int medicine_extrude_press=0x7f02025b;
		public static final int medicine_extrude_white=0x7f02025c;
		public static final int medicine_remind=0x7f02025d;
		public static final int medicine_remind_btn=0x7f02025e;
		public static final int medicine_remind_pressed=0x7f02025f;
		public static final int megaphone=0x7f020260;
		public static final int megaphone1=0x7f020261;
		public static final int megaphone2=0x7f020262;
		public static final int member_content_edit_back=0x7f020263;
		public static final int member_detail_bg=0x7f020264;
		public static final int member_left_tab_selector=0x7f020265;
		public static final int member_middle_tab_selector=0x7f020266;
		public static final int member_right_tab_selector=0x7f020267;
		public static final int menusubbg=0x7f020464;
		public static final int message_detail_sender=0x7f020268;
		public static final int message_detail_sendtime=0x7f020269;
		public static final int message_detail_smsbg=0x7f02026a;
		public static final int message_detail_state=0x7f02026b;
		public static final int middle_normal_bg=0x7f02026c;
		public static final int middle_pressed_bg=0x7f02026d;
		public static final int mm_submenu_normal=0x7f02026e;
		public static final int more=0x7f02026f;
		public static final int more_about=0x7f020270;
		public static final int more_advice=0x7f020271;
		public static final int more_bing_eshore=0x7f020272;
		public static final int more_children=0x7f020273;
		public static final int more_clear=0x7f020274;
		public static final int more_function_center=0x7f020275;
		public static final int more_help=0x7f020276;
		public static final int more_information=0x7f020277;
		public static final int more_modify=0x7f020278;
		public static final int more_msg_jpush=0x7f020279;
		public static final int more_server_phone=0x7f02027a;
		public static final int more_share=0x7f02027b;
		public static final int more_subscription_management=0x7f02027c;
		public static final int more_unclick=0x7f02027d;
		public static final int more_update=0x7f02027e;
		public static final int msg_item_bg=0x7f02027f;
		public static final int msg_item_bg_normal=0x7f020280;
		public static final int msg_item_bg_pressed=0x7f020281;
		public static final int msg_resend=0x7f020282;
		public static final int msg_resend_normal=0x7f020283;
		public static final int msg_resend_pressed=0x7f020284;
		public static final int mygreen=0x7f020453;
		public static final int new_btn_normal=0x7f020285;
		public static final int new_btn_selected=0x7f020286;
		public static final int news_add_normal=0x7f020287;
		public static final int news_add_press=0x7f020288;
		public static final int news_add_selector=0x7f020289;
		public static final int news_reply_bg=0x7f02028a;
		public static final int news_send_info_bg=0x7f02028b;
		public static final int news_sub_backgroud=0x7f02028c;
		public static final int news_sub_divline=0x7f02028d;
		public static final int nltopbar_btn_normal=0x7f02028e;
		public static final int nltopbar_btn_pressed=0x7f02028f;
		public static final int nltopbar_btn_style=0x7f020290;
		public static final int no_photo=0x7f020291;
		public static final int normal=0x7f020292;
		public static final int notice_class=0x7f020293;
		public static final int notice_class_bg=0x7f020294;
		public static final int notice_class_pressed=0x7f020295;
		public static final int notice_img_more=0x7f020296;
		public static final int notice_ok=0x7f020297;
		public static final int notice_school=0x7f020298;
		public static final int notice_school_bg=0x7f020299;
		public static final int notice_school_pressed=0x7f02029a;
		public static final int notice_time_bg=0x7f02029b;
		public static final int notify_download_icon=0x7f02029c;
		public static final int ok_down=0x7f02029d;
		public static final int ok_up=0x7f02029e;
		public static final int panel_account=0x7f02029f;
		public static final int panel_add_function=0x7f0202a0;
		public static final int panel_addwork=0x7f0202a1;
		public static final int panel_addwork_btn=0x7f0202a2;
		public static final int panel_addwork_click=0x7f0202a3;
		public static final int panel_addwork_selector=0x7f0202a4;
		public static final int panel_advertise_msg_bg=0x7f0202a5;
		public static final int panel_advertising_bg=0x7f0202a6;
	}


    public static final class id {
        public static final int imgbtn_replay=0x7f0a00db;
        public static final int infant_listview=0x7f0a02b4;
        public static final int infantaddevent_topbar=0x7f0a02b0;
        public static final int infantchangedevent_topbar=0x7f0a02b5;
        public static final int infantevent_topbar=0x7f0a02bb;
        public static final int information=0x7f0a03ca;
        public static final int itemImage=0x7f0a0357;
        public static final int itemTitle=0x7f0a0358;
        public static final int item_image=0x7f0a03c5;
        public static final int item_img=0x7f0a0268;
        public static final int item_layout=0x7f0a04fe;
        public static final int item_line=0x7f0a0043;
        public static final int item_new=0x7f0a03c6;
        public static final int item_relate=0x7f0a0267;
        public static final int item_text=0x7f0a0269;
        public static final int iv=0x7f0a0220;
        public static final int iv_1=0x7f0a0546;
        public static final int iv_2=0x7f0a0548;
        public static final int iv_about=0x7f0a03ec;
        public static final int iv_add=0x7f0a0056;
        public static final int iv_add_grid_delete=0x7f0a0356;
        public static final int iv_add_grid_image=0x7f0a0355;
        public static final int iv_addwork=0x7f0a041a;
        public static final int iv_advise=0x7f0a03e9;
        public static final int iv_analyse=0x7f0a0228;
        public static final int iv_back=0x7f0a0438;
        public static final int iv_bigger=0x7f0a0437;
        public static final int iv_bottom=0x7f0a054f;
        public static final int iv_breakfast=0x7f0a0124;
        public static final int iv_btm_image=0x7f0a02cd;
        public static final int iv_check=0x7f0a054c;
        public static final int iv_children=0x7f0a03cd;
        public static final int iv_choiceDate=0x7f0a02f5;
        public static final int iv_clear=0x7f0a019b;
        public static final int iv_clear_right=0x7f0a03d6;
        public static final int iv_collect=0x7f0a0196;
        public static final int iv_comment=0x7f0a0391;
        public static final int iv_common_icon=0x7f0a0149;
        public static final int iv_communion_group_icon=0x7f0a0166;
        public static final int iv_communion_member_icon=0x7f0a016f;
        public static final int iv_communion_topic_logo=0x7f0a01a5;
        public static final int iv_courseTime=0x7f0a01c8;
        public static final int iv_cream=0x7f0a0199;
        public static final int iv_delete=0x7f0a0163;
        public static final int iv_divider=0x7f0a036a;
        public static final int iv_doing=0x7f0a0553;
        public static final int iv_download=0x7f0a0434;
        public static final int iv_end=0x7f0a0369;
        public static final int iv_face=0x7f0a00bf;
        public static final int iv_finish=0x7f0a0551;
        public static final int iv_functionCenter=0x7f0a03d1;
        public static final int iv_goin=0x7f0a026e;
        public static final int iv_headIamge=0x7f0a03a2;
        public static final int iv_highTea=0x7f0a012a;
        public static final int iv_hightTea=0x7f0a0131;
        public static final int iv_icon=0x7f0a03f7;
        public static final int iv_image=0x7f0a006c;
        public static final int iv_import=0x7f0a02e4;
        public static final int iv_information=0x7f0a03cb;
        public static final int iv_last_divider=0x7f0a0265;
        public static final int iv_left_face=0x7f0a04ab;
        public static final int iv_left_image=0x7f0a04b2;
        public static final int iv_left_record=0x7f0a04af;
        public static final int iv_lesson_leave_list_stu=0x7f0a02f0;
        public static final int iv_list_item_state=0x7f0a00a4;
        public static final int iv_lunch=0x7f0a0127;
        public static final int iv_manage=0x7f0a0058;
        public static final int iv_mid_image=0x7f0a02ca;
        public static final int iv_modify=0x7f0a03cf;
        public static final int iv_msg_jpush=0x7f0a03d8;
        public static final int iv_news_msg=0x7f0a0425;
        public static final int iv_nobegin=0x7f0a0555;
        public static final int iv_nodata=0x7f0a022a;
        public static final int iv_normal=0x7f0a0557;
        public static final int iv_one_image=0x7f0a02c3;
        public static final int iv_photoCount=0x7f0a0024;
        public static final int iv_praise=0x7f0a0034;
        public static final int iv_record=0x7f0a02a9;
        public static final int iv_refresh=0x7f0a0194;
        public static final int iv_reload_logo=0x7f0a01ff;
        public static final int iv_resend=0x7f0a04b5;
        public static final int iv_right=0x7f0a054e;
        public static final int iv_right_div=0x7f0a012d;
        public static final int iv_right_face=0x7f0a04bd;
        public static final int iv_right_image=0x7f0a04bc;
        public static final int iv_right_record=0x7f0a04ba;
        public static final int iv_rotation=0x7f0a0435;
        public static final int iv_save=0x7f0a02be;
        public static final int iv_schoolName=0x7f0a0429;
        public static final int iv_search=0x7f0a04cb;
        public static final int iv_section=0x7f0a02e2;
        public static final int iv_selected=0x7f0a02ac;
        public static final int iv_serverPhone=0x7f0a03e7;
        public static final int iv_setting=0x7f0a0426;
        public static final int iv_share=0x7f0a0393;
        public static final int iv_smaller=0x7f0a0436;
        public static final int iv_sound=0x7f0a042e;
        public static final int iv_subject_name=0x7f0a028d;
        public static final int iv_subscriptionManagement=0x7f0a03d3;
        public static final int iv_teacher=0x7f0a01c5;
        public static final int iv_tick=0x7f0a0022;
        public static final int iv_tickAll=0x7f0a01ac;
        public static final int iv_tickCollect=0x7f0a01af;
        public static final int iv_tickMy=0x7f0a01ae;
        public static final int iv_timecard=0x7f0a03e4;
        public static final int iv_top_image=0x7f0a02c6;
        public static final int iv_topbar_back=0x7f0a036f;
        public static final int iv_topbar_delete=0x7f0a0378;
        public static final int iv_topbar_evaluate=0x7f0a037e;
        public static final int iv_topbar_issue=0x7f0a050a;
        public static final int iv_topbar_more=0x7f0a037b;
        public static final int iv_topbar_much=0x7f0a037f;
        public static final int iv_topbar_submit=0x7f0a0379;
        public static final int iv_topbar_submit_2=0x7f0a037a;
        public static final int iv_topbar_write=0x7f0a037d;
        public static final int iv_topic_delete=0x7f0a01a4;
        public static final int iv_update=0x7f0a03de;
        public static final int iv_update_right=0x7f0a03e2;
        public static final int iv_useface=0x7f0a040b;
        public static final int iv_user_face=0x7f0a02ec;
        public static final int iv_work=0x7f0a042d;
        public static final int iv_work_parent_check=0x7f0a0544;
        public static final int ivnavigater_clickable=0x7f0a0021;
        public static final int ivp_video=0x7f0a01ee;
        public static final int ivp_videodetails=0x7f0a01f8;
        public static final int laoding_pb=0x7f0a0523;
        public static final int layout=0x7f0a0299;
        public static final int layout04=0x7f0a02fe;
        public static final int layout_black=0x7f0a00e9;
        public static final int layout_bottom=0x7f0a00de;
        public static final int layout_crop_tool=0x7f0a01b5;
        public static final int layout_gridview_pull=0x7f0a005f;
        public static final int layout_info=0x7f0a00da;
        public static final int layout_left=0x7f0a02ef;
        public static final int layout_loard=0x7f0a00d8;
        public static final int layout_main=0x7f0a019d;
        public static final int layout_not_approval=0x7f0a02ed;
        public static final int layout_root=0x7f0a0489;
        public static final int leavework_layout=0x7f0a00fd;
        public static final int left_pb=0x7f0a04b3;
        public static final int left_progressBar=0x7f0a04ae;
        public static final int lesson_lt_lv=0x7f0a02f6;
        public static final int lesson_record_type=0x7f0a0303;
        public static final int lesson_time=0x7f0a0306;
        public static final int lesson_time_title=0x7f0a0305;
        public static final int lineChart=0x7f0a01d4;
        public static final int linear=0x7f0a0106;
        public static final int linearLayout1=0x7f0a00f4;
        public static final int linearLayout2=0x7f0a011a;
        public static final int linearLayout4=0x7f0a056a;
        public static final int linearlayout=0x7f0a0176;
        public static final int linearlayout_classave=0x7f0a023a;
        public static final int linearlayout_classavetotal=0x7f0a024b;
        public static final int linearlayout_level=0x7f0a023c;
        public static final int linearlayout_stugrade=0x7f0a0247;
        public static final int list=0x7f0a00e8;
        public static final int listView=0x7f0a0123;
        public static final int listview=0x7f0a0009;
        public static final int progressbar=0x7f0a000a;
        public static final int ll=0x7f0a02b7;
        public static final int ll_absent=0x7f0a00b8;
        public static final int ll_add=0x7f0a0364;
        public static final int ll_advertice_dot=0x7f0a035f;
        public static final int ll_album=0x7f0a043b;
        public static final int ll_bottom=0x7f0a0315;
        public static final int ll_btm=0x7f0a02cb;
        public static final int ll_btn=0x7f0a0439;
        public static final int ll_calendar=0x7f0a041d;
        public static final int ll_calendar_am=0x7f0a041e;
        public static final int ll_calendar_am_data=0x7f0a041f;
        public static final int ll_calendar_pm=0x7f0a0421;
        public static final int ll_calendar_pm_data=0x7f0a0422;
        public static final int ll_camera=0x7f0a043a;
        public static final int ll_cancel=0x7f0a043c;
        public static final int ll_class=0x7f0a029b;
        public static final int ll_click=0x7f0a003a;
        public static final int ll_comment=0x7f0a003d;
        public static final int ll_conent=0x7f0a041c;
        public static final int ll_content=0x7f0a030e;
        public static final int ll_content_temp=0x7f0a045e;
        public static final int ll_del_event=0x7f0a0219;
        public static final int ll_dept=0x7f0a0385;
        public static final int ll_earlyout=0x7f0a00bc;
        public static final int ll_error_reload=0x7f0a03ba;
        public static final int ll_eshore_friend=0x7f0a03f1;
        public static final int ll_eshore_timeline=0x7f0a03f0;
        public static final int ll_expandable=0x7f0a0091;
        public static final int ll_expandable_teacher=0x7f0a008d;
        public static final int ll_face=0x7f0a00be;
        public static final int ll_face_and_name=0x7f0a00c3;
        public static final int ll_grade_item=0x7f0a0235;
        public static final int ll_grid_image=0x7f0a0354;
        public static final int ll_head=0x7f0a02bc;
        public static final int ll_homework_parent=0x7f0a0290;
        public static final int ll_image=0x7f0a0038;
        public static final int ll_late=0x7f0a00ba;
        public static final int ll_left=0x7f0a04aa;
        public static final int ll_left_image=0x7f0a04b1;
        public static final int ll_left_record_play=0x7f0a04ad;
        public static final int ll_list=0x7f0a029f;
        public static final int ll_listview=0x7f0a04a9;
        public static final int ll_loading=0x7f0a00c1;
        public static final int ll_main=0x7f0a0192;
        public static final int ll_member_btn_function=0x7f0a0342;
        public static final int ll_mid=0x7f0a02c8;
        public static final int ll_msg=0x7f0a03ef;
        public static final int ll_msg_item=0x7f0a03f2;
        public static final int ll_name_date=0x7f0a0064;
        public static final int ll_nodata=0x7f0a0020;
        public static final int ll_one=0x7f0a02c1;
        public static final int ll_pathName=0x7f0a0370;
        public static final int ll_patriarchreply=0x7f0a04f0;
        public static final int ll_pop_main=0x7f0a0054;
        public static final int ll_praise_comment=0x7f0a006e;
        public static final int ll_progress=0x7f0a029d;
        public static final int ll_receiverlist=0x7f0a04a7;
        public static final int ll_recipes_all=0x7f0a02d8;
        public static final int ll_record_play=0x7f0a02a7;
        public static final int ll_reload_reason=0x7f0a0201;
        public static final int ll_right=0x7f0a04b4;
        public static final int ll_right_image=0x7f0a04bb;
        public static final int ll_right_record_play=0x7f0a04b9;
        public static final int ll_search=0x7f0a036c;
        public static final int ll_search_main=0x7f0a036b;
        public static final int ll_search_not_data=0x7f0a0203;
        public static final int ll_sender=0x7f0a04a1;
        public static final int ll_settime=0x7f0a047a;
        public static final int ll_spinner=0x7f0a03b4;
        public static final int ll_state=0x7f0a0565;
        public static final int ll_sub_title=0x7f0a0381;
        public static final int ll_tab=0x7f0a006f;
        public static final int ll_tar=0x7f0a0049;
        public static final int ll_teacher=0x7f0a0416;
        public static final int ll_time=0x7f0a03f3;
        public static final int ll_time_begin_end=0x7f0a0567;
        public static final int ll_tools_bar=0x7f0a0061;
        public static final int ll_top=0x7f0a02c5;
        public static final int ll_topic=0x7f0a0427;
        public static final int ll_type=0x7f0a0564;
        public static final int ll_video=0x7f0a043f;
        public static final int ll_video_local=0x7f0a0441;
        public static final int ll_work=0x7f0a040e;
        public static final int ll_work_card=0x7f0a0419;
        public static final int llayout=0x7f0a007d;
        public static final int llayout_1=0x7f0a01d8;
        public static final int llayout_2=0x7f0a033b;
        public static final int llayout_3=0x7f0a033d;
        public static final int llayout_4=0x7f0a033f;
        public static final int llayout_analysis=0x7f0a0501;
        public static final int llayout_arrive=0x7f0a00a6;
        public static final int llayout_bottom=0x7f0a0204;
        public static final int llayout_container=0x7f0a03b5;
        public static final int llayout_count=0x7f0a008c;
        public static final int llayout_introduce=0x7f0a0515;
        public static final int llayout_leave=0x7f0a00ab;
        public static final int llayout_lineChart=0x7f0a0507;
        public static final int llayout_logo=0x7f0a0339;
        public static final int llayout_name=0x7f0a0513;
        public static final int llayout_panel_head=0x7f0a03b3;
        public static final int llayout_photo=0x7f0a03a9;
        public static final int llayout_pop_main=0x7f0a0208;
        public static final int llayout_student=0x7f0a03bb;
        public static final int lo_common_parent=0x7f0a015e;
        public static final int lo_common_teacher=0x7f0a0159;
        public static final int lo_member_student=0x7f0a0349;
        public static final int lo_member_teacher=0x7f0a0348;
        public static final int loading_progress=0x7f0a02db;
        public static final int login_keyboardLayout=0x7f0a030c;
        public static final int login_person_image_id=0x7f0a0329;
        public static final int login_person_name_id=0x7f0a032b;
        public static final int login_progressbar=0x7f0a00c2;
        public static final int login_scoll=0x7f0a030d;
        public static final int lout_topic=0x7f0a017e;
        public static final int lv_blog_leaveword=0x7f0a003e;
        public static final int lv_equipment=0x7f0a01fd;
        public static final int lv_evaluate=0x7f0a04f5;
        public static final int lv_grade_message=0x7f0a025d;
        public static final int lv_lesson_not_approval=0x7f0a02ee;
        public static final int lv_member_student=0x7f0a015f;
        public static final int lv_member_teacher=0x7f0a015b;
        public static final int lv_overall_appraisal=0x7f0a04ec;
        public static final int mButton_answers_cancel=0x7f0a0537;
        public static final int mButton_answers_send=0x7f0a0538;
        public static final int mButton_photo=0x7f0a0535;
        public static final int mEditText_answers_content=0x7f0a0536;
        public static final int mImageView_answers_image=0x7f0a0534;
        public static final int mPath=0x7f0a021e;
        public static final int mTextView=0x7f0a04d6;
        public static final int main_radio_group=0x7f0a004e;
        public static final int media_progress=0x7f0a00e3;
        public static final int message=0x7f0a0509;
        public static final int mins=0x7f0a01df;
        public static final int miv=0x7f0a0074;
        public static final int modify=0x7f0a03ce;
        public static final int modify_password_et_new_pw=0x7f0a0350;
        public static final int modify_password_et_new_pw_again=0x7f0a0351;
        public static final int modify_password_et_old_pw=0x7f0a034f;
        public static final int month=0x7f0a01dc;
        public static final int news_content=0x7f0a0424;
        public static final int nl_comment_editview=0x7f0a02a0;
        public static final int nl_pager=0x7f0a00eb;
        public static final int nl_webview=0x7f0a0388;
        public static final int nl_webview_detail=0x7f0a02dc;
        public static final int node=0x7f0a03f6;
        public static final int notice_content=0x7f0a04db;
        public static final int notice_layout=0x7f0a04da;
        public static final int notice_layout_list=0x7f0a038d;
        public static final int pager=0x7f0a002e;
        public static final int panel_menu=0x7f0a03c4;
        public static final int panel_person_image=0x7f0a0405;
        public static final int panel_person_information=0x7f0a0407;
        public static final int panel_person_password=0x7f0a0406;
        public static final int photo_viewer_tool_bar=0x7f0a0433;
        public static final int picChart=0x7f0a0506;
        public static final int pieChart=0x7f0a0505;
        public static final int pieChart_arrive=0x7f0a00a8;
        public static final int pieChart_leave=0x7f0a00ad;
        public static final int play_btn=0x7f0a00df;
        public static final int progressBar=0x7f0a02a8;
        public static final int pull_to_load_image=0x7f0a026d;
        public static final int pull_to_load_progress=0x7f0a026c;
        public static final int pull_to_load_text=0x7f0a026b;
        public static final int pull_to_refresh_header=0x7f0a026a;
        public static final int radbtn_day=0x7f0a01d6;
        public static final int radbtn_week=0x7f0a01d7;
        public static final int radioButton0=0x7f0a0160;
        public static final int radioButton1=0x7f0a0161;
        public static final int radioButton2=0x7f0a0162;
        public static final int radioButton3=0x7f0a03c1;
        public static final int radioGroup=0x7f0a01d5;
        public static final int radio_after=0x7f0a0459;
        public static final int radio_before=0x7f0a0457;
        public static final int radiogroup=0x7f0a02df;
        public static final int radiogroup_school=0x7f0a0456;
        public static final int rbFemale=0x7f0a03fc;
        public static final int rbMale=0x7f0a03fb;
        public static final int rb_album_comment=0x7f0a0071;
        public static final int rb_album_new=0x7f0a0070;
        public static final int rb_album_praise=0x7f0a0072;
        public static final int rb_appraisal=0x7f0a04ea;
        public static final int rb_beoutonduty=0x7f0a04e5;
        public static final int rb_check=0x7f0a044f;
        public static final int rb_class=0x7f0a004f;
        public static final int rb_discipline=0x7f0a04e9;
        public static final int rb_doging=0x7f0a055e;
        public static final int rb_finish=0x7f0a055d;
        public static final int rb_friendtogether=0x7f0a04e2;
        public static final int rb_labour=0x7f0a04e4;
        public static final int rb_meal=0x7f0a04e6;
        public static final int rb_nobegin=0x7f0a055f;
        public static final int rb_personal=0x7f0a0050;
        public static final int rb_personalsanitation=0x7f0a04e3;
        public static final int rb_politeness=0x7f0a04e8;
        public static final int rb_sleep=0x7f0a04e7;
        public static final int rb_total=0x7f0a055c;
        public static final int rb_totalevaluate=0x7f0a04d7;
        public static final int re_content=0x7f0a0412;
        public static final int recipes_breakfast=0x7f0a047c;
        public static final int recipes_highttea=0x7f0a047e;
        public static final int recipes_ll=0x7f0a047f;
        public static final int recipes_luanch=0x7f0a047d;
        public static final int recipes_time=0x7f0a047b;
        public static final int recipesdaliy_topbar=0x7f0a02d4;
        public static final int recipesweek_topbar=0x7f0a0483;
        public static final int relative=0x7f0a0036;
        public static final int relativelayout1=0x7f0a02a1;
        public static final int relativelayout_classave=0x7f0a0249;
        public static final int right=0x7f0a0221;
        public static final int right_pb=0x7f0a04b6;
        public static final int rl=0x7f0a02b6;
        public static final int rl_activity=0x7f0a039f;
        public static final int rl_add=0x7f0a0055;
        public static final int rl_addWork=0x7f0a0532;
        public static final int rl_album=0x7f0a0040;
        public static final int rl_attendance=0x7f0a02e1;
        public static final int rl_card=0x7f0a041b;
        public static final int rl_choiceDate=0x7f0a02f4;
        public static final int rl_class=0x7f0a0397;
        public static final int rl_classNotice=0x7f0a038c;
        public static final int rl_comment=0x7f0a0390;
        public static final int rl_content=0x7f0a012e;
        public static final int rl_courseTime=0x7f0a01c7;
        public static final int rl_delete=0x7f0a0395;
        public static final int rl_doing=0x7f0a0552;
        public static final int rl_epidemic=0x7f0a03a0;
        public static final int rl_finish=0x7f0a0550;
        public static final int rl_head=0x7f0a03a1;
        public static final int rl_homecontact_ratingbar=0x7f0a0285;
        public static final int rl_information=0x7f0a039e;
        public static final int rl_main=0x7f0a04fd;
        public static final int rl_manage=0x7f0a0057;
        public static final int rl_msg_jpush=0x7f0a03d7;
        public static final int rl_nobegin=0x7f0a0554;
        public static final int rl_normal=0x7f0a0556;
        public static final int rl_notice=0x7f0a039c;
        public static final int rl_open_work=0x7f0a0558;
        public static final int rl_performance=0x7f0a02e3;
        public static final int rl_personal_content=0x7f0a0409;
        public static final int rl_rb=0x7f0a01b3;
        public static final int rl_school=0x7f0a0396;
        public static final int rl_schoolNotice=0x7f0a038b;
        public static final int rl_search=0x7f0a04ca;
        public static final int rl_searchWork=0x7f0a0533;
        public static final int rl_see_other=0x7f0a0547;
        public static final int rl_sendMsg=0x7f0a04c8;
        public static final int rl_set_grade=0x7f0a0545;
        public static final int rl_share=0x7f0a0392;
        public static final int rl_spinner=0x7f0a032a;
        public static final int rl_student=0x7f0a00b2;
        public static final int rl_teacher=0x7f0a00b3;
        public static final int rl_title=0x7f0a0041;
        public static final int rl_tools_bar=0x7f0a0044;
        public static final int rl_topbar=0x7f0a036e;
        public static final int rl_unitySendMsg=0x7f0a04c9;
        public static final int rl_user=0x7f0a003f;
        public static final int rl_work=0x7f0a039d;
        public static final int rl_zhongjian=0x7f0a0411;
        public static final int rlayout=0x7f0a0079;
        public static final int rlayout_all=0x7f0a020d;
        public static final int rlayout_arrive=0x7f0a00ce;
        public static final int rlayout_comment=0x7f0a020f;
        public static final int rlayout_cur_month=0x7f0a020b;
        public static final int rlayout_cur_week=0x7f0a0209;
        public static final int rlayout_detail=0x7f0a033a;
        public static final int rlayout_last_month=0x7f0a020c;
        public static final int rlayout_last_week=0x7f0a020a;
        public static final int rlayout_list=0x7f0a0338;
        public static final int rlayout_unarrive=0x7f0a00ca;
        public static final int root1=0x7f0a00d5;
        public static final int rootLayout=0x7f0a0431;
        public static final int rotate=0x7f0a01b9;
        public static final int roundImageView=0x7f0a04f2;
        public static final int save=0x7f0a01b8;
        public static final int sax_id=0x7f0a03fa;
        public static final int sb_msg_push=0x7f0a03dc;
        public static final int schoole_album=0x7f0a0018;
        public static final int scrollView1=0x7f0a04d4;
        public static final int scroll_id=0x7f0a0035;
        public static final int scrollview=0x7f0a02ad;
        public static final int search=0x7f0a0121;
        public static final int seekbar=0x7f0a0448;
        public static final int selected_bg=0x7f0a02af;
        public static final int selected_image_layout=0x7f0a02ae;
        public static final int serverPhone=0x7f0a03e6;
        public static final int share=0x7f0a03ea;
        public static final int share_LinearLayout2=0x7f0a048d;
        public static final int share_PhoneName=0x7f0a0497;
        public static final int share_PhoneNum=0x7f0a0499;
        public static final int share_button_no=0x7f0a048c;
        public static final int share_button_yes=0x7f0a048b;
        public static final int share_dialog_title=0x7f0a048a;
        public static final int share_editText1=0x7f0a0492;
        public static final int share_listview=0x7f0a0495;
        public static final int share_relativeLayout2=0x7f0a0491;
        public static final int share_sharetv1=0x7f0a0487;
        public static final int share_subLinearLayout=0x7f0a048e;
        public static final int sms_imageView=0x7f0a04be;
        public static final int splash_page=0x7f0a0328;
        public static final int stu_avatar=0x7f0a02ff;
        public static final int stu_name=0x7f0a0300;
        public static final int studentName=0x7f0a030b;
        public static final int subHeaderBar=0x7f0a017d;
        public static final int subject_name=0x7f0a0301;
        public static final int subscriptionManagement=0x7f0a03d2;
        public static final int surface=0x7f0a0524;
        public static final int surfaceview=0x7f0a0052;
        public static final int sv=0x7f0a0408;
        public static final int sv_content=0x7f0a0443;
        public static final int systempic=0x7f0a01e3;
        public static final int tab_top_select=0x7f0a0051;
        public static final int tabhost_item=0x7f0a04dc;
        public static final int tabhost_main=0x7f0a00ea;
        public static final int taskListView=0x7f0a04de;
        public static final int temp_detail_item_btn_detail=0x7f0a04fc;
        public static final int temp_detail_item_layout=0x7f0a04fa;
        public static final int temp_detail_item_txt_time_1=0x7f0a04fb;
    }


	public static final class layout {
		public static final int album_personal_gridview_item=0x7f03001b;
		public static final int album_show_content_item=0x7f03001c;
		public static final int album_square=0x7f03001d;
		public static final int album_square_listview=0x7f03001e;
		public static final int album_square_listview_item=0x7f03001f;
		public static final int album_theme_main=0x7f030020;
		public static final int album_topbar_order=0x7f030021;
		public static final int album_upload=0x7f030022;
		public static final int album_upload_video=0x7f030023;
		public static final int app_msg=0x7f030024;
		public static final int arrive_child=0x7f030025;
		public static final int arrive_child_item=0x7f030026;
		public static final int arrive_main=0x7f030027;
		public static final int arrive_parent=0x7f030028;
		public static final int arrive_parent_item=0x7f030029;
		public static final int arrive_parent_item_item=0x7f03002a;
		public static final int arrive_teacher=0x7f03002b;
		public static final int arrvie_teacher_item=0x7f03002c;
		public static final int assess_page_home=0x7f03002d;
		public static final int assess_patent=0x7f03002e;
		public static final int assess_record_listitem=0x7f03002f;
		public static final int assess_teacher=0x7f030030;
		public static final int attendance=0x7f030031;
		public static final int attendance_old=0x7f030032;
		public static final int attendance_old_teacher=0x7f030033;
		public static final int attendance_record=0x7f030034;
		public static final int attendance_record_item=0x7f030035;
		public static final int attendance_student_class_list=0x7f030036;
		public static final int attendance_student_clsss_list_grid_item=0x7f030037;
		public static final int attendance_teacher_class_list=0x7f030038;
		public static final int attendance_teacher_clsss_list_grid_item=0x7f030039;
		public static final int baidu_controllerplaying=0x7f03003a;
		public static final int baidu_item=0x7f03003b;
		public static final int baidu_main=0x7f03003c;
		public static final int black=0x7f03003d;
		public static final int blog_detail=0x7f03003e;
		public static final int blog_view=0x7f03003f;
		public static final int blogs=0x7f030040;
		public static final int blogs_leaveword=0x7f030041;
		public static final int calendar=0x7f030042;
		public static final int calendar_content_list_item=0x7f030043;
		public static final int calendar_flipper=0x7f030044;
		public static final int card_daily_day=0x7f030045;
		public static final int card_daily_day_item=0x7f030046;
		public static final int card_image_video_item=0x7f030047;
		public static final int card_item=0x7f030048;
		public static final int card_search=0x7f030049;
		public static final int card_send_msg_pop_confirem=0x7f03004a;
		public static final int card_student_attendance_record=0x7f03004b;
		public static final int card_student_image_video=0x7f03004c;
		public static final int card_teacher_attendance_record=0x7f03004d;
		public static final int carte=0x7f03004e;
		public static final int carte_add=0x7f03004f;
		public static final int carte_item=0x7f030050;
		public static final int ceshi_device=0x7f030051;
		public static final int child_class_grid_item=0x7f030052;
		public static final int child_clsss_list_grid_item=0x7f030053;
		public static final int child_grid_item=0x7f030054;
		public static final int child_listitem=0x7f030055;
		public static final int childactivitymain=0x7f030056;
		public static final int class_app=0x7f030057;
		public static final int class_list_item=0x7f030058;
		public static final int common_children_select=0x7f030059;
		public static final int common_children_select_item=0x7f03005a;
		public static final int common_class_select=0x7f03005b;
		public static final int common_class_select_item=0x7f03005c;
		public static final int common_class_selector_item=0x7f03005d;
		public static final int common_classmutil_select=0x7f03005e;
		public static final int common_classselector=0x7f03005f;
		public static final int common_userselector=0x7f030060;
		public static final int common_userselector_item=0x7f030061;
		public static final int common_userselector_item_new=0x7f030062;
		public static final int common_userselector_new=0x7f030063;
		public static final int common_userselector_new_listview=0x7f030064;
		public static final int common_userselector_person=0x7f030065;
		public static final int communion=0x7f030066;
		public static final int communion_group_add=0x7f030067;
		public static final int communion_group_content=0x7f030068;
		public static final int communion_group_content_top=0x7f030069;
		public static final int communion_group_list=0x7f03006a;
		public static final int communion_group_list_item=0x7f03006b;
		public static final int communion_group_member=0x7f03006c;
		public static final int communion_main=0x7f03006d;
		public static final int communion_member_list_item=0x7f03006e;
		public static final int communion_reply_add=0x7f03006f;
		public static final int communion_reply_list=0x7f030070;
		public static final int communion_reply_list_item=0x7f030071;
		public static final int communion_reply_list_item_new=0x7f030072;
		public static final int communion_topic_add=0x7f030073;
		public static final int communion_topic_detail=0x7f030074;
		public static final int communion_topic_detail_new=0x7f030075;
		public static final int communion_topic_detail_set_pop=0x7f030076;
		public static final int communion_topic_list=0x7f030077;
		public static final int communion_topic_list_item=0x7f030078;
		public static final int communion_topic_type_pop=0x7f030079;
		public static final int communionnew=0x7f03007a;
		public static final int contact_listview=0x7f03007b;
		public static final int crop_view=0x7f03007c;
		public static final int curriculum_daily=0x7f03007d;
		public static final int curriculum_daily_list_item=0x7f03007e;
		public static final int curriculum_main=0x7f03007f;
		public static final int curriculum_week=0x7f030080;
		public static final int curve_child=0x7f030081;
		public static final int curve_child_class=0x7f030082;
		public static final int curve_child_class_list=0x7f030083;
		public static final int curve_day=0x7f030084;
		public static final int curve_days=0x7f030085;
		public static final int curve_master=0x7f030086;
		public static final int curve_teacher=0x7f030087;
		public static final int datepicker_layout=0x7f030088;
		public static final int dialog=0x7f030089;
		public static final int dialog_choose_pictures_from=0x7f03008a;
		public static final int dialog_layout=0x7f03008b;
		public static final int enlightenmentcategoryactivity_main=0x7f03008c;
		public static final int enlightenmentgridview_item=0x7f03008d;
		public static final int enlightenmentschool_main=0x7f03008e;
		public static final int enlightenmentschoollist_item=0x7f03008f;
		public static final int enlightenmentvideodetails_main=0x7f030090;
		public static final int equipment_item=0x7f030091;
		public static final int equipment_list=0x7f030092;
		public static final int error_reload=0x7f030093;
		public static final int error_search_empty=0x7f030094;
		public static final int evaluate_add=0x7f030095;
		public static final int evaluate_add_item=0x7f030096;
		public static final int evaluate_main=0x7f030097;
		public static final int evaluate_manage_pop=0x7f030098;
		public static final int evaluate_parent=0x7f030099;
		public static final int evaluate_parent_item=0x7f03009a;
		public static final int evaluate_parent_item_item=0x7f03009b;
		public static final int evaluate_teacher=0x7f03009c;
		public static final int evaluate_teacher_item=0x7f03009d;
		public static final int example=0x7f03009e;
		public static final int existeventlist_item=0x7f03009f;
		public static final int file_row=0x7f0300a0;
		public static final int file_select=0x7f0300a1;
		public static final int function_app_item=0x7f0300a2;
		public static final int function_gridview=0x7f0300a3;
		public static final int function_main=0x7f0300a4;
		public static final int function_no_open=0x7f0300a5;
		public static final int global_progressdialog=0x7f0300a6;
		public static final int global_spinner_pop=0x7f0300a7;
		public static final int global_spinner_pop_item=0x7f0300a8;
		public static final int grade_analyse_parent=0x7f0300a9;
		public static final int grade_analyse_parent_item=0x7f0300aa;
		public static final int grade_check_tch=0x7f0300ab;
		public static final int grade_item=0x7f0300ac;
		public static final int grade_item_pa=0x7f0300ad;
		public static final int grade_item_parents=0x7f0300ae;
		public static final int grade_list_detail=0x7f0300af;
		public static final int grade_list_fragment=0x7f0300b0;
		public static final int grade_list_fragment_parent=0x7f0300b1;
		public static final int grade_list_ls=0x7f0300b2;
		public static final int grade_list_parent=0x7f0300b3;
		public static final int grade_list_parent_item=0x7f0300b4;
		public static final int grade_message=0x7f0300b5;
		public static final int grade_parent_list=0x7f0300b6;
		public static final int grade_search=0x7f0300b7;
		public static final int grade_sticky_item_ls=0x7f0300b8;
		public static final int grade_sticky_list_header=0x7f0300b9;
		public static final int grade_tabhost_item=0x7f0300ba;
		public static final int grades=0x7f0300bb;
		public static final int grades_parent=0x7f0300bc;
		public static final int griditem_milaucher=0x7f0300bd;
		public static final int gridview_refresh_footer=0x7f0300be;
		public static final int guide_item=0x7f0300bf;
		public static final int guide_main_dialog=0x7f0300c0;
		public static final int guide_main_dialog_1=0x7f0300c1;
		public static final int guide_main_dialog_2=0x7f0300c2;
		public static final int guide_main_dialog_3=0x7f0300c3;
		public static final int guide_main_dialog_4=0x7f0300c4;
		public static final int guide_main_dialog_5=0x7f0300c5;
		public static final int guide_main_dialog_6=0x7f0300c6;
		public static final int guide_main_dialog_7=0x7f0300c7;
		public static final int holiday=0x7f0300c8;
		public static final int holiday_apply=0x7f0300c9;
		public static final int holiday_apply_item=0x7f0300ca;
		public static final int holiday_history_grid_item=0x7f0300cb;
		public static final int holiday_main=0x7f0300cc;
		public static final int holiday_parent_detail=0x7f0300cd;
		public static final int holiday_parent_detail_list_item=0x7f0300ce;
		public static final int holiday_teacher_detail=0x7f0300cf;
		public static final int holiday_teacher_detail_list_item=0x7f0300d0;
		public static final int homecontact_evaluation_detail=0x7f0300d1;
		public static final int homecontact_evaluation_item=0x7f0300d2;
		public static final int homecontact_evaluation_list=0x7f0300d3;
		public static final int homecontact_reply_page=0x7f0300d4;
		public static final int homework_grade=0x7f0300d5;
		public static final int homework_media_delete_pop=0x7f0300d6;
		public static final int homework_progress_list_item=0x7f0300d7;
		public static final int homework_publish=0x7f0300d8;
		public static final int homework_select_class=0x7f0300d9;
		public static final int homework_teacher_item=0x7f0300da;
		public static final int homework_view=0x7f0300db;
		public static final int homework_view_item=0x7f0300dc;
		public static final int image_mutil_album=0x7f0300dd;
		public static final int image_mutil_album_item=0x7f0300de;
		public static final int image_mutil_detail_fragment=0x7f0300df;
		public static final int image_mutil_detail_fragment_item=0x7f0300e0;
		public static final int image_mutil_image=0x7f0300e1;
		public static final int image_mutil_image_item=0x7f0300e2;
		public static final int image_mutil_selected_imageview=0x7f0300e3;
		public static final int infantaddevent_main=0x7f0300e4;
		public static final int infantchangedevent_main=0x7f0300e5;
		public static final int infantevent_item=0x7f0300e6;
		public static final int infanteventactivity_main=0x7f0300e7;
		public static final int information_fragment=0x7f0300e8;
		public static final int information_fragment_item=0x7f0300e9;
		public static final int information_list_item=0x7f0300ea;
		public static final int information_main=0x7f0300eb;
		public static final int information_saved_list=0x7f0300ec;
		public static final int information_tabhost_item=0x7f0300ed;
		public static final int jjj_add_recipse=0x7f0300ee;
		public static final int jjj_recipes_daily=0x7f0300ef;
		public static final int jjj_recipesdaliy_gv_item=0x7f0300f0;
		public static final int jjj_recipesdaliy_item=0x7f0300f1;
		public static final int jjj_recipesdaliy_item2=0x7f0300f2;
		public static final int layout_gridview_pull_refresh=0x7f0300f3;
		public static final int layout_gridview_pull_refresh_header=0x7f0300f4;
		public static final int layout_group_container=0x7f0300f5;
		public static final int layout_listview=0x7f0300f6;
		public static final int layout_listview_down_pull_refresh=0x7f0300f7;
		public static final int layout_listview_menber=0x7f0300f8;
		public static final int layout_listview_menber_calss=0x7f0300f9;
		public static final int layout_listview_pull_refresh=0x7f0300fa;
		public static final int layout_listview_pull_refresh_sticky=0x7f0300fb;
		public static final int layout_loading_data=0x7f0300fc;
		public static final int layout_nl_webview=0x7f0300fd;
		public static final int layout_nlgridview=0x7f0300fe;
		public static final int layout_radiobuton=0x7f0300ff;
		public static final int layout_webview=0x7f030100;
		public static final int lesson_add_pop=0x7f030101;
		public static final int lesson_leave_add=0x7f030102;
		public static final int lesson_leave_info=0x7f030103;
		public static final int lesson_leave_list=0x7f030104;
		public static final int lesson_leave_list_item=0x7f030105;
		public static final int lesson_leave_more_pop=0x7f030106;
		public static final int lesson_lessontime_list=0x7f030107;
		public static final int lesson_lessontime_list_item=0x7f030108;
		public static final int lesson_more_pop=0x7f030109;
		public static final int lesson_recond_list_item=0x7f03010a;
		public static final int lesson_record_add=0x7f03010b;
		public static final int lesson_record_info=0x7f03010c;
		public static final int lesson_record_main=0x7f03010d;
		public static final int lesson_student_select_list_item=0x7f03010e;
		public static final int listview_divider=0x7f03010f;
		public static final int listview_item=0x7f030110;
		public static final int log_add=0x7f030111;
		public static final int login=0x7f030112;
		public static final int login_forgetpwd=0x7f030113;
		public static final int login_switch_app_item=0x7f030114;
		public static final int login_validate_telecom_card=0x7f030115;
		public static final int logs=0x7f030116;
		public static final int logs_item=0x7f030117;
		public static final int lv_grade_message_item=0x7f030118;
		public static final int main=0x7f030119;
		public static final int main2=0x7f03011a;
		public static final int main_guid=0x7f03011b;
		public static final int master_grid_item=0x7f03011c;
		public static final int medicine_apply=0x7f03011d;
		public static final int medicine_detail=0x7f03011e;
		public static final int medicine_main=0x7f03011f;
		public static final int medicine_master_history_list=0x7f030120;
		public static final int medicine_master_history_list_item=0x7f030121;
		public static final int medicine_teacher_detail=0x7f030122;
		public static final int medicine_teacher_detail_item=0x7f030123;
		public static final int member=0x7f030124;
		public static final int member_detail=0x7f030125;
		public static final int member_info=0x7f030126;
		public static final int member_student=0x7f030127;
		public static final int member_teacher=0x7f030128;
		public static final int member_view=0x7f030129;
		public static final int modify_password=0x7f03012a;
		public static final int more=0x7f03012b;
		public static final int movie_recorder_view=0x7f03012c;
		public static final int news_add_grid_item=0x7f03012d;
		public static final int news_item=0x7f03012e;
		public static final int news_news=0x7f03012f;
		public static final int news_news_fragment=0x7f030130;
		public static final int news_tabhost_item=0x7f030131;
		public static final int nl_advetise_view=0x7f030132;
		public static final int nl_comment_editview=0x7f030133;
		public static final int nl_edittext=0x7f030134;
		public static final int nl_mutil_image=0x7f030135;
		public static final int nl_search_view=0x7f030136;
		public static final int nl_topbar=0x7f030137;
		public static final int nl_webview_detail=0x7f030138;
		public static final int notice=0x7f030139;
		public static final int notice_add=0x7f03013a;
		public static final int notice_add_pop=0x7f03013b;
		public static final int notice_area_list=0x7f03013c;
		public static final int notice_epidemic=0x7f03013d;
		public static final int notice_list=0x7f03013e;
		public static final int notice_list_item=0x7f03013f;
		public static final int notice_more_pop=0x7f030140;
		public static final int notice_page_home=0x7f030141;
		public static final int notice_search=0x7f030142;
		public static final int notice_send_pop=0x7f030143;
		public static final int notice_type_item=0x7f030144;
		public static final int notice_type_list_item=0x7f030145;
		public static final int notify_download_layout=0x7f030146;
		public static final int notify_msg_layout=0x7f030147;
		public static final int panel_advertise_dot=0x7f030148;
		public static final int panel_advetise=0x7f030149;
		public static final int panel_calendar_item=0x7f03014a;
		public static final int panel_children_image=0x7f03014b;
		public static final int panel_grid_item=0x7f03014c;
		public static final int panel_grid_item_1=0x7f03014d;
		public static final int panel_gridview=0x7f03014e;
		public static final int panel_help_guide_dialog=0x7f03014f;
		public static final int panel_list_item=0x7f030150;
		public static final int panel_list_item_1=0x7f030151;
		public static final int panel_main=0x7f030152;
		public static final int panel_main_health_grow=0x7f030153;
		public static final int panel_main_temperature_add=0x7f030154;
		public static final int panel_main_temperature_parent=0x7f030155;
		public static final int panel_main_temperature_teacher=0x7f030156;
		public static final int panel_main_text=0x7f030157;
		public static final int panel_menu_gridview=0x7f030158;
		public static final int panel_menu_item=0x7f030159;
		public static final int panel_message=0x7f03015a;
		public static final int panel_more=0x7f03015b;
		public static final int panel_more_share_pop=0x7f03015c;
		public static final int panel_msg_item=0x7f03015d;
		public static final int panel_notice_item=0x7f03015e;
		public static final int panel_person_image=0x7f03015f;
		public static final int panel_person_image_custom=0x7f030160;
		public static final int panel_person_image_popuitem=0x7f030161;
		public static final int panel_personal_item=0x7f030162;
		public static final int panel_pop_select_userinfo=0x7f030163;
		public static final int panel_school=0x7f030164;
		public static final int panel_school_1=0x7f030165;
		public static final int panel_school_delete_pop=0x7f030166;
		public static final int panel_teacher_school=0x7f030167;
		public static final int panel_teacher_school_1=0x7f030168;
		public static final int panel_temperature_item=0x7f030169;
		public static final int panel_topbar=0x7f03016a;
		public static final int panel_topic_choice_item=0x7f03016b;
		public static final int panel_userinfo_choice_item=0x7f03016c;
		public static final int panel_viewpage_gridview=0x7f03016d;
		public static final int panel_viewpage_gridview_1=0x7f03016e;
		public static final int panel_viewpage_listview=0x7f03016f;
		public static final int panel_viewpage_message=0x7f030170;
		public static final int panel_work_item=0x7f030171;
		public static final int personal_app=0x7f030172;
		public static final int photo_viewer=0x7f030173;
		public static final int pop_album_rename=0x7f030174;
		public static final int pop_album_share_listview=0x7f030175;
		public static final int pop_camera_choice=0x7f030176;
		public static final int pop_camera_choice1=0x7f030177;
		public static final int pop_confirem=0x7f030178;
		public static final int pop_confirem_call=0x7f030179;
		public static final int pop_confirem_cotent=0x7f03017a;
		public static final int pop_confirem_date=0x7f03017b;
		public static final int pop_confirem_service=0x7f03017c;
		public static final int pop_confirm_copy_del=0x7f03017d;
		public static final int pop_confirm_edit=0x7f03017e;
		public static final int pop_confirm_normal=0x7f03017f;
		public static final int pop_divider=0x7f030180;
		public static final int pop_homework_set_progress=0x7f030181;
		public static final int pop_listview=0x7f030182;
		public static final int pop_listview_item=0x7f030183;
		public static final int pop_panel_switch_account_item=0x7f030184;
		public static final int pop_panel_switch_account_listview=0x7f030185;
		public static final int pop_prompt_delete=0x7f030186;
		public static final int pop_share_listview_item=0x7f030187;
		public static final int pop_sign=0x7f030188;
		public static final int pop_simple_item=0x7f030189;
		public static final int pop_subject_item=0x7f03018a;
		public static final int pop_temp_data=0x7f03018b;
		public static final int pop_window_listview=0x7f03018c;
		public static final int recipes_daily=0x7f03018d;
		public static final int recipes_daily_new=0x7f03018e;
		public static final int recipes_detail=0x7f03018f;
		public static final int recipes_edit=0x7f030190;
		public static final int recipes_form_item=0x7f030191;
		public static final int recipes_main=0x7f030192;
		public static final int recipes_week=0x7f030193;
		public static final int recipes_week_new=0x7f030194;
		public static final int recipesdaliy_form_item=0x7f030195;
		public static final int recipesdaliy_gv_day_item_new=0x7f030196;
		public static final int recipesdaliy_gv_week_item_new=0x7f030197;
		public static final int recipesdaliy_item=0x7f030198;
		public static final int recipesdaliy_item2_new=0x7f030199;
		public static final int recipesweekly_item2_new=0x7f03019a;
		public static final int record_dialog=0x7f03019b;
		public static final int sc_hm_list_item=0x7f03019c;
		public static final int sc_hm_video_list=0x7f03019d;
		public static final int schoole_app=0x7f03019e;
		public static final int share_advice=0x7f03019f;
		public static final int share_dialog=0x7f0301a0;
		public static final int share_feedback=0x7f0301a1;
		public static final int share_main=0x7f0301a2;
		public static final int share_share=0x7f0301a3;
		public static final int sharecontact=0x7f0301a4;
		public static final int sharecontact_item=0x7f0301a5;
		public static final int sms=0x7f0301a6;
		public static final int sms_common=0x7f0301a7;
		public static final int sms_detail=0x7f0301a8;
		public static final int sms_detail_fragment=0x7f0301a9;
		public static final int sms_dialog=0x7f0301aa;
		public static final int sms_dialog_listview_item=0x7f0301ab;
		public static final int sms_item_receive=0x7f0301ac;
		public static final int sms_receive_list=0x7f0301ad;
		public static final int sms_received_list=0x7f0301ae;
		public static final int sms_reply=0x7f0301af;
		public static final int sms_search=0x7f0301b0;
		public static final int sms_send_pop=0x7f0301b1;
		public static final int sms_send_view=0x7f0301b2;
		public static final int sms_unity=0x7f0301b3;
		public static final int spinner_item=0x7f0301b4;
		public static final int spinner_pop_full_item=0x7f0301b5;
		public static final int spinner_pop_item=0x7f0301b6;
		public static final int student_comment_listviewitem=0x7f0301b7;
		public static final int switch_plat_list_item=0x7f0301b8;
		public static final int switch_platform=0x7f0301b9;
		public static final int switch_platform_gridview_item=0x7f0301ba;
		public static final int switch_platform_main=0x7f0301bb;
		public static final int system_message_layout=0x7f0301bc;
		public static final int tab_item_class=0x7f0301bd;
		public static final int tab_item_personal=0x7f0301be;
		public static final int tab_item_school=0x7f0301bf;
		public static final int tabhost_item=0x7f0301c0;
		public static final int tasks=0x7f0301c1;
		public static final int teacherassessactivity_main=0x7f0301c2;
		public static final int teachevaluateactivity_main=0x7f0301c3;
		public static final int teachexamineevaluateactivity_main=0x7f0301c4;
		public static final int teachhomecontact_listview_item=0x7f0301c5;
		public static final int teachhomecontactactivity_main=0x7f0301c6;
		public static final int temp_detail_list=0x7f0301c7;
		public static final int temp_detail_list_item=0x7f0301c8;
		public static final int temp_picker_layout=0x7f0301c9;
		public static final int temp_sense=0x7f0301ca;
		public static final int temperature_list=0x7f0301cb;
		public static final int temperature_list_item=0x7f0301cc;
		public static final int temperature_master_history=0x7f0301cd;
		public static final int temperature_parent=0x7f0301ce;
		public static final int temperature_student_history_list=0x7f0301cf;
		public static final int temperature_student_history_list_item=0x7f0301d0;
		public static final int temperature_student_history_list_item_item=0x7f0301d1;
		public static final int temperature_teacher_history=0x7f0301d2;
		public static final int toast=0x7f0301d3;
		public static final int topbar=0x7f0301d4;
		public static final int topic_list_header=0x7f0301d5;
		public static final int traffic_stat=0x7f0301d6;
	}


	public static final class xml {
		public static final int config = 0x7f050000;
	}

	public static final class styleable {
		public static final int[] selritia = new int[]{
				16842766,					//0
				16843062,					//1
				16843072,					//2
				16843088,	    			//3
				16843101,					//4				
				16843111,					//5
				16843233,					//6
		};
		public static final int selritia_android_enabled = 0;
		public static final int selritia_android_max = 1;
		public static final int selritia_android_minHeight = 2;
		public static final int selritia_android_hint =3;
		public static final int selritia_android_singleLine =4;
		public static final int selritia_android_phoneNumber =5;
		public static final int selritia_android_title =6;
	
		public static final int[] RoundProgressBar = {
	        2130771971,
	        2130771972,
	        2130771973,
	        2130771974,
	        2130771975,
	        2130771976,
	        2130771977,
	        2130771978
	    };
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_style = 7;
		
		public static final int[] PercentLayout_Layout = {
			2130771979,
			2130771980,
			2130771981,
			2130771982,
			2130771983,
			2130771984,
			2130771985,
			2130771986,
			2130771987
		};
		
		public static final int PercentLayout_Layout_layout_heightPercent = 1;
		public static final int PercentLayout_Layout_layout_widthPercent = 0;
		public static final int PercentLayout_Layout_layout_marginPercent = 2;
		public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
		public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
		public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
		public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
		public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
		public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
		
		//头像ImageView 外框
		public static final int[] roundedimageview = {
		        2130771968,
		        2130771969,
		        2130771970
		    };
		public static final int roundedimageview_border_thickness = 0;
		public static final int roundedimageview_border_inside_color = 1;
		public static final int roundedimageview_border_outside_color = 2;
	};

	public static final class style {
		/**
		 * Default app theme.
		 */
		public static final int app_theme = 0x7f0b0000;
		
		public static final int PopupAnimation = 0x7f0b0001;

		public static final int PopupAnimation2 = 0x7f0b0002;
		
		public static final int tvS = 0x7f0b0003;
		
		public static final int tvS1 = 0x7f0b0004;
		
		public static final int tvS2 = 0x7f0b0005;
		
		public static final int tvS3 = 0x7f0b0006;
		
		public static final int tvS4 = 0x7f0b0028;
		
		public static final int tvM = 0x7f0b0007;
		
		public static final int tvL = 0x7f0b0008;
		
		public static final int tv_list_subtext = 0x7f0b0009;
		
		public static final int moreText = 0x7f0b000c;
		
		public static final int popDialogTitle = 0x7f0b000d;
		
		/**
		 * 标题
		 */
		public static final int listTitle2 = 0x7f0b000a;
		
		public static final int listTitle3 = 0x7f0b000b;
		
		/**
		 * 新版checkbox
		 */
		public static final int NewCheckBox = 0x7f0b000e;
		
		public static final int list_radiobutton = 0x7f0b000f;
		
		public static final int radiobutton = 0x7f0b0010;
		
		public static final int list_radiobutton_left = 0x7f0b0011;
		
		public static final int list_radiobutton_other = 0x7f0b0012;
		
		public static final int radioButton_image = 0x7f0b0013;
		
		/**
		 * 工具栏风格
		 */
		public static final int toolbar = 0x7f0b0014;
		/**
		 * 工具栏 按钮
		 */
		public static final int toolbar_btn = 0x7f0b0015;
		
		public static final int text_bypass = 0x7f0b0017;
		
		/**
		 * edittext风格
		 */
		public static final int edittext = 0x7f0b0018;
		
		/**
		 * edittext风格 3行
		 */
		public static final int edittext_3line = 0x7f0b0019;
		
		/**
		 * edittext风格 日期
		 */
		public static final int edittext_date = 0x7f0b001a;
		
		/**
		 * edittext_风格 spinner
		 */
		public static final int edittext_spinner = 0x7f0b001b;
		
		/**
		 * spinner 风格
		 */
		public static final int spinner = 0x7f0b001c;
		
		/**
		 * 头部
		 */
		public static final int panelTop = 0x7f0b001d;
		
		public static final int panelTop_st = 0x7f0b001e;
		
		/**
		 * listView 左右边距
		 */
		public static final int listViewMargin = 0x7f0b0021;
		
		public static final int top_margin_right = 0x7f0b001f;
		
		public static final int listTitle = 0x7f0b0020;
		
		/**
		 * 背景层 paddingTop
		 */
		public static final int bg_top_paddingTop = 0x7f0b0022;
	
		/**
		 * 背景层 paddingBottom
		 */
		public static final int bg_top_paddingBottom = 0x7f0b0023;
	
		public static final int commonBtn = 0x7f0b002b;
		
		/**
		 * 单行
		 */
		public static final int ellipSingleLine = 0x7f0b002a;
		
		public static final int subhead_text = 0x7f0b0029;
		
		/**
		 * 列表适配器 菜单标题
		 */
		public static final int list_item_title = 0x7f0b0024;
		
		public static final int list_item_subContent = 0x7f0b0025;
		
		public static final int list_item_subContent_2line = 0x7f0b0027;
		
		public static final int list_item_name = 0x7f0b0026;
		
		public static final int Dialog = 0x7f0b002c;
		
		public static final int Dialog_Fullscreen = 0x7f0b002d;
		
		public static final int lesson_editText = 0x7f0b002e;
		
		//头像背景层
		public static final int headImage_bg = 0x7f0b002f;
		
		public static final int imageViewBorder = 0x7f0b0030;
		
		/**
		 * 弹出框
		 * */
		public static final int panelMenuDialog = 0x7f0b0031;
		
		//弹出框选择样式
		public static final int pop_dialog_choose = 0x7f0b0032;
		
		public static final int Theme_up_down = 0x7f0b0033;  //上下移动
		
		public static final int Theme_fade = 0x7f0b0034;  //渐变
		
		public static final int Animation_Activity_up_down = 0x7f0b0035;  //上下移动
		
		public static final int Animation_Activity_fade = 0x7f0b0036;  //渐变
		
		//默认Activity动画
		public static final int activityAnimation = 0x7f0b0037;
		
		public static final int panelMenuDialogAnimation = 0x7f0b0038;
		
		public static final int record_dialog_style = 0x7f0b0039;
		
		public static final int secondhand_edittext = 0x7f0b003a;
		
		public static final int week_dialog_choose = 0x7f0b003b;
		
		//限制容量
		public static final int tv_limit_size = 0x7f0b003c;
		
		//dialog 标题风格
		public static final int title_text = 0x7f0b003d;
		
		//评分控件
		public static final int nl_ratingbar = 0x7f0b003e;
		
		//评分控件
		public static final int nl_ratingbar_small = 0x7f0b003f;
		
		public static final int customAlertDialog = 0x7f0b0040;
		
		//底部弹出框
		public static final int MyDialogStyleBottom = 0x7f0b0041;
		
		public static final int FullHeightDialog = 0x7f0b0016;
		
		public static final int styleName = 0x7f0b0042;
	}
}
