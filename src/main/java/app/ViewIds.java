/*
 * Holds named int identifiers in two groups that differ only in how Java treats them. The first
 * group is initialized inline with literals, so each is a compile-time constant that the compiler
 * copies into any class that reads it. The second group is declared as blank finals and assigned
 * in the static initializer, so readers load those fields at run time, after the class is
 * initialized. Within each group, values rise as the names go up in character order. The second
 * group's values fill gaps left in the first, as acceptButton at 2131230744 does between
 * accelerate at 2131230743 and acceptLayout at 2131230745.
 */
package app;

/**
 * Declared final so it cannot be subclassed; it has only static fields and no methods, so any use
 * reads a field directly as ViewIds.NAME.
 */
public final class ViewIds {
  /**
   * ALT holds the lowest value in the class, 2131230720. Names that start with an uppercase letter
   * come first because uppercase characters sort before lowercase ones. Changing any inline value
   * here only reaches other classes when they are recompiled, because they carry their own copy of
   * the literal.
   */
  public static final int ALT = 2131230720;

  public static final int CTRL = 2131230721;

  /**
   * ClassicSpinner follows CTRL because the second characters compare 'T' (84) against 'l' (108),
   * so CTRL sorts first and takes 2131230721, one less than ClassicSpinner's 2131230722.
   */
  public static final int ClassicSpinner = 2131230722;

  public static final int FUNCTION = 2131230723;

  public static final int FishSpinner = 2131230724;

  public static final int FivePulse = 2131230725;

  public static final int FourPulse = 2131230726;

  public static final int LineSpinner = 2131230727;

  public static final int META = 2131230728;

  public static final int NO_DEBUG = 2131230729;

  public static final int PhoneWave = 2131230730;

  public static final int Radar = 2131230731;

  public static final int SHIFT = 2131230732;

  public static final int SHOW_ALL = 2131230733;

  public static final int SHOW_PATH = 2131230734;

  public static final int SHOW_PROGRESS = 2131230735;

  public static final int SYM = 2131230736;

  public static final int Sharingan = 2131230737;

  public static final int ThreePulse = 2131230738;

  public static final int TwinFishesSpinner = 2131230739;

  public static final int Whirlpool = 2131230740;

  public static final int Worm = 2131230741;

  /**
   * aboutFragment_ is the first lowercase name, so it follows every uppercase one. It takes
   * 2131230742, one past Worm at 2131230741.
   */
  public static final int aboutFragment_ = 2131230742;

  public static final int accelerate = 2131230743;

  /**
   * Value 2131230744 is skipped in this run. The skipped value belongs to acceptButton in the
   * static initializer, because "acceptB" sorts between "accel" and "acceptL".
   */
  public static final int acceptLayout = 2131230745;

  public static final int accessibility_action_clickable_span = 2131230746;

  /**
   * The accessibility_custom_action_ names run from suffix 0 to 31, thirty-two names on the
   * contiguous values 2131230747 to 2131230778. They are ordered by characters, not by the number
   * in the suffix, so _1 is followed by _10 through _19 before _2 appears.
   */
  public static final int accessibility_custom_action_0 = 2131230747;

  public static final int accessibility_custom_action_1 = 2131230748;

  public static final int accessibility_custom_action_10 = 2131230749;

  public static final int accessibility_custom_action_11 = 2131230750;

  public static final int accessibility_custom_action_12 = 2131230751;

  public static final int accessibility_custom_action_13 = 2131230752;

  public static final int accessibility_custom_action_14 = 2131230753;

  public static final int accessibility_custom_action_15 = 2131230754;

  public static final int accessibility_custom_action_16 = 2131230755;

  public static final int accessibility_custom_action_17 = 2131230756;

  public static final int accessibility_custom_action_18 = 2131230757;

  public static final int accessibility_custom_action_19 = 2131230758;

  /**
   * Suffix _2 takes 2131230759, one past _19 at 2131230758, because "2" sorts after "19" when the
   * first characters '2' and '1' are compared.
   */
  public static final int accessibility_custom_action_2 = 2131230759;

  public static final int accessibility_custom_action_20 = 2131230760;

  public static final int accessibility_custom_action_21 = 2131230761;

  public static final int accessibility_custom_action_22 = 2131230762;

  public static final int accessibility_custom_action_23 = 2131230763;

  public static final int accessibility_custom_action_24 = 2131230764;

  public static final int accessibility_custom_action_25 = 2131230765;

  public static final int accessibility_custom_action_26 = 2131230766;

  public static final int accessibility_custom_action_27 = 2131230767;

  public static final int accessibility_custom_action_28 = 2131230768;

  public static final int accessibility_custom_action_29 = 2131230769;

  public static final int accessibility_custom_action_3 = 2131230770;

  public static final int accessibility_custom_action_30 = 2131230771;

  public static final int accessibility_custom_action_31 = 2131230772;

  public static final int accessibility_custom_action_4 = 2131230773;

  public static final int accessibility_custom_action_5 = 2131230774;

  public static final int accessibility_custom_action_6 = 2131230775;

  public static final int accessibility_custom_action_7 = 2131230776;

  public static final int accessibility_custom_action_8 = 2131230777;

  public static final int accessibility_custom_action_9 = 2131230778;

  /**
   * action_bar takes 2131230779, right after accessibility_custom_action_9 at 2131230778. It also
   * comes before action_bar_activity_content at 2131230780, because a name that is a prefix of
   * another sorts first.
   */
  public static final int action_bar = 2131230779;

  public static final int action_bar_activity_content = 2131230780;

  public static final int action_bar_container = 2131230781;

  public static final int action_bar_root = 2131230782;

  public static final int action_bar_spinner = 2131230783;

  public static final int action_bar_subtitle = 2131230784;

  public static final int action_bar_title = 2131230785;

  public static final int action_container = 2131230786;

  public static final int action_context_bar = 2131230787;

  /**
   * The seven action_mainFragment__to_ names further down follow the same rule. Their targets
   * aboutFragment_, cropImageFragment_, historyFragment_, recognizeMapFragment_, routeFragment_,
   * splitListFragment_ and stravaFragment_ sort alphabetically, so they take consecutive values
   * from 2131230792 to 2131230798.
   */
  public static final int action_cropImageFragment__to_splitListFragment_ = 2131230788;

  public static final int action_divider = 2131230789;

  public static final int action_global_recordGpsFragment_ = 2131230790;

  public static final int action_image = 2131230791;

  public static final int action_mainFragment__to_aboutFragment_ = 2131230792;

  public static final int action_mainFragment__to_cropImageFragment_ = 2131230793;

  public static final int action_mainFragment__to_historyFragment_ = 2131230794;

  public static final int action_mainFragment__to_recognizeMapFragment_ = 2131230795;

  public static final int action_mainFragment__to_routeFragment_ = 2131230796;

  public static final int action_mainFragment__to_splitListFragment_ = 2131230797;

  public static final int action_mainFragment__to_stravaFragment_ = 2131230798;

  public static final int action_menu_divider = 2131230799;

  public static final int action_menu_presenter = 2131230800;

  public static final int action_mode_bar = 2131230801;

  public static final int action_mode_bar_stub = 2131230802;

  public static final int action_mode_close_button = 2131230803;

  public static final int action_text = 2131230804;

  public static final int actions = 2131230805;

  public static final int activity_chooser_view_content = 2131230806;

  /**
   * add takes 2131230807 and adjust_height takes 2131230809. The 2131230808 between them is
   * assigned to addButton in the static initializer, since "addB" sorts between "add" and "adj".
   */
  public static final int add = 2131230807;

  public static final int adjust_height = 2131230809;

  public static final int adjust_width = 2131230810;

  public static final int alertTitle = 2131230811;

  public static final int aligned = 2131230812;

  /**
   * all takes 2131230813 and always takes 2131230815. The 2131230814 between them goes to
   * alphaIcon, since "alp" sorts after "all" and before "alw".
   */
  public static final int all = 2131230813;

  public static final int always = 2131230815;

  public static final int amu_text = 2131230816;

  public static final int animateToEnd = 2131230818;

  public static final int animateToStart = 2131230819;

  public static final int any = 2131230820;

  public static final int asConfigured = 2131230821;

  public static final int async = 2131230822;

  public static final int auto = 2131230824;

  public static final int autoComplete = 2131230825;

  public static final int autoCompleteToEnd = 2131230826;

  public static final int autoCompleteToStart = 2131230827;

  public static final int back = 2131230828;

  public static final int barrier = 2131230831;

  public static final int baseline = 2131230832;

  public static final int beginOnFirstDraw = 2131230833;

  public static final int beginning = 2131230834;

  public static final int blocking = 2131230835;

  /**
   * bottom jumps from blocking at 2131230835 to 2131230839. Its value is higher by four because
   * borderIcon, borderSeekBar and bordersFrameView take 2131230836 to 2131230838, all sorting
   * after "blocking" and before "bott".
   */
  public static final int bottom = 2131230839;

  public static final int bottomBorder = 2131230840;

  public static final int bounce = 2131230841;

  public static final int browser_actions_header_text = 2131230842;

  public static final int browser_actions_menu_item_icon = 2131230843;

  public static final int browser_actions_menu_item_text = 2131230844;

  public static final int browser_actions_menu_items = 2131230845;

  public static final int browser_actions_menu_view = 2131230846;

  public static final int buttonPanel = 2131230847;

  public static final int cache_measures = 2131230849;

  public static final int center = 2131230851;

  public static final int center_horizontal = 2131230852;

  public static final int center_vertical = 2131230853;

  public static final int chain = 2131230854;

  public static final int chains = 2131230855;

  public static final int checkbox = 2131230856;

  public static final int checked = 2131230857;

  public static final int chronometer = 2131230858;

  public static final int clip_horizontal = 2131230862;

  public static final int clip_vertical = 2131230863;

  public static final int collapseActionView = 2131230864;

  public static final int colonText = 2131230865;

  /**
   * container takes 2131230868, three past colonText at 2131230865. colorRadioGroup and
   * connectButton sit in between at 2131230866 and 2131230867, because "colon" sorts before
   * "color" ('n' before 'r').
   */
  public static final int container = 2131230868;

  public static final int content = 2131230869;

  public static final int contentPanel = 2131230870;

  public static final int coordinator = 2131230876;

  public static final int cos = 2131230877;

  public static final int cropImageFragment_ = 2131230878;

  public static final int custom = 2131230879;

  public static final int customPanel = 2131230880;

  public static final int dark = 2131230881;

  public static final int dataLayout = 2131230882;

  public static final int decelerate = 2131230885;

  public static final int decelerateAndComplete = 2131230886;

  public static final int decor_content_parent = 2131230887;

  public static final int default_activity_button = 2131230888;

  public static final int deltaRelative = 2131230891;

  public static final int dependency_ordering = 2131230892;

  public static final int design_bottom_sheet = 2131230893;

  public static final int design_menu_item_action_area = 2131230894;

  public static final int design_menu_item_action_area_stub = 2131230895;

  public static final int design_menu_item_text = 2131230896;

  public static final int design_navigation_view = 2131230897;

  public static final int dialog_button = 2131230898;

  public static final int dimensions = 2131230899;

  public static final int direct = 2131230900;

  public static final int disableHome = 2131230901;

  public static final int disablePostScroll = 2131230902;

  public static final int disableScroll = 2131230903;

  public static final int dragDown = 2131230907;

  public static final int dragEnd = 2131230908;

  public static final int dragLeft = 2131230909;

  public static final int dragRight = 2131230910;

  public static final int dragStart = 2131230911;

  public static final int dragUp = 2131230912;

  public static final int easeIn = 2131230913;

  public static final int easeInOut = 2131230914;

  public static final int easeOut = 2131230915;

  public static final int editButton = 2131230916;

  public static final int edit_query = 2131230918;

  /**
   * editButton, editText and edit_query take 2131230916, 2131230917 and 2131230918, since 'B' (66)
   * and 'T' (84) both sort before '_' (95). The two elevation names then take 2131230919 and
   * 2131230920, which puts end at 2131230921.
   */
  public static final int end = 2131230921;

  public static final int enterAlways = 2131230922;

  public static final int enterAlwaysCollapsed = 2131230923;

  public static final int exitUntilCollapsed = 2131230924;

  public static final int expand_activities_button = 2131230925;

  public static final int expanded_menu = 2131230926;

  public static final int fill = 2131230928;

  public static final int fill_horizontal = 2131230929;

  public static final int fill_vertical = 2131230930;

  public static final int filled = 2131230931;

  public static final int fixed = 2131230932;

  public static final int flip = 2131230933;

  public static final int forever = 2131230934;

  public static final int fragment_container_view_tag = 2131230935;

  public static final int front = 2131230936;

  public static final int ghost_view = 2131230937;

  public static final int ghost_view_holder = 2131230938;

  public static final int gone = 2131230939;

  public static final int graph = 2131230940;

  public static final int graph_wrap = 2131230941;

  public static final int group_divider = 2131230942;

  public static final int grouping = 2131230943;

  public static final int groups = 2131230944;

  /**
   * historyFragment_ takes 2131230948 although groups is at 2131230944. heartRateRadioButton,
   * hintLayout and hintText occupy 2131230945 to 2131230947 in the second group.
   */
  public static final int historyFragment_ = 2131230948;

  public static final int home = 2131230949;

  public static final int homeAsUp = 2131230950;

  public static final int honorRequest = 2131230951;

  public static final int hybrid = 2131230953;

  public static final int icon = 2131230954;

  public static final int icon_frame = 2131230955;

  public static final int icon_group = 2131230956;

  public static final int icon_only = 2131230957;

  public static final int ifRoom = 2131230959;

  public static final int ignore = 2131230960;

  public static final int ignoreRequest = 2131230961;

  public static final int image = 2131230962;

  public static final int imageLayout = 2131230963;

  public static final int info = 2131230965;

  public static final int invisible = 2131230966;

  public static final int italic = 2131230967;

  public static final int item_touch_helper_previous_elevation = 2131230968;

  public static final int jumpToEnd = 2131230969;

  public static final int jumpToStart = 2131230970;

  public static final int labeled = 2131230971;

  public static final int largeLabel = 2131230972;

  public static final int layout = 2131230973;

  public static final int left = 2131230974;

  public static final int leftBorder = 2131230975;

  public static final int light = 2131230977;

  public static final int line1 = 2131230978;

  public static final int line3 = 2131230979;

  public static final int linear = 2131230980;

  public static final int listMode = 2131230981;

  public static final int list_item = 2131230982;

  /**
   * mainFragment_ takes 2131230984 and the next inline name, mapText, takes 2131230992. The seven
   * values between them go to mainLayout, manualButton and the five names beginning with "mapB"
   * through "mapL", all assigned in the static initializer.
   */
  public static final int mainFragment_ = 2131230984;

  public static final int mapText = 2131230992;

  public static final int masked = 2131230993;

  public static final int message = 2131230994;

  public static final int middle = 2131230995;

  public static final int mini = 2131230996;

  /**
   * motion_base takes 2131231001, five past mini at 2131230996. minusMinutesButton,
   * minusSecondsButton, minutesEditText and minutesText come between them, since "mini" is a
   * prefix of "minus" and "minu" sorts before "mo".
   */
  public static final int motion_base = 2131231001;

  public static final int mtrl_child_content_container = 2131231002;

  public static final int mtrl_internal_children_alpha_tag = 2131231003;

  public static final int multiply = 2131231004;

  public static final int navHostFragment = 2131231005;

  public static final int nav_controller_view_tag = 2131231006;

  public static final int nav_graph_xml = 2131231007;

  public static final int nav_host_fragment_container = 2131231008;

  public static final int navigation_header_container = 2131231009;

  public static final int needleView = 2131231010;

  public static final int never = 2131231011;

  public static final int none = 2131231013;

  public static final int normal = 2131231014;

  public static final int notification_background = 2131231015;

  public static final int notification_main_column = 2131231016;

  public static final int notification_main_column_container = 2131231017;

  /**
   * off takes 2131231020. offsetIcon, offsetLayout and okButton take 2131231021 to 2131231023
   * ("off" is a prefix of "offset", and 'k' sorts after 'f'), so the next inline name lands on
   * 2131231024.
   */
  public static final int off = 2131231020;

  public static final int on = 2131231024;

  public static final int outline = 2131231027;

  public static final int overlayImage = 2131231030;

  public static final int overlayText = 2131231032;

  public static final int packed = 2131231035;

  public static final int parallax = 2131231036;

  public static final int parent = 2131231037;

  public static final int parentPanel = 2131231038;

  public static final int parentRelative = 2131231039;

  public static final int parent_matrix = 2131231040;

  public static final int path = 2131231041;

  public static final int pathRelative = 2131231042;

  public static final int percent = 2131231043;

  public static final int pin = 2131231044;

  /**
   * position takes 2131231051, seven past pin at 2131231044. The six names from placeholderView to
   * pointsCheckBox hold 2131231045 to 2131231050.
   */
  public static final int position = 2131231051;

  public static final int postLayout = 2131231052;

  public static final int progress_circular = 2131231055;

  public static final int progress_horizontal = 2131231056;

  public static final int radio = 2131231057;

  public static final int ratio = 2131231058;

  public static final int recognizeMapFragment_ = 2131231060;

  public static final int recordGpsFragment_ = 2131231061;

  public static final int rectangles = 2131231062;

  public static final int recycler_view = 2131231064;

  public static final int reverseSawtooth = 2131231066;

  public static final int right = 2131231067;

  public static final int rightBorder = 2131231068;

  public static final int right_icon = 2131231071;

  public static final int right_side = 2131231072;

  public static final int routeFragment_ = 2131231073;

  public static final int satellite = 2131231074;

  public static final int save_non_transition_alpha = 2131231078;

  public static final int save_overlay_view = 2131231079;

  public static final int sawtooth = 2131231080;

  public static final int screen = 2131231081;

  public static final int scroll = 2131231082;

  public static final int scrollIndicatorDown = 2131231083;

  public static final int scrollIndicatorUp = 2131231084;

  public static final int scrollView = 2131231085;

  public static final int scrollable = 2131231086;

  public static final int search_badge = 2131231087;

  public static final int search_bar = 2131231088;

  public static final int search_button = 2131231089;

  public static final int search_close_btn = 2131231090;

  public static final int search_edit_frame = 2131231091;

  public static final int search_go_btn = 2131231092;

  public static final int search_mag_icon = 2131231093;

  public static final int search_plate = 2131231094;

  public static final int search_src_text = 2131231095;

  public static final int search_voice_btn = 2131231096;

  public static final int seekLayout = 2131231102;

  public static final int seekbar = 2131231103;

  public static final int seekbar_value = 2131231104;

  public static final int select_dialog_listview = 2131231106;

  public static final int selected = 2131231107;

  public static final int separator = 2131231108;

  public static final int separator2 = 2131231109;

  /**
   * shortcut takes 2131231112, after separator2 at 2131231109. settingsButton and settingsNameText
   * fill 2131231110 and 2131231111 because "set" sorts after "sep" and before "sh".
   */
  public static final int shortcut = 2131231112;

  public static final int showCustom = 2131231113;

  public static final int showHome = 2131231114;

  public static final int showTitle = 2131231115;

  public static final int sin = 2131231116;

  public static final int smallLabel = 2131231117;

  public static final int snackbar_action = 2131231118;

  public static final int snackbar_text = 2131231119;

  public static final int snap = 2131231120;

  public static final int snapMargins = 2131231121;

  public static final int spacer = 2131231122;

  public static final int speedRadioButton = 2131231123;

  public static final int spinner = 2131231125;

  public static final int spline = 2131231126;

  public static final int splitListFragment_ = 2131231127;

  public static final int split_action_bar = 2131231128;

  public static final int spread = 2131231129;

  public static final int spread_inside = 2131231130;

  public static final int square = 2131231131;

  public static final int src_atop = 2131231132;

  public static final int src_in = 2131231133;

  public static final int src_over = 2131231134;

  public static final int standard = 2131231135;

  public static final int start = 2131231136;

  public static final int startHorizontal = 2131231137;

  public static final int startVertical = 2131231138;

  public static final int staticLayout = 2131231139;

  public static final int staticPostLayout = 2131231140;

  /**
   * stop takes 2131231142 and staticPostLayout takes 2131231140. The 2131231141 between them is
   * statusText, since "stati" sorts before "statu" ('i' before 'u').
   */
  public static final int stop = 2131231142;

  public static final int stravaFragment_ = 2131231143;

  public static final int stravaLabel = 2131231144;

  public static final int stretch = 2131231145;

  public static final int submenuarrow = 2131231147;

  public static final int submit_area = 2131231148;

  public static final int subtitleText = 2131231149;

  public static final int switchWidget = 2131231150;

  public static final int tabMode = 2131231151;

  public static final int tag_accessibility_actions = 2131231152;

  public static final int tag_accessibility_clickable_spans = 2131231153;

  public static final int tag_accessibility_heading = 2131231154;

  public static final int tag_accessibility_pane_title = 2131231155;

  public static final int tag_screen_reader_focusable = 2131231156;

  public static final int tag_transition_group = 2131231157;

  public static final int tag_unhandled_key_event_manager = 2131231158;

  public static final int tag_unhandled_key_listeners = 2131231159;

  public static final int terrain = 2131231160;

  /**
   * The text names show that '_' (95) sorts between uppercase and lowercase letters. text2
   * (2131231162) comes before textSpacerNoButtons because '2' (50) sorts before 'S' (83).
   * textStart (2131231165) comes before text_input_password_toggle (2131231166), which comes
   * before textinput_counter (2131231167).
   */
  public static final int text = 2131231161;

  public static final int text2 = 2131231162;

  public static final int textSpacerNoButtons = 2131231163;

  public static final int textSpacerNoTitle = 2131231164;

  public static final int textStart = 2131231165;

  public static final int text_input_password_toggle = 2131231166;

  public static final int textinput_counter = 2131231167;

  public static final int textinput_error = 2131231168;

  public static final int textinput_helper_text = 2131231169;

  /**
   * time takes 2131231170 and title takes 2131231174. timeCounterView, timeText and timerText fill
   * 2131231171 to 2131231173, since 'C' and 'T' sort before 'r', and "time" sorts before "titl".
   */
  public static final int time = 2131231170;

  public static final int title = 2131231174;

  public static final int titleDividerNoCustom = 2131231175;

  public static final int title_template = 2131231177;

  public static final int toggle = 2131231178;

  public static final int top = 2131231181;

  public static final int topBorder = 2131231182;

  public static final int topPanel = 2131231183;

  public static final int touch_outside = 2131231184;

  public static final int trackImage = 2131231187;

  public static final int transitionToEnd = 2131231189;

  public static final int transitionToStart = 2131231190;

  public static final int transition_current_scene = 2131231191;

  public static final int transition_layout_save = 2131231192;

  public static final int transition_position = 2131231193;

  public static final int transition_scene_layoutid_cache = 2131231194;

  public static final int transition_transform = 2131231195;

  public static final int triangle = 2131231196;

  public static final int unchecked = 2131231198;

  public static final int uniform = 2131231199;

  public static final int unlabeled = 2131231200;

  public static final int up = 2131231201;

  public static final int useLogo = 2131231204;

  public static final int view_offset_helper = 2131231206;

  public static final int visible = 2131231207;

  public static final int visible_removing_fragment_view_tag = 2131231208;

  public static final int webview = 2131231209;

  public static final int wide = 2131231210;

  public static final int window = 2131231213;

  public static final int withText = 2131231214;

  public static final int wrap = 2131231215;

  /**
   * wrap_content holds the largest value in the class, 2131231216. That is 16252431 below
   * Integer.MAX_VALUE (2147483647), so every value is a positive int with room above it.
   */
  public static final int wrap_content = 2131231216;

  /**
   * The second group starts here. Each field is declared final with no initializer, so the
   * language requires the static initializer to assign it exactly once. A field added here without
   * an assignment there, or with two, fails to compile.
   */
  public static final int acceptButton;

  public static final int addButton;

  public static final int alphaIcon;

  public static final int anchorView;

  public static final int authLayout;

  public static final int backButton;

  public static final int backgroundView;

  public static final int borderIcon;

  public static final int borderSeekBar;

  public static final int bordersFrameView;

  public static final int buttonsLayout;

  public static final int cancelButton;

  public static final int circleHintLayout;

  public static final int circleView;

  public static final int cleanButton;

  public static final int colorRadioGroup;

  public static final int connectButton;

  public static final int continueButton;

  public static final int controlButton;

  public static final int controlsRecognizedText;

  public static final int controlsRecyclerView;

  public static final int controlsText;

  public static final int dataText;

  public static final int dateText;

  public static final int deleteButton;

  public static final int deleteButtonsLayout;

  public static final int distanceText;

  public static final int downArrow;

  public static final int downMapArrow;

  public static final int editText;

  public static final int elevationRadioButton;

  public static final int elevationText;

  public static final int fab;

  public static final int heartRateRadioButton;

  public static final int hintLayout;

  public static final int hintText;

  public static final int hrText;

  public static final int iconsLayout;

  public static final int imageView;

  public static final int leftBorderImage;

  public static final int lockTrackButton;

  public static final int mainLayout;

  public static final int manualButton;

  public static final int mapButton;

  public static final int mapChecked;

  public static final int mapHintLayout;

  public static final int mapImage;

  public static final int mapLayout;

  public static final int minusMinutesButton;

  public static final int minusSecondsButton;

  public static final int minutesEditText;

  public static final int minutesText;

  public static final int neverAskCheckBox;

  public static final int numberCircle;

  public static final int numberText;

  public static final int offsetIcon;

  public static final int offsetLayout;

  public static final int okButton;

  public static final int opacitySeekBar;

  public static final int orderText;

  public static final int overlayButton;

  public static final int overlayChecked;

  public static final int overlayLayout;

  public static final int paceSeekBar;

  public static final int paceText;

  public static final int placeholderView;

  public static final int playPauseButton;

  public static final int plusMinutesButton;

  public static final int plusSecondsButton;

  public static final int pointText;

  public static final int pointsCheckBox;

  public static final int printoutButton;

  public static final int progressLayout;

  public static final int recognizeButton;

  public static final int recyclerView;

  public static final int requestCounterText;

  public static final int rightBorderImage;

  public static final int rightButton;

  public static final int satellitesLayout;

  public static final int satellitesText;

  public static final int saveButton;

  public static final int secondRightButton;

  public static final int secondsEditText;

  public static final int secondsText;

  public static final int seekBar;

  public static final int seekBarLayout;

  public static final int selectView;

  public static final int settingsButton;

  public static final int settingsNameText;

  public static final int speedText;

  public static final int statusText;

  public static final int subSamplingView;

  public static final int timeCounterView;

  public static final int timeText;

  public static final int timerText;

  public static final int titleText;

  public static final int toolbarText;

  public static final int toolbarView;

  public static final int trackButton;

  public static final int trackChecked;

  public static final int trackText;

  public static final int triangleView;

  public static final int upperArrow;

  public static final int upperMapArrow;

  public static final int versionText;

  public static final int widthIcon;

  /**
   * widthSeekBar is the last blank final. Any field added to this group needs a matching
   * assignment in the static block below.
   */
  public static final int widthSeekBar;

  // Assigned here rather than inline, so these ids are not compile-time constants.
  static {
    // 2131230744 fills the gap the first group leaves between accelerate and acceptLayout. Because
    // this field is not a constant expression, it cannot be used as a switch case label, and the
    // first read of it from another class triggers initialization of ViewIds.
    acceptButton = 2131230744;
    addButton = 2131230808;
    alphaIcon = 2131230814;
    anchorView = 2131230817;
    authLayout = 2131230823;
    backButton = 2131230829;
    backgroundView = 2131230830;
    borderIcon = 2131230836;
    borderSeekBar = 2131230837;
    bordersFrameView = 2131230838;
    buttonsLayout = 2131230848;
    cancelButton = 2131230850;
    circleHintLayout = 2131230859;
    circleView = 2131230860;
    cleanButton = 2131230861;
    colorRadioGroup = 2131230866;
    connectButton = 2131230867;
    continueButton = 2131230871;
    controlButton = 2131230872;
    controlsRecognizedText = 2131230873;
    controlsRecyclerView = 2131230874;
    controlsText = 2131230875;
    dataText = 2131230883;
    dateText = 2131230884;
    deleteButton = 2131230889;
    deleteButtonsLayout = 2131230890;
    distanceText = 2131230904;
    downArrow = 2131230905;
    downMapArrow = 2131230906;
    editText = 2131230917;
    elevationRadioButton = 2131230919;
    elevationText = 2131230920;
    // Each statement stores an independent literal, so the order of assignments has no effect on
    // the resulting values. It mirrors the declaration order and ascending values only to keep the
    // two lists easy to compare.
    fab = 2131230927;
    heartRateRadioButton = 2131230945;
    hintLayout = 2131230946;
    hintText = 2131230947;
    hrText = 2131230952;
    iconsLayout = 2131230958;
    imageView = 2131230964;
    leftBorderImage = 2131230976;
    lockTrackButton = 2131230983;
    mainLayout = 2131230985;
    manualButton = 2131230986;
    mapButton = 2131230987;
    mapChecked = 2131230988;
    mapHintLayout = 2131230989;
    mapImage = 2131230990;
    mapLayout = 2131230991;
    // The values 2131230997 to 2131231000 here sit between mini (2131230996) and motion_base
    // (2131231001) in the first group.
    minusMinutesButton = 2131230997;
    minusSecondsButton = 2131230998;
    minutesEditText = 2131230999;
    minutesText = 2131231000;
    neverAskCheckBox = 2131231012;
    numberCircle = 2131231018;
    numberText = 2131231019;
    offsetIcon = 2131231021;
    offsetLayout = 2131231022;
    okButton = 2131231023;
    opacitySeekBar = 2131231025;
    orderText = 2131231026;
    overlayButton = 2131231028;
    overlayChecked = 2131231029;
    overlayLayout = 2131231031;
    paceSeekBar = 2131231033;
    paceText = 2131231034;
    placeholderView = 2131231045;
    playPauseButton = 2131231046;
    plusMinutesButton = 2131231047;
    plusSecondsButton = 2131231048;
    pointText = 2131231049;
    pointsCheckBox = 2131231050;
    printoutButton = 2131231053;
    progressLayout = 2131231054;
    recognizeButton = 2131231059;
    recyclerView = 2131231063;
    requestCounterText = 2131231065;
    rightBorderImage = 2131231069;
    rightButton = 2131231070;
    satellitesLayout = 2131231075;
    satellitesText = 2131231076;
    saveButton = 2131231077;
    // The values 2131231097 to 2131231101 in these five assignments fill the span between
    // search_voice_btn (2131231096) and seekLayout (2131231102). "sec" and "seekB" both sort
    // before "seekL".
    secondRightButton = 2131231097;
    secondsEditText = 2131231098;
    secondsText = 2131231099;
    seekBar = 2131231100;
    seekBarLayout = 2131231101;
    selectView = 2131231105;
    settingsButton = 2131231110;
    settingsNameText = 2131231111;
    speedText = 2131231124;
    statusText = 2131231141;
    subSamplingView = 2131231146;
    timeCounterView = 2131231171;
    timeText = 2131231172;
    timerText = 2131231173;
    titleText = 2131231176;
    toolbarText = 2131231179;
    toolbarView = 2131231180;
    trackButton = 2131231185;
    trackChecked = 2131231186;
    trackText = 2131231188;
    triangleView = 2131231197;
    upperArrow = 2131231202;
    upperMapArrow = 2131231203;
    versionText = 2131231205;
    widthIcon = 2131231211;
    // widthSeekBar takes 2131231212, the highest value in this group. It sits between widthIcon at
    // 2131231211 and window at 2131231213, because "widt" sorts before "win".
    widthSeekBar = 2131231212;
  }
}
