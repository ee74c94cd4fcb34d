/*
 * Defines 344 public int constants and nothing else: no methods and no mutable state, so callers
 * only read them by name. The values run consecutively from 2131230720 to 2131231063, one per
 * name, and they rise in the same order as the names sorted by character code. Each one is a
 * compile-time constant, so javac copies its value into every class that uses it. A class compiled
 * against an earlier value keeps that value until it is rebuilt. No two constants share a value,
 * so any of them can appear together as case labels in a single switch.
 */
package app.ui.ids;

/**
 * The class is final and has only static members, so it carries no per-instance data. Code that
 * uses it names the constants directly, for example ViewIds.title, and never needs an object.
 */
public final class ViewIds {
  /**
   * ALT holds the smallest value, and every later declaration is exactly one greater than the one
   * before it. For example, CTRL is 2131230720 + 1 = 2131230721. The six all-uppercase names come
   * first because uppercase letters sort before lowercase ones by character code.
   */
  public static final int ALT = 2131230720;

  public static final int CTRL = 2131230721;

  public static final int FUNCTION = 2131230722;

  public static final int META = 2131230723;

  public static final int SHIFT = 2131230724;

  public static final int SYM = 2131230725;

  /**
   * This is the seventh constant, so its value is ALT + 6 = 2131230726. From here on the names are
   * in mixed or lower case, still in character-code order.
   */
  public static final int accessibility_action_clickable_span = 2131230726;

  /**
   * The numbered series from _0 to _31 fills 32 consecutive values, 2131230727 through 2131230758.
   * The suffixes sort as text, not as numbers: _0, _1, _10 … _19, _2, _20 … _29, _3, _30, _31, _4
   * … _9. So a caller cannot reach the entry for n by adding n to the value of _0. Adding 2 to
   * 2131230727 gives 2131230729, which is _10, not _2.
   */
  public static final int accessibility_custom_action_0 = 2131230727;

  public static final int accessibility_custom_action_1 = 2131230728;

  public static final int accessibility_custom_action_10 = 2131230729;

  public static final int accessibility_custom_action_11 = 2131230730;

  public static final int accessibility_custom_action_12 = 2131230731;

  public static final int accessibility_custom_action_13 = 2131230732;

  public static final int accessibility_custom_action_14 = 2131230733;

  public static final int accessibility_custom_action_15 = 2131230734;

  public static final int accessibility_custom_action_16 = 2131230735;

  public static final int accessibility_custom_action_17 = 2131230736;

  public static final int accessibility_custom_action_18 = 2131230737;

  public static final int accessibility_custom_action_19 = 2131230738;

  /**
   * The value 2131230739 comes right after _19 at 2131230738, because the text "2" sorts after
   * every suffix that starts with "1".
   */
  public static final int accessibility_custom_action_2 = 2131230739;

  public static final int accessibility_custom_action_20 = 2131230740;

  public static final int accessibility_custom_action_21 = 2131230741;

  public static final int accessibility_custom_action_22 = 2131230742;

  public static final int accessibility_custom_action_23 = 2131230743;

  public static final int accessibility_custom_action_24 = 2131230744;

  public static final int accessibility_custom_action_25 = 2131230745;

  public static final int accessibility_custom_action_26 = 2131230746;

  public static final int accessibility_custom_action_27 = 2131230747;

  public static final int accessibility_custom_action_28 = 2131230748;

  public static final int accessibility_custom_action_29 = 2131230749;

  /**
   * _3 comes right after _29 (2131230749 + 1), and _30 and _31 follow it before _4 begins.
   */
  public static final int accessibility_custom_action_3 = 2131230750;

  public static final int accessibility_custom_action_30 = 2131230751;

  public static final int accessibility_custom_action_31 = 2131230752;

  public static final int accessibility_custom_action_4 = 2131230753;

  public static final int accessibility_custom_action_5 = 2131230754;

  public static final int accessibility_custom_action_6 = 2131230755;

  public static final int accessibility_custom_action_7 = 2131230756;

  public static final int accessibility_custom_action_8 = 2131230757;

  public static final int accessibility_custom_action_9 = 2131230758;

  /**
   * The "action" names follow the whole "accessibility" block because the third letter 't' sorts
   * after 'c'. That puts action_bar at 2131230758 + 1 = 2131230759.
   */
  public static final int action_bar = 2131230759;

  public static final int action_bar_activity_content = 2131230760;

  public static final int action_bar_container = 2131230761;

  public static final int action_bar_root = 2131230762;

  public static final int action_bar_spinner = 2131230763;

  public static final int action_bar_subtitle = 2131230764;

  public static final int action_bar_title = 2131230765;

  public static final int action_coins = 2131230766;

  public static final int action_container = 2131230767;

  public static final int action_context_bar = 2131230768;

  public static final int action_divider = 2131230769;

  public static final int action_image = 2131230770;

  public static final int action_menu_divider = 2131230771;

  public static final int action_menu_presenter = 2131230772;

  public static final int action_mode_bar = 2131230773;

  public static final int action_mode_bar_stub = 2131230774;

  public static final int action_mode_close_button = 2131230775;

  public static final int action_promote = 2131230776;

  public static final int action_text = 2131230777;

  public static final int action_view = 2131230778;

  /**
   * A name that is a prefix of another sorts first. That is why action_view, at 2131230778, comes
   * right before actions, at 2131230779.
   */
  public static final int actions = 2131230779;

  public static final int activity_chooser_view_content = 2131230780;

  public static final int add = 2131230781;

  public static final int add_video = 2131230782;

  public static final int adjust_height = 2131230783;

  public static final int adjust_width = 2131230784;

  public static final int agree = 2131230785;

  /**
   * Uppercase letters inside a name count by their character code too. alertTitle follows agree
   * only because 'l' sorts after 'g' at the second position; the capital T never comes into the
   * comparison.
   */
  public static final int alertTitle = 2131230786;

  public static final int all = 2131230787;

  public static final int always = 2131230788;

  public static final int analyse_video = 2131230789;

  public static final int arabic = 2131230790;

  public static final int async = 2131230791;

  public static final int auto = 2131230792;

  public static final int autoplay_on = 2131230793;

  public static final int banner_container = 2131230794;

  public static final int barrier = 2131230795;

  public static final int beginning = 2131230796;

  public static final int blocking = 2131230797;

  public static final int bottom = 2131230798;

  public static final int bottom_navigation = 2131230799;

  public static final int bottomsheet = 2131230800;

  public static final int buttonPanel = 2131230801;

  public static final int center = 2131230802;

  public static final int center_horizontal = 2131230803;

  public static final int center_vertical = 2131230804;

  public static final int chains = 2131230805;

  public static final int checkbox = 2131230806;

  public static final int checked = 2131230807;

  public static final int chronometer = 2131230808;

  public static final int clip_horizontal = 2131230809;

  public static final int clip_vertical = 2131230810;

  public static final int coin_img = 2131230811;

  public static final int coins = 2131230812;

  public static final int collapseActionView = 2131230813;

  public static final int consent = 2131230814;

  public static final int contact_us = 2131230815;

  public static final int container = 2131230816;

  public static final int content = 2131230817;

  public static final int contentPanel = 2131230818;

  public static final int controls_container = 2131230819;

  public static final int coordinator = 2131230820;

  public static final int cost = 2131230821;

  public static final int custom = 2131230822;

  public static final int customPanel = 2131230823;

  public static final int custom_action_left_button = 2131230824;

  public static final int custom_action_right_button = 2131230825;

  public static final int dark = 2131230826;

  public static final int decor_content_parent = 2131230827;

  public static final int default_activity_button = 2131230828;

  public static final int delete_account = 2131230829;

  public static final int delete_video = 2131230830;

  public static final int design_bottom_sheet = 2131230831;

  public static final int design_menu_item_action_area = 2131230832;

  public static final int design_menu_item_action_area_stub = 2131230833;

  public static final int design_menu_item_text = 2131230834;

  public static final int design_navigation_view = 2131230835;

  public static final int dialog = 2131230836;

  public static final int dimensions = 2131230837;

  public static final int direct = 2131230838;

  public static final int disableHome = 2131230839;

  public static final int done = 2131230840;

  public static final int dot = 2131230841;

  public static final int dots_indicator = 2131230842;

  public static final int drawerLayout = 2131230843;

  public static final int drop_shadow_bottom = 2131230844;

  public static final int drop_shadow_top = 2131230845;

  public static final int dropdown = 2131230846;

  public static final int duration_data = 2131230847;

  public static final int duration_left = 2131230848;

  public static final int edit1 = 2131230849;

  public static final int edit_query = 2131230850;

  public static final int enable_again = 2131230851;

  public static final int end = 2131230852;

  public static final int english = 2131230853;

  /**
   * enterAlways is a prefix of enterAlwaysCollapsed, so it takes the smaller value, 2131230854,
   * and its longer relative takes 2131230855.
   */
  public static final int enterAlways = 2131230854;

  public static final int enterAlwaysCollapsed = 2131230855;

  public static final int exitUntilCollapsed = 2131230856;

  public static final int expand_activities_button = 2131230857;

  public static final int expanded_menu = 2131230858;

  public static final int extra_views_container = 2131230859;

  public static final int fill = 2131230860;

  public static final int fill_horizontal = 2131230861;

  public static final int fill_vertical = 2131230862;

  public static final int filled = 2131230863;

  public static final int fixed = 2131230864;

  public static final int forever = 2131230865;

  public static final int french = 2131230866;

  public static final int fullscreen_button = 2131230867;

  public static final int german = 2131230868;

  public static final int ghost_view = 2131230869;

  public static final int gone = 2131230870;

  public static final int google_signin = 2131230871;

  public static final int group_divider = 2131230872;

  public static final int groups = 2131230873;

  /**
   * home comes right before homeAsUp by the same prefix rule. The two differ by exactly one:
   * 2131230874 and 2131230875.
   */
  public static final int home = 2131230874;

  public static final int homeAsUp = 2131230875;

  public static final int iap_desc = 2131230876;

  public static final int iap_discount = 2131230877;

  public static final int iap_price = 2131230878;

  public static final int iap_title = 2131230879;

  public static final int icon = 2131230880;

  public static final int icon_group = 2131230881;

  public static final int icon_only = 2131230882;

  public static final int ifRoom = 2131230883;

  public static final int image = 2131230884;

  public static final int in_app_error = 2131230885;

  public static final int in_app_purchase_list = 2131230886;

  public static final int indonesia = 2131230887;

  public static final int info = 2131230888;

  public static final int invisible = 2131230889;

  public static final int italic = 2131230890;

  public static final int item_touch_helper_previous_elevation = 2131230891;

  public static final int labeled = 2131230892;

  public static final int language = 2131230893;

  public static final int languages_group = 2131230894;

  public static final int largeLabel = 2131230895;

  public static final int left = 2131230896;

  public static final int light = 2131230897;

  /**
   * line1 and line3 have neighbouring values, 2131230898 and 2131230899. The values stay
   * consecutive even where the numeric suffixes in the names skip a number.
   */
  public static final int line1 = 2131230898;

  public static final int line3 = 2131230899;

  public static final int listMode = 2131230900;

  public static final int list_item = 2131230901;

  public static final int live_video_indicator = 2131230902;

  public static final int logout = 2131230903;

  public static final int main_content = 2131230904;

  public static final int main_image = 2131230905;

  public static final int masked = 2131230906;

  public static final int menu_button = 2131230907;

  public static final int menu_root = 2131230908;

  public static final int message = 2131230909;

  public static final int middle = 2131230910;

  public static final int mini = 2131230911;

  public static final int mtrl_child_content_container = 2131230912;

  public static final int mtrl_internal_children_alpha_tag = 2131230913;

  public static final int multiply = 2131230914;

  public static final int navigation_header_container = 2131230915;

  public static final int navigation_view = 2131230916;

  public static final int never = 2131230917;

  public static final int no_content = 2131230918;

  public static final int no_video = 2131230919;

  public static final int none = 2131230920;

  public static final int normal = 2131230921;

  public static final int notification_background = 2131230922;

  public static final int notification_main_column = 2131230923;

  public static final int notification_main_column_container = 2131230924;

  public static final int off = 2131230925;

  public static final int on = 2131230926;

  public static final int outline = 2131230927;

  public static final int packed = 2131230928;

  public static final int panel = 2131230929;

  public static final int parallax = 2131230930;

  public static final int parent = 2131230931;

  public static final int parentPanel = 2131230932;

  public static final int parent_matrix = 2131230933;

  public static final int percent = 2131230934;

  public static final int pin = 2131230935;

  public static final int play_pause_button = 2131230936;

  public static final int playback_error = 2131230937;

  public static final int portuguese = 2131230938;

  public static final int privacy_policy = 2131230939;

  public static final int profile_channel = 2131230940;

  public static final int profile_channel_cta = 2131230941;

  public static final int profile_email = 2131230942;

  public static final int profile_image = 2131230943;

  public static final int profile_name = 2131230944;

  public static final int progress = 2131230945;

  public static final int progress_circular = 2131230946;

  public static final int progress_horizontal = 2131230947;

  public static final int promote_again = 2131230948;

  public static final int radio = 2131230949;

  public static final int recycler_view = 2131230950;

  public static final int referal_code = 2131230951;

  public static final int right = 2131230952;

  public static final int right_icon = 2131230953;

  public static final int right_side = 2131230954;

  public static final int russian = 2131230955;

  public static final int save_image_matrix = 2131230956;

  public static final int save_non_transition_alpha = 2131230957;

  public static final int save_scale_type = 2131230958;

  public static final int screen = 2131230959;

  /**
   * scroll sorts first as a prefix. Next come scrollIndicatorDown (2131230961), scrollIndicatorUp
   * and scrollView (2131230963), and then scrollable (2131230964). The capitals 'I' and 'V' sort
   * before the lowercase 'a'.
   */
  public static final int scroll = 2131230960;

  public static final int scrollIndicatorDown = 2131230961;

  public static final int scrollIndicatorUp = 2131230962;

  public static final int scrollView = 2131230963;

  public static final int scrollable = 2131230964;

  public static final int search_badge = 2131230965;

  public static final int search_bar = 2131230966;

  public static final int search_button = 2131230967;

  public static final int search_close_btn = 2131230968;

  public static final int search_edit_frame = 2131230969;

  public static final int search_go_btn = 2131230970;

  public static final int search_mag_icon = 2131230971;

  public static final int search_plate = 2131230972;

  public static final int search_src_text = 2131230973;

  public static final int search_voice_btn = 2131230974;

  public static final int seen_data = 2131230975;

  public static final int select = 2131230976;

  public static final int select_dialog_listview = 2131230977;

  public static final int selected = 2131230978;

  public static final int setoredit_profile = 2131230979;

  public static final int share = 2131230980;

  public static final int shortcut = 2131230981;

  public static final int showCustom = 2131230982;

  public static final int showHome = 2131230983;

  public static final int showTitle = 2131230984;

  public static final int signed_in_view = 2131230985;

  public static final int signed_out_view = 2131230986;

  public static final int skip_this = 2131230987;

  public static final int smallLabel = 2131230988;

  public static final int snackbar_action = 2131230989;

  public static final int snackbar_text = 2131230990;

  public static final int snap = 2131230991;

  public static final int snapMargins = 2131230992;

  public static final int spacer = 2131230993;

  /**
   * spacer (2131230993) comes before spanish (2131230994) because 'c' sorts before 'n'. Both
   * follow snapMargins because "sp" sorts after "sn".
   */
  public static final int spanish = 2131230994;

  public static final int split_action_bar = 2131230995;

  public static final int spread = 2131230996;

  public static final int spread_inside = 2131230997;

  public static final int spring_dot = 2131230998;

  public static final int src_atop = 2131230999;

  public static final int src_in = 2131231000;

  public static final int src_over = 2131231001;

  public static final int standard = 2131231002;

  public static final int start = 2131231003;

  public static final int stretch = 2131231004;

  public static final int submenuarrow = 2131231005;

  public static final int submit_area = 2131231006;

  public static final int tabMode = 2131231007;

  /**
   * The eight tag_ names take the unbroken run from 2131231008 to 2131231015. Within the run they
   * are ordered by the text after the shared prefix.
   */
  public static final int tag_accessibility_actions = 2131231008;

  public static final int tag_accessibility_clickable_spans = 2131231009;

  public static final int tag_accessibility_heading = 2131231010;

  public static final int tag_accessibility_pane_title = 2131231011;

  public static final int tag_screen_reader_focusable = 2131231012;

  public static final int tag_transition_group = 2131231013;

  public static final int tag_unhandled_key_event_manager = 2131231014;

  public static final int tag_unhandled_key_listeners = 2131231015;

  /**
   * text is a prefix of the names that follow it. Those sort by the next character: '2' (code 50)
   * in text2 before 'S' (83) in textSpacerNoButtons, then '_' (95) in text_input_password_toggle,
   * then 'i' (105) in textinput_counter. That gives 2131231017, 2131231018, 2131231021 and
   * 2131231022.
   */
  public static final int text = 2131231016;

  public static final int text2 = 2131231017;

  public static final int textSpacerNoButtons = 2131231018;

  public static final int textSpacerNoTitle = 2131231019;

  public static final int textStart = 2131231020;

  public static final int text_input_password_toggle = 2131231021;

  public static final int textinput_counter = 2131231022;

  public static final int textinput_error = 2131231023;

  public static final int textinput_helper_text = 2131231024;

  public static final int time = 2131231025;

  public static final int time_duration = 2131231026;

  public static final int time_promotion_text = 2131231027;

  public static final int time_spinner = 2131231028;

  public static final int title = 2131231029;

  public static final int titleDividerNoCustom = 2131231030;

  public static final int title_template = 2131231031;

  public static final int toolbar = 2131231032;

  public static final int top = 2131231033;

  public static final int topPanel = 2131231034;

  public static final int touch_outside = 2131231035;

  /**
   * The five transition_ names fill 2131231036 to 2131231040. Their order follows the word after
   * the underscore: current, layout, position, scene and transform.
   */
  public static final int transition_current_scene = 2131231036;

  public static final int transition_layout_save = 2131231037;

  public static final int transition_position = 2131231038;

  public static final int transition_scene_layoutid_cache = 2131231039;

  public static final int transition_transform = 2131231040;

  public static final int try_again = 2131231041;

  public static final int unchecked = 2131231042;

  public static final int uniform = 2131231043;

  public static final int unlabeled = 2131231044;

  public static final int up = 2131231045;

  public static final int useLogo = 2131231046;

  public static final int video_image = 2131231047;

  public static final int video_title = 2131231048;

  public static final int video_user_pic = 2131231049;

  public static final int videos_list = 2131231050;

  public static final int view_offset_helper = 2131231051;

  public static final int view_pager = 2131231052;

  public static final int views_spinner = 2131231053;

  public static final int visible = 2131231054;

  public static final int welcome_text = 2131231055;

  public static final int wide = 2131231056;

  public static final int withText = 2131231057;

  public static final int worm_dot = 2131231058;

  /**
   * wrap comes before wrap_content by the prefix rule, at 2131231059 and 2131231060.
   */
  public static final int wrap = 2131231059;

  public static final int wrap_content = 2131231060;

  public static final int youtube_button = 2131231061;

  public static final int youtube_player_seekbar = 2131231062;

  /**
   * This is the largest value, 2131230720 + 343 = 2131231063. It is still below Integer.MAX_VALUE
   * (2147483647), so every constant in the class is positive and fits in an int without overflow.
   */
  public static final int youtube_player_view = 2131231063;
}
