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
	}

}
