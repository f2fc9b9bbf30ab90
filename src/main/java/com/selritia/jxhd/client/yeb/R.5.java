package com.selritia.jxhd.client.yeb;

public final class R {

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
