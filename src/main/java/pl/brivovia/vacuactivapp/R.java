package pl.brivovia.vacuactivapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int animator = 0x7f01000c;

    public static int animator_set = 0x7f01000d;

    public static int color_animator = 0x7f01001a;

    public static int cycle_7 = 0x7f01001b;

    public static int fade = 0x7f010022;

    public static int hold = 0x7f010024;

    public static int hyperspace_in = 0x7f010025;

    public static int hyperspace_out = 0x7f010026;

    public static int layout_animation_row_left_slide = 0x7f010027;

    public static int layout_animation_row_right_slide = 0x7f010028;

    public static int layout_animation_table = 0x7f010029;

    public static int layout_bottom_to_top_slide = 0x7f01002a;

    public static int layout_grid_fade = 0x7f01002b;

    public static int layout_grid_inverse_fade = 0x7f01002c;

    public static int layout_random_fade = 0x7f01002d;

    public static int layout_wave_scale = 0x7f01002e;

    public static int object_animator = 0x7f010035;

    public static int push_left_in = 0x7f010036;

    public static int push_left_out = 0x7f010037;

    public static int push_up_in = 0x7f010038;

    public static int push_up_out = 0x7f010039;

    public static int shake = 0x7f01003a;

    public static int slide_left = 0x7f01003b;

    public static int slide_right = 0x7f01003c;

    public static int slide_top_to_bottom = 0x7f01003d;

    public static int wave_scale = 0x7f010041;

    public static int zoom_enter = 0x7f010042;

    public static int zoom_exit = 0x7f010043;
  }

  public static final class animator {
    private animator() {}

    public static int fragment_fade_in_enter = 0x7f020007;

    public static int fragment_fade_in_exit = 0x7f020008;

    public static int fragment_slide_left_enter = 0x7f02000b;

    public static int fragment_slide_left_exit = 0x7f02000c;

    public static int fragment_slide_right_enter = 0x7f02000d;

    public static int fragment_slide_right_exit = 0x7f02000e;
  }

  public static final class attr {
    private attr() {}

    public static int arcProgressStyle = 0x7f030032;

    public static int arc_angle = 0x7f030033;

    public static int arc_bottom_text = 0x7f030034;

    public static int arc_bottom_text_size = 0x7f030035;

    public static int arc_disabled_color = 0x7f030036;

    public static int arc_finished_color = 0x7f030037;

    public static int arc_max = 0x7f030038;

    public static int arc_progress = 0x7f030039;

    public static int arc_stroke_width = 0x7f03003a;

    public static int arc_suffix_text = 0x7f03003b;

    public static int arc_suffix_text_padding = 0x7f03003c;

    public static int arc_suffix_text_size = 0x7f03003d;

    public static int arc_text_color = 0x7f03003e;

    public static int arc_text_size = 0x7f03003f;

    public static int arc_unfinished_color = 0x7f030040;

    public static int circleProgressStyle = 0x7f0300b2;

    public static int circle_finished_color = 0x7f0300b4;

    public static int circle_max = 0x7f0300b5;

    public static int circle_prefix_text = 0x7f0300b6;

    public static int circle_progress = 0x7f0300b7;

    public static int circle_suffix_text = 0x7f0300b8;

    public static int circle_text_color = 0x7f0300b9;

    public static int circle_text_size = 0x7f0300ba;

    public static int circle_unfinished_color = 0x7f0300bb;

    public static int donutProgressStyle = 0x7f03012e;

    public static int donut_background_color = 0x7f03012f;

    public static int donut_finished_color = 0x7f030130;

    public static int donut_finished_stroke_width = 0x7f030131;

    public static int donut_inner_bottom_text = 0x7f030132;

    public static int donut_inner_bottom_text_color = 0x7f030133;

    public static int donut_inner_bottom_text_size = 0x7f030134;

    public static int donut_max = 0x7f030135;

    public static int donut_prefix_text = 0x7f030136;

    public static int donut_progress = 0x7f030137;

    public static int donut_suffix_text = 0x7f030138;

    public static int donut_text = 0x7f030139;

    public static int donut_text_color = 0x7f03013a;

    public static int donut_text_size = 0x7f03013b;

    public static int donut_unfinished_color = 0x7f03013c;

    public static int donut_unfinished_stroke_width = 0x7f03013d;
  }

  public static final class color {
    private color() {}

    public static int colorAccent = 0x7f050031;

    public static int colorPrimary = 0x7f050033;

    public static int colorPrimaryDark = 0x7f050034;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f060052;

    public static int activity_vertical_margin = 0x7f060054;
  }

  public static final class drawable {
    private drawable() {}

    public static int background = 0x7f070057;

    public static int bg = 0x7f070058;

    public static int bg1280800 = 0x7f070059;

    public static int bg_small = 0x7f07005a;

    public static int buenos = 0x7f070065;

    public static int button_audioplayer_bg = 0x7f070066;

    public static int button_audioplayer_fg = 0x7f070067;

    public static int button_facebook_bg = 0x7f070068;

    public static int button_facebook_fg = 0x7f070069;

    public static int button_multivision_bg = 0x7f07006a;

    public static int button_multivision_fg = 0x7f07006b;

    public static int button_netflix_bg = 0x7f07006c;

    public static int button_netflix_fg = 0x7f07006d;

    public static int button_spotify_bg = 0x7f07006e;

    public static int button_spotify_fg = 0x7f07006f;

    public static int button_videoplayer_bg = 0x7f070070;

    public static int button_videoplayer_fg = 0x7f070071;

    public static int button_youtube_bg = 0x7f070072;

    public static int button_youtube_fg = 0x7f070073;

    public static int buttonsleft = 0x7f070074;

    public static int buttonsleft_pressed = 0x7f070075;

    public static int buttonsleft_pressed1 = 0x7f070076;

    public static int buttonsleft_pressed2 = 0x7f070077;

    public static int buttonsleft_pressed3 = 0x7f070078;

    public static int buttonsleft_pressed4 = 0x7f070079;

    public static int buttonsleft_short = 0x7f07007a;

    public static int buttonsright = 0x7f07007b;

    public static int buttonsright_pressed1 = 0x7f07007c;

    public static int buttonsright_pressed1_mask = 0x7f07007d;

    public static int buttonsright_pressed2 = 0x7f07007e;

    public static int buttonsright_pressed2_mask = 0x7f07007f;

    public static int buttonsright_pressed3 = 0x7f070080;

    public static int buttonsright_pressed3_mask = 0x7f070081;

    public static int buttonsright_pressed4 = 0x7f070082;

    public static int buttonsright_pressed4_mask = 0x7f070083;

    public static int buttonsright_short = 0x7f070084;

    public static int buttonsright_small = 0x7f070085;

    public static int centerbtn = 0x7f070086;

    public static int centerbtn_pressed = 0x7f070087;

    public static int centerbtn_red = 0x7f070088;

    public static int chic = 0x7f070089;

    public static int config_button = 0x7f07008a;

    public static int config_button_selector_green = 0x7f07008b;

    public static int config_button_selector_red = 0x7f07008c;

    public static int config_button_selector_white = 0x7f07008d;

    public static int config_edit_selector_white = 0x7f07008e;

    public static int config_menu_selector = 0x7f07008f;

    public static int dashboard64 = 0x7f070090;

    public static int emergency_stop = 0x7f070098;

    public static int emergency_stop_small = 0x7f070099;

    public static int empty = 0x7f07009a;

    public static int heart = 0x7f07009f;

    public static int ic_back = 0x7f0700a0;

    public static int ic_baseline_delete_24 = 0x7f0700a1;

    public static int ic_baseline_delete_outline_24 = 0x7f0700a2;

    public static int ic_cross = 0x7f0700a4;

    public static int ic_magnifier = 0x7f0700a7;

    public static int ic_va_dlg = 0x7f0700ac;

    public static int ic_va_dlg_age_icon = 0x7f0700ad;

    public static int ic_va_dlg_btn_right = 0x7f0700ae;

    public static int ic_va_dlg_check = 0x7f0700af;

    public static int ic_va_dlg_chevron = 0x7f0700b0;

    public static int ic_va_dlg_close = 0x7f0700b1;

    public static int ic_va_dlg_female = 0x7f0700b2;

    public static int ic_va_dlg_female_btn_selector = 0x7f0700b3;

    public static int ic_va_dlg_female_pressed = 0x7f0700b4;

    public static int ic_va_dlg_female_summary = 0x7f0700b5;

    public static int ic_va_dlg_male = 0x7f0700b6;

    public static int ic_va_dlg_male_btn_selector = 0x7f0700b7;

    public static int ic_va_dlg_male_pressed = 0x7f0700b8;

    public static int ic_va_dlg_male_summary = 0x7f0700b9;

    public static int ic_va_dlg_weight_icon = 0x7f0700ba;

    public static int leftbtn_off = 0x7f0700bb;

    public static int leftbtn_off_noicon = 0x7f0700bc;

    public static int leftbtn_on = 0x7f0700bd;

    public static int leftbtn_pressed = 0x7f0700be;

    public static int loginbtn = 0x7f0700bf;

    public static int logova = 0x7f0700c0;

    public static int media_menuitem_selected = 0x7f0700cb;

    public static int mediaplayer = 0x7f0700cc;

    public static int mediaplayer_next = 0x7f0700cd;

    public static int mediaplayer_play = 0x7f0700ce;

    public static int mediaplayer_prev = 0x7f0700cf;

    public static int mediaplayer_seekbar_active = 0x7f0700d0;

    public static int mediaplayer_seekbar_inactive = 0x7f0700d1;

    public static int mediaplayer_seekbar_thumb_active = 0x7f0700d2;

    public static int mediaplayer_seekbar_thumb_inactive = 0x7f0700d3;

    public static int mediaplayer_sound = 0x7f0700d4;

    public static int mediaplayer_sound_seekbar_thumb = 0x7f0700d5;

    public static int mediaplayer_stop = 0x7f0700d6;

    public static int multivision_bg = 0x7f0700e1;

    public static int neon_config_line_gradient_horizontal = 0x7f0700e3;

    public static int neon_config_line_gradient_vertical = 0x7f0700e4;

    public static int rightbtn_off = 0x7f0700f2;

    public static int rightbtn_off_noicon = 0x7f0700f3;

    public static int rightbtn_on = 0x7f0700f4;

    public static int rightbtn_pressed = 0x7f0700f5;

    public static int ripple_background = 0x7f0700f6;

    public static int socials_modal_btn = 0x7f0700f7;

    public static int socials_modal_btn_pressed = 0x7f0700f8;

    public static int socials_modal_buttons = 0x7f0700f9;

    public static int socials_modal_buttons2 = 0x7f0700fa;

    public static int socials_modal_buttons2_internettv = 0x7f0700fb;

    public static int socials_modal_buttons2_main = 0x7f0700fc;

    public static int socials_modal_buttons2_multimedia = 0x7f0700fd;

    public static int socials_modal_buttons2_multivision = 0x7f0700fe;

    public static int socials_modal_buttons_short = 0x7f0700ff;

    public static int sound_seekbar_progress = 0x7f070100;

    public static int sound_seekbar_thumb = 0x7f070101;

    public static int switchservice = 0x7f070104;

    public static int v4btn = 0x7f070108;

    public static int v4btn_pressed = 0x7f070109;

    public static int v4image = 0x7f07010a;

    public static int v4image_green = 0x7f07010b;

    public static int v4image_red = 0x7f07010c;

    public static int v4nav = 0x7f07010d;

    public static int v4nav_leftbtn_pressed = 0x7f07010e;

    public static int v4nav_mainbtn_pressed = 0x7f07010f;

    public static int v4nav_rightbtn_pressed = 0x7f070110;

    public static int v5bg = 0x7f070111;

    public static int v5bg_start = 0x7f070112;

    public static int v5btn = 0x7f070113;

    public static int v5btn_pressed = 0x7f070114;

    public static int v6incline = 0x7f070115;

    public static int v6incline_pressed = 0x7f070116;

    public static int v6incline_pressed_minus = 0x7f070117;

    public static int v6incline_pressed_plus = 0x7f070118;

    public static int v6infrared = 0x7f070119;

    public static int v6infrared_pressed = 0x7f07011a;

    public static int v6infrared_pressed_minus = 0x7f07011b;

    public static int v6infrared_pressed_plus = 0x7f07011c;

    public static int v6multitrack_btn_social = 0x7f07011d;

    public static int v6multitrack_btn_social_pressed = 0x7f07011e;

    public static int v6multitrack_btn_sound = 0x7f07011f;

    public static int v6multitrack_btn_sound_pressed = 0x7f070120;

    public static int v6multitrack_filelist_bg = 0x7f070121;

    public static int v6multitrack_incline_enabled = 0x7f070122;

    public static int v6multitrack_incline_minus = 0x7f070123;

    public static int v6multitrack_incline_plus = 0x7f070124;

    public static int v6multitrack_infrared_enabled = 0x7f070125;

    public static int v6multitrack_infrared_minus = 0x7f070126;

    public static int v6multitrack_infrared_plus = 0x7f070127;

    public static int v6multitrack_mbar_enabled = 0x7f070128;

    public static int v6multitrack_mbar_minus = 0x7f070129;

    public static int v6multitrack_mbar_plus = 0x7f07012a;

    public static int v6multitrack_overlay = 0x7f07012b;

    public static int v6multitrack_overlay2 = 0x7f07012c;

    public static int v6multitrack_overlay2_bottom = 0x7f07012d;

    public static int v6multitrack_overlay2_bottom1280x240 = 0x7f07012e;

    public static int v6multitrack_overlay2_top = 0x7f07012f;

    public static int v6multitrack_overlay_off = 0x7f070130;

    public static int v6multitrack_overlay_on = 0x7f070131;

    public static int v6multitrack_speed_enabled = 0x7f070132;

    public static int v6multitrack_speed_minus = 0x7f070133;

    public static int v6multitrack_speed_plus = 0x7f070134;

    public static int v6soundvertical_button = 0x7f070135;

    public static int v6soundvertical_seekbar = 0x7f070136;

    public static int v6soundvertical_seekbar_pressed = 0x7f070137;

    public static int v6soundvertical_thumb = 0x7f070138;

    public static int v6soundvertical_thumb_pressed = 0x7f070139;

    public static int v6speed = 0x7f07013a;

    public static int v6speed_pressed = 0x7f07013b;

    public static int v6speed_pressed_minus = 0x7f07013c;

    public static int v6speed_pressed_plus = 0x7f07013d;

    public static int v6training_bg = 0x7f07013e;

    public static int v6training_bg1280800 = 0x7f07013f;

    public static int v6training_overlayer2 = 0x7f070140;

    public static int v6training_overlayer2_left = 0x7f070141;

    public static int v6training_overlayer2_right = 0x7f070142;

    public static int v6training_progress_buttons = 0x7f070143;

    public static int v6training_progress_buttons_minus = 0x7f070144;

    public static int v6training_progress_buttons_plus = 0x7f070145;

    public static int v6vacuum = 0x7f070146;

    public static int v6vacuum_pressed = 0x7f070147;

    public static int v6vacuum_pressed_minus = 0x7f070148;

    public static int v6vacuum_pressed_plus = 0x7f070149;

    public static int va_dlg_bg = 0x7f07014a;

    public static int va_dlg_female_btn_selector = 0x7f07014b;

    public static int va_visual_06bgtest1280800 = 0x7f07014c;

    public static int wifi = 0x7f07014f;

    public static int yt_close = 0x7f070150;

    public static int yt_pause = 0x7f070151;

    public static int yt_play = 0x7f070152;

    public static int yt_plusminus = 0x7f070153;

    public static int yt_plusminus_minus = 0x7f070154;

    public static int yt_plusminus_plus = 0x7f070155;

    public static int yt_search = 0x7f070156;

    public static int yt_search_close = 0x7f070157;

    public static int yt_search_pressed = 0x7f070158;

    public static int yt_separator = 0x7f070159;

    public static int yt_sound = 0x7f07015a;

    public static int yt_sound_pressed = 0x7f07015b;

    public static int yt_sound_seekbar = 0x7f07015c;

    public static int yt_sound_seekbar_pressed = 0x7f07015d;

    public static int yt_sound_seekbar_thumb = 0x7f07015e;

    public static int yt_sound_seekbar_thumb_pressed = 0x7f07015f;

    public static int yt_stop = 0x7f070160;
  }

  public static final class id {
    private id() {}

    public static int bg = 0x7f080056;

    public static int btn_left = 0x7f08005a;

    public static int btn_right = 0x7f08005b;

    public static int buttonAdminSave = 0x7f08005c;

    public static int buttonCloseApp = 0x7f08005d;

    public static int buttonExit = 0x7f08005e;

    public static int buttonPanelIDCheck = 0x7f080060;

    public static int buttonPanelIDSave = 0x7f080061;

    public static int buttonRemoveAdmin = 0x7f080062;

    public static int buttonServiceSave = 0x7f080063;

    public static int buttonSettingsSave = 0x7f080064;

    public static int buttonShutdown = 0x7f080065;

    public static int buttonUnpin = 0x7f080066;

    public static int buttonVideolistAdd = 0x7f080067;

    public static int buttonVideolistDefault = 0x7f080068;

    public static int buttonVideolistItemDelete = 0x7f080069;

    public static int buttonVideolistItemPictureFile = 0x7f08006a;

    public static int buttonVideolistItemVideoFile = 0x7f08006b;

    public static int buttonVideolistSave = 0x7f08006c;

    public static int cardContainer = 0x7f080070;

    public static int cardImageView = 0x7f080071;

    public static int cardMediaListItemName = 0x7f080072;

    public static int cardTextViewText = 0x7f080073;

    public static int cardTextViewTitle = 0x7f080074;

    public static int cardView = 0x7f080075;

    public static int card_view = 0x7f080076;

    public static int center = 0x7f080077;

    public static int close = 0x7f080089;

    public static int config_delete = 0x7f08008d;

    public static int config_fileselect = 0x7f08008e;

    public static int config_fileselectimage = 0x7f08008f;

    public static int config_image = 0x7f080090;

    public static int config_key = 0x7f080091;

    public static int config_save = 0x7f080092;

    public static int config_value = 0x7f080093;

    public static int config_videoname = 0x7f080094;

    public static int distanceLabel = 0x7f0800b7;

    public static int editVideolistItemName = 0x7f0800c3;

    public static int editVideolistItemPictureFile = 0x7f0800c4;

    public static int editVideolistItemVideoFile = 0x7f0800c5;

    public static int facebookBack = 0x7f0800d2;

    public static int fitlayout = 0x7f0800dd;

    public static int hr1 = 0x7f0800f4;

    public static int hr1neon = 0x7f0800f5;

    public static int hr2 = 0x7f0800f6;

    public static int hr2neon = 0x7f0800f7;

    public static int imageLogo = 0x7f0800fe;

    public static int incline = 0x7f080101;

    public static int incline_label = 0x7f080102;

    public static int infrared = 0x7f080104;

    public static int infrared_label = 0x7f080105;

    public static int menu1 = 0x7f08012e;

    public static int menu2 = 0x7f08012f;

    public static int menu3 = 0x7f080130;

    public static int menu4 = 0x7f080131;

    public static int menu5 = 0x7f080132;

    public static int menu6 = 0x7f080133;

    public static int menu7 = 0x7f080134;

    public static int menu_list_selected_item = 0x7f080135;

    public static int name = 0x7f080159;

    public static int panel1 = 0x7f08016c;

    public static int panel2 = 0x7f08016d;

    public static int panel3 = 0x7f08016e;

    public static int panel4 = 0x7f08016f;

    public static int panel5 = 0x7f080170;

    public static int panel6 = 0x7f080171;

    public static int panel7 = 0x7f080172;

    public static int pindialogInput = 0x7f08017e;

    public static int pindialogMessage = 0x7f08017f;

    public static int recyclerViewAdminlist = 0x7f080189;

    public static int recyclerViewPanelIDlist = 0x7f08018a;

    public static int recyclerViewPropertylist = 0x7f08018b;

    public static int recyclerViewServicelist = 0x7f08018c;

    public static int recyclerViewSettingslist = 0x7f08018d;

    public static int recyclerViewVideolist = 0x7f08018e;

    public static int recycler_view = 0x7f08018f;

    public static int rowButton = 0x7f080196;

    public static int rowEditText = 0x7f080197;

    public static int rowError = 0x7f080198;

    public static int rowGroupText = 0x7f080199;

    public static int rowImage = 0x7f08019a;

    public static int rowName = 0x7f08019b;

    public static int rowProperty = 0x7f08019c;

    public static int rowSpinner = 0x7f08019d;

    public static int rowSwitch = 0x7f08019e;

    public static int rowValue = 0x7f08019f;

    public static int rowWifi = 0x7f0801a0;

    public static int searchButtonYouTube = 0x7f0801ac;

    public static int searchEditTextYouTube = 0x7f0801ad;

    public static int searchEditTextYouTubeContainer = 0x7f0801ae;

    public static int searchViewYouTube = 0x7f0801af;

    public static int search_panel = 0x7f0801b7;

    public static int soundSeekbar = 0x7f0801cb;

    public static int soundSeekbarContainer = 0x7f0801cc;

    public static int soundSeekbarPressed = 0x7f0801cd;

    public static int soundSeekbarThumb = 0x7f0801ce;

    public static int soundSeekbarThumbPressed = 0x7f0801cf;

    public static int speed = 0x7f0801d2;

    public static int speed_label = 0x7f0801d3;

    public static int step1center = 0x7f0801e4;

    public static int step1femaleButton = 0x7f0801e5;

    public static int step1femaleText = 0x7f0801e6;

    public static int step1layout = 0x7f0801e7;

    public static int step1maleButton = 0x7f0801e8;

    public static int step1maleText = 0x7f0801e9;

    public static int step2layout = 0x7f0801ea;

    public static int step2recyclerView = 0x7f0801eb;

    public static int step3layout = 0x7f0801ec;

    public static int step3recyclerView = 0x7f0801ed;

    public static int step4layout = 0x7f0801ee;

    public static int step4recyclerView = 0x7f0801ef;

    public static int step5age = 0x7f0801f0;

    public static int step5gender = 0x7f0801f1;

    public static int step5height = 0x7f0801f2;

    public static int step5layout = 0x7f0801f3;

    public static int step5weight = 0x7f0801f4;

    public static int stepinfo = 0x7f0801f5;

    public static int stick = 0x7f0801f6;

    public static int textDeviceTypeLabel = 0x7f080211;

    public static int textDeviceTypeValue = 0x7f080212;

    public static int textIdLabel = 0x7f080214;

    public static int textIdValue = 0x7f080215;

    public static int title = 0x7f080224;

    public static int topbarCalories = 0x7f08022b;

    public static int topbarCaloriesLayout = 0x7f08022c;

    public static int topbarCaloriesSeparator = 0x7f08022d;

    public static int topbarContainer = 0x7f08022e;

    public static int topbarDistance = 0x7f08022f;

    public static int topbarDistanceLayout = 0x7f080230;

    public static int topbarDistanceSeparator = 0x7f080231;

    public static int topbarIncline = 0x7f080232;

    public static int topbarInclineLabel = 0x7f080233;

    public static int topbarInclineLayout = 0x7f080234;

    public static int topbarInclineSeparator = 0x7f080235;

    public static int topbarInfrared = 0x7f080236;

    public static int topbarInfraredLayout = 0x7f080237;

    public static int topbarInfraredSeparator = 0x7f080238;

    public static int topbarPulse = 0x7f080239;

    public static int topbarPulseLayout = 0x7f08023a;

    public static int topbarPulseSeparator = 0x7f08023b;

    public static int topbarSpeed = 0x7f08023c;

    public static int topbarSpeedLayout = 0x7f08023d;

    public static int topbarSpeedSeparator = 0x7f08023e;

    public static int topbarTime = 0x7f08023f;

    public static int topbarTimeLayout = 0x7f080240;

    public static int topbarVacuum = 0x7f080241;

    public static int topbarVacuumLayout = 0x7f080242;

    public static int topbarVacuumSeparator = 0x7f080243;

    public static int trainingtime = 0x7f080245;

    public static int trialdialogInput = 0x7f08024d;

    public static int trialdialogMessage = 0x7f08024e;

    public static int vacuum = 0x7f080255;

    public static int vacuum_label = 0x7f080256;

    public static int webView = 0x7f08025e;

    public static int wwwGoBack = 0x7f080263;

    public static int wwwGoForward = 0x7f080264;

    public static int youtubeBack = 0x7f080267;

    public static int youtubeDashboard = 0x7f080268;

    public static int youtubeLayout = 0x7f080269;

    public static int youtubeSearch = 0x7f08026a;

    public static int youtubeSearchContainer = 0x7f08026b;

    public static int youtubeSearchPressed = 0x7f08026c;

    public static int youtubeSearchSeparator = 0x7f08026d;

    public static int youtubeSound = 0x7f08026e;

    public static int youtubeSoundPressed = 0x7f08026f;

    public static int youtube_player_view = 0x7f080270;

    public static int yt_panel = 0x7f080271;

    public static int yt_plusminus = 0x7f080272;

    public static int yt_plusminus_container = 0x7f080273;

    public static int yt_plusminus_minus = 0x7f080274;

    public static int yt_plusminus_plus = 0x7f080275;

    public static int yt_trainingPause = 0x7f080276;

    public static int yt_trainingPlay = 0x7f080277;
  }

  public static final class layout {
    private layout() {}

    public static int activity_fitscreen = 0x7f0b001c;

    public static int activity_fitscreen_config = 0x7f0b001d;

    public static int activity_fitscreen_facebook = 0x7f0b001e;

    public static int activity_fitscreen_youtube = 0x7f0b001f;

    public static int activity_fitscreen_youtube_old = 0x7f0b0020;

    public static int activity_fitscreen_youtubesearch = 0x7f0b0021;

    public static int activity_fitscreen_youtubesearch_old = 0x7f0b0022;

    public static int activity_main = 0x7f0b0023;

    public static int bodydialog = 0x7f0b0025;

    public static int bodydialog_fragment_horizontal = 0x7f0b0026;

    public static int bodydialog_horizontal_item = 0x7f0b0027;

    public static int bodydialog_vertical_item = 0x7f0b0028;

    public static int config2_cardview_property_group = 0x7f0b002b;

    public static int config2_cardview_property_item = 0x7f0b002c;

    public static int config2_dialog_ble_devices = 0x7f0b002d;

    public static int config2_dialog_ble_devices_cardview_item = 0x7f0b002e;

    public static int config2_dialog_pin = 0x7f0b002f;

    public static int config2row = 0x7f0b0030;

    public static int config2videolist_cardview_item = 0x7f0b0031;

    public static int config_viewtype_file = 0x7f0b0032;

    public static int config_viewtype_file2 = 0x7f0b0033;

    public static int config_viewtype_string = 0x7f0b0034;

    public static int mediafilelist_cardview = 0x7f0b0058;

    public static int switchlayout = 0x7f0b0089;

    public static int trial_dialog = 0x7f0b0099;

    public static int youtubesearch_cardview = 0x7f0b009a;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0001;
  }

  public static final class string {
    private string() {}

    public static int LOCK_APP = 0x7f0f0001;

    public static int administrator_athlete = 0x7f0f001d;

    public static int administrator_boot = 0x7f0f001e;

    public static int administrator_clear_trial_code = 0x7f0f001f;

    public static int administrator_devicemode = 0x7f0f0020;

    public static int administrator_lock = 0x7f0f0021;

    public static int administrator_logo = 0x7f0f0022;

    public static int administrator_logo_change = 0x7f0f0023;

    public static int administrator_remove = 0x7f0f0024;

    public static int administrator_trial = 0x7f0f0025;

    public static int app_name = 0x7f0f0027;

    public static int bodyparameters_age = 0x7f0f0029;

    public static int bodyparameters_female = 0x7f0f002a;

    public static int bodyparameters_height = 0x7f0f002b;

    public static int bodyparameters_male = 0x7f0f002c;

    public static int bodyparameters_summary = 0x7f0f002d;

    public static int bodyparameters_weight = 0x7f0f002e;

    public static int bodyparameters_years_old = 0x7f0f002f;

    public static int choose_your_age = 0x7f0f0038;

    public static int choose_your_gender = 0x7f0f0039;

    public static int choose_your_height = 0x7f0f003a;

    public static int choose_your_weight = 0x7f0f003b;

    public static int close_app = 0x7f0f003d;

    public static int close_app_message = 0x7f0f003e;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0f003f;

    public static int config2_dialog_ble_title = 0x7f0f0042;

    public static int config_administrator = 0x7f0f0043;

    public static int config_administrator_aroma = 0x7f0f0044;

    public static int config_administrator_bodydialog = 0x7f0f0045;

    public static int config_administrator_collagen = 0x7f0f0046;

    public static int config_administrator_device_type = 0x7f0f0047;

    public static int config_administrator_internet_tv = 0x7f0f0048;

    public static int config_administrator_launch_on_boot = 0x7f0f0049;

    public static int config_administrator_lock = 0x7f0f004a;

    public static int config_administrator_lock_checking = 0x7f0f004b;

    public static int config_administrator_multimedia = 0x7f0f004c;

    public static int config_administrator_netflix = 0x7f0f004d;

    public static int config_administrator_panel_id = 0x7f0f004e;

    public static int config_administrator_save = 0x7f0f004f;

    public static int config_administrator_sensor_type = 0x7f0f0050;

    public static int config_administrator_spotify = 0x7f0f0051;

    public static int config_administrator_temp_sensor_type = 0x7f0f0052;

    public static int config_administrator_unit_imperial = 0x7f0f0053;

    public static int config_administrator_unit_international = 0x7f0f0054;

    public static int config_administrator_unit_usa_software_mode = 0x7f0f0055;

    public static int config_administrator_units = 0x7f0f0056;

    public static int config_administrator_units_of_mesurement = 0x7f0f0057;

    public static int config_administrator_youtube_innerouter = 0x7f0f0058;

    public static int config_check_id = 0x7f0f0059;

    public static int config_informations = 0x7f0f005a;

    public static int config_informations_application_version = 0x7f0f005b;

    public static int config_informations_canbus_hardware_version = 0x7f0f005c;

    public static int config_informations_canbus_serial = 0x7f0f005d;

    public static int config_informations_canbus_software_version = 0x7f0f005e;

    public static int config_informations_check_for_uppate = 0x7f0f005f;

    public static int config_informations_device = 0x7f0f0060;

    public static int config_informations_device_description = 0x7f0f0061;

    public static int config_informations_device_details = 0x7f0f0062;

    public static int config_informations_device_hardware = 0x7f0f0063;

    public static int config_informations_device_id = 0x7f0f0064;

    public static int config_informations_device_manufacturer = 0x7f0f0065;

    public static int config_informations_device_software = 0x7f0f0066;

    public static int config_informations_device_type = 0x7f0f0067;

    public static int config_informations_system = 0x7f0f0068;

    public static int config_informations_system_release = 0x7f0f0069;

    public static int config_informations_system_sdk = 0x7f0f006a;

    public static int config_media = 0x7f0f006b;

    public static int config_media_add = 0x7f0f006c;

    public static int config_media_default = 0x7f0f006d;

    public static int config_media_delete = 0x7f0f006e;

    public static int config_media_file = 0x7f0f006f;

    public static int config_media_name = 0x7f0f0070;

    public static int config_media_picture_file = 0x7f0f0071;

    public static int config_media_save = 0x7f0f0072;

    public static int config_media_video_file = 0x7f0f0073;

    public static int config_pincode_admin_title = 0x7f0f0074;

    public static int config_pincode_incorrect_password = 0x7f0f0075;

    public static int config_pincode_pincode = 0x7f0f0076;

    public static int config_pincode_title = 0x7f0f0077;

    public static int config_remove_admin_message = 0x7f0f0078;

    public static int config_service = 0x7f0f0079;

    public static int config_service_incorrectvalue = 0x7f0f007a;

    public static int config_service_incorrectvalue_maximum = 0x7f0f007b;

    public static int config_service_incorrectvalue_minimum = 0x7f0f007c;

    public static int config_service_pincode = 0x7f0f007d;

    public static int config_service_reset = 0x7f0f007e;

    public static int config_service_save = 0x7f0f007f;

    public static int config_service_security = 0x7f0f0080;

    public static int config_service_subscription = 0x7f0f0081;

    public static int config_service_subscription_limit_time = 0x7f0f0082;

    public static int config_service_subscription_time = 0x7f0f0083;

    public static int config_service_subscription_time_counter = 0x7f0f0084;

    public static int config_service_subscription_time_left = 0x7f0f0085;

    public static int config_service_total_time = 0x7f0f0086;

    public static int config_service_total_time_trip = 0x7f0f0087;

    public static int config_service_treadmill_time = 0x7f0f0088;

    public static int config_service_treadmill_time_trip = 0x7f0f0089;

    public static int config_service_vacuum_maximum = 0x7f0f008a;

    public static int config_service_vacuum_minimum = 0x7f0f008b;

    public static int config_service_vacuum_settings = 0x7f0f008c;

    public static int config_service_vacuum_time = 0x7f0f008d;

    public static int config_service_vacuum_time_trip = 0x7f0f008e;

    public static int config_service_value_between_min_max = 0x7f0f008f;

    public static int config_service_value_must_be_higher = 0x7f0f0090;

    public static int config_service_value_must_be_lower = 0x7f0f0091;

    public static int config_settings = 0x7f0f0092;

    public static int config_settings_ble_bind = 0x7f0f0093;

    public static int config_settings_ble_heart_rate_measurement = 0x7f0f0094;

    public static int config_settings_ble_none = 0x7f0f0095;

    public static int config_settings_bluetooth = 0x7f0f0096;

    public static int config_settings_language = 0x7f0f0097;

    public static int config_settings_save = 0x7f0f0098;

    public static int config_wifi = 0x7f0f0099;

    public static int config_wifi_change = 0x7f0f009a;

    public static int config_wifi_disconnected = 0x7f0f009b;

    public static int config_wifi_network = 0x7f0f009c;

    public static int default_web_client_id = 0x7f0f009e;

    public static int device_type = 0x7f0f009f;

    public static int disable = 0x7f0f00a3;

    public static int exit = 0x7f0f00a6;

    public static int firebase_database_url = 0x7f0f00aa;

    public static int gcm_defaultSenderId = 0x7f0f00ab;

    public static int google_api_key = 0x7f0f00ac;

    public static int google_app_id = 0x7f0f00ad;

    public static int google_crash_reporting_api_key = 0x7f0f00ae;

    public static int google_storage_bucket = 0x7f0f00af;

    public static int main_april = 0x7f0f00b6;

    public static int main_august = 0x7f0f00b7;

    public static int main_connection = 0x7f0f00b8;

    public static int main_december = 0x7f0f00b9;

    public static int main_february = 0x7f0f00ba;

    public static int main_home_screen = 0x7f0f00bb;

    public static int main_january = 0x7f0f00bc;

    public static int main_july = 0x7f0f00bd;

    public static int main_june = 0x7f0f00be;

    public static int main_login = 0x7f0f00bf;

    public static int main_march = 0x7f0f00c0;

    public static int main_may = 0x7f0f00c1;

    public static int main_november = 0x7f0f00c2;

    public static int main_october = 0x7f0f00c3;

    public static int main_press_for = 0x7f0f00c4;

    public static int main_select_mode = 0x7f0f00c5;

    public static int main_select_program = 0x7f0f00c6;

    public static int main_september = 0x7f0f00c7;

    public static int main_wait_for = 0x7f0f00c8;

    public static int mode_go_back = 0x7f0f00dd;

    public static int mode_press_for = 0x7f0f00de;

    public static int mode_select_mode = 0x7f0f00df;

    public static int multivisiontrack_go_back = 0x7f0f0103;

    public static int multivisiontrack_multivision_track = 0x7f0f0104;

    public static int multivisiontrack_press_for = 0x7f0f0105;

    public static int no_automatic_datetime = 0x7f0f0106;

    public static int program_decorate_aerobic = 0x7f0f010c;

    public static int program_decorate_fastburning = 0x7f0f010d;

    public static int program_decorate_heavytraining = 0x7f0f010e;

    public static int program_decorate_lymphaticdrainage = 0x7f0f010f;

    public static int program_decorate_manual = 0x7f0f0110;

    public static int program_decorate_set = 0x7f0f0111;

    public static int program_decorate_softwalk = 0x7f0f0112;

    public static int program_go_back = 0x7f0f0113;

    public static int program_press_for = 0x7f0f0114;

    public static int program_select_program = 0x7f0f0115;

    public static int project_id = 0x7f0f0116;

    public static int remove_admin = 0x7f0f0119;

    public static int security_incorrect_code = 0x7f0f011b;

    public static int set_user_body_parameteres = 0x7f0f011c;

    public static int set_user_body_parameteres_details = 0x7f0f011d;

    public static int shutdown = 0x7f0f011e;

    public static int step = 0x7f0f0120;

    public static int subscription_alert_message = 0x7f0f0121;

    public static int subscription_limit_time_message = 0x7f0f0122;

    public static int summary_home = 0x7f0f0123;

    public static int summary_press_for = 0x7f0f0124;

    public static int summary_selected_mode = 0x7f0f0125;

    public static int summary_selected_program = 0x7f0f0126;

    public static int summary_selected_track = 0x7f0f0127;

    public static int summary_start = 0x7f0f0128;

    public static int summary_summary = 0x7f0f0129;

    public static int switch_channel_id = 0x7f0f012a;

    public static int switch_channel_name = 0x7f0f012b;

    public static int switch_content_text = 0x7f0f012c;

    public static int switch_content_title = 0x7f0f012d;

    public static int timevalue_go_back = 0x7f0f012e;

    public static int timevalue_press_for = 0x7f0f012f;

    public static int timevalue_time = 0x7f0f0130;

    public static int timevalue_time_value = 0x7f0f0131;

    public static int trainig_in_infrared = 0x7f0f0133;

    public static int trainig_in_vacuum = 0x7f0f0134;

    public static int trainig_in_vacuum_infrared = 0x7f0f0135;

    public static int training_aroma = 0x7f0f0136;

    public static int training_collagen = 0x7f0f0137;

    public static int training_infrared = 0x7f0f0139;

    public static int training_multimedia = 0x7f0f013a;

    public static int training_resistance = 0x7f0f013b;

    public static int training_speed = 0x7f0f013c;

    public static int training_start = 0x7f0f013d;

    public static int training_stop = 0x7f0f013e;

    public static int training_time = 0x7f0f013f;

    public static int training_training = 0x7f0f0140;

    public static int training_vacuum = 0x7f0f0141;

    public static int trainingmultivision_aroma = 0x7f0f0142;

    public static int trainingmultivision_calories = 0x7f0f0143;

    public static int trainingmultivision_close = 0x7f0f0144;

    public static int trainingmultivision_collagen = 0x7f0f0145;

    public static int trainingmultivision_distance = 0x7f0f0146;

    public static int trainingmultivision_incline = 0x7f0f0147;

    public static int trainingmultivision_infrared = 0x7f0f0148;

    public static int trainingmultivision_multimedia = 0x7f0f0149;

    public static int trainingmultivision_puls = 0x7f0f014a;

    public static int trainingmultivision_resistance = 0x7f0f014b;

    public static int trainingmultivision_speed = 0x7f0f014c;

    public static int trainingmultivision_start = 0x7f0f014d;

    public static int trainingmultivision_stop = 0x7f0f014e;

    public static int trainingmultivision_time = 0x7f0f014f;

    public static int trainingmultivision_training_multivision = 0x7f0f0150;

    public static int trainingmultivision_vacuum = 0x7f0f0151;

    public static int trial_incorrect_key = 0x7f0f0152;

    public static int trial_key = 0x7f0f0153;

    public static int trial_title = 0x7f0f0154;

    public static int unpin = 0x7f0f0155;

    public static int vacuumvalue_go_back = 0x7f0f0156;

    public static int vacuumvalue_period_time = 0x7f0f0157;

    public static int vacuumvalue_press_for = 0x7f0f0158;

    public static int vacuumvalue_vacuum_value = 0x7f0f0159;

    public static int wing_facebook = 0x7f0f015a;

    public static int wing_language = 0x7f0f015b;

    public static int wing_wifi = 0x7f0f015c;

    public static int wing_youtube = 0x7f0f015d;

    public static int youtube_close = 0x7f0f015e;

    public static int youtube_incline = 0x7f0f015f;

    public static int youtube_infrared = 0x7f0f0160;

    public static int youtube_kcal = 0x7f0f0161;

    public static int youtube_km = 0x7f0f0162;

    public static int youtube_pulse = 0x7f0f0163;

    public static int youtube_resistance = 0x7f0f0164;

    public static int youtube_sound = 0x7f0f0165;

    public static int youtube_speed = 0x7f0f0166;

    public static int youtube_time = 0x7f0f0167;

    public static int youtube_vacuum = 0x7f0f0168;

    public static int youtubesearch_close = 0x7f0f0169;

    public static int youtubesearch_find = 0x7f0f016a;

    public static int youtubesearch_incline = 0x7f0f016b;

    public static int youtubesearch_infrared = 0x7f0f016c;

    public static int youtubesearch_kcal = 0x7f0f016d;

    public static int youtubesearch_km = 0x7f0f016e;

    public static int youtubesearch_pulse = 0x7f0f016f;

    public static int youtubesearch_resistance = 0x7f0f0170;

    public static int youtubesearch_search_hint = 0x7f0f0171;

    public static int youtubesearch_sound = 0x7f0f0172;

    public static int youtubesearch_speed = 0x7f0f0173;

    public static int youtubesearch_time = 0x7f0f0174;

    public static int youtubesearch_vacuum = 0x7f0f0175;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f100008;

    public static int BrandedSwitch_control = 0x7f1000e5;

    public static int blur = 0x7f1002dc;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] ArcProgress = {
      0x7f030033, 0x7f030034, 0x7f030035, 0x7f030036,
      0x7f030037, 0x7f030038, 0x7f030039, 0x7f03003a,
      0x7f03003b, 0x7f03003c, 0x7f03003d, 0x7f03003e,
      0x7f03003f, 0x7f030040
    };

    public static int ArcProgress_arc_angle = 0x0;

    public static int ArcProgress_arc_bottom_text = 0x1;

    public static int ArcProgress_arc_bottom_text_size = 0x2;

    public static int ArcProgress_arc_disabled_color = 0x3;

    public static int ArcProgress_arc_finished_color = 0x4;

    public static int ArcProgress_arc_max = 0x5;

    public static int ArcProgress_arc_progress = 0x6;

    public static int ArcProgress_arc_stroke_width = 0x7;

    public static int ArcProgress_arc_suffix_text = 0x8;

    public static int ArcProgress_arc_suffix_text_padding = 0x9;

    public static int ArcProgress_arc_suffix_text_size = 0xa;

    public static int ArcProgress_arc_text_color = 0xb;

    public static int ArcProgress_arc_text_size = 0xc;

    public static int ArcProgress_arc_unfinished_color = 0xd;

    public static int[] CircleProgress = {
      0x7f0300b4, 0x7f0300b5, 0x7f0300b6, 0x7f0300b7,
      0x7f0300b8, 0x7f0300b9, 0x7f0300ba, 0x7f0300bb
    };

    public static int CircleProgress_circle_finished_color = 0x0;

    public static int CircleProgress_circle_max = 0x1;

    public static int CircleProgress_circle_prefix_text = 0x2;

    public static int CircleProgress_circle_progress = 0x3;

    public static int CircleProgress_circle_suffix_text = 0x4;

    public static int CircleProgress_circle_text_color = 0x5;

    public static int CircleProgress_circle_text_size = 0x6;

    public static int CircleProgress_circle_unfinished_color = 0x7;

    public static int[] DonutProgress = {
      0x7f03012f, 0x7f030130, 0x7f030131, 0x7f030132,
      0x7f030133, 0x7f030134, 0x7f030135, 0x7f030136,
      0x7f030137, 0x7f030138, 0x7f030139, 0x7f03013a,
      0x7f03013b, 0x7f03013c, 0x7f03013d
    };

    public static int DonutProgress_donut_background_color = 0x0;

    public static int DonutProgress_donut_finished_color = 0x1;

    public static int DonutProgress_donut_finished_stroke_width = 0x2;

    public static int DonutProgress_donut_inner_bottom_text = 0x3;

    public static int DonutProgress_donut_inner_bottom_text_color = 0x4;

    public static int DonutProgress_donut_inner_bottom_text_size = 0x5;

    public static int DonutProgress_donut_max = 0x6;

    public static int DonutProgress_donut_prefix_text = 0x7;

    public static int DonutProgress_donut_progress = 0x8;

    public static int DonutProgress_donut_suffix_text = 0x9;

    public static int DonutProgress_donut_text = 0xa;

    public static int DonutProgress_donut_text_color = 0xb;

    public static int DonutProgress_donut_text_size = 0xc;

    public static int DonutProgress_donut_unfinished_color = 0xd;

    public static int DonutProgress_donut_unfinished_stroke_width = 0xe;

    public static int[] Themes = {
      0x7f030032, 0x7f0300b2, 0x7f03012e
    };

    public static int Themes_arcProgressStyle = 0x0;

    public static int Themes_circleProgressStyle = 0x1;

    public static int Themes_donutProgressStyle = 0x2;
  }

  public static final class xml {
    private xml() {}

    public static int device_admin = 0x7f120000;

    public static int device_filter = 0x7f120001;

    public static int provider_paths = 0x7f120002;

    public static int usb_device_filter = 0x7f120008;
  }
}
