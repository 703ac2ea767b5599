/*
 * Groups int id constants under one abstract class, so other code can name an id instead of
 * writing its number. It has no methods and no instance state, and every field is final, so no
 * code can assign a new value at run time.
 */
package com.theartofdev.edmodo.cropper;

/**
 * Resource id constants. Each is a static final int with a constant initializer, so the Java
 * compiler copies its value into every class that uses it. Changing a value here does nothing for
 * classes already compiled against the old one; they keep the old number until they are rebuilt.
 * The numbers must match the ids the running package resolves, and no two names here share a
 * value. Two names with one number would let a lookup by id match the wrong view. The class is
 * abstract, so it cannot be instantiated directly.
 */
public abstract class  IdRes {

    /**
     * The crop screen ids below are referred to by name. The numbers themselves carry no meaning
     * to the code.
     */
    public static final int CropOverlayView = 2131296265;

    /**
     * This value is one above CropOverlayView. Nothing in this class depends on that adjacency,
     * only on the two values differing.
     */
    public static final int CropProgressBar = 2131296266;

    /**
     * The values jump here from 2131296266 to 2131296282. No constant in this class uses the
     * numbers in between, but a new id placed there must still avoid every value below.
     */
    public static final int ImageView_image = 2131296282;

    public static final int cropImageView = 2131296465;

    /**
     * The six crop_image_menu_* values starting here run consecutively from 2131296466 to
     * 2131296471. Being compile-time constants, they can serve as case labels in a switch, and a
     * switch listing two names with one number would fail to compile.
     */
    public static final int crop_image_menu_crop = 2131296466;

    public static final int crop_image_menu_flip = 2131296467;

    /**
     * This value and the vertical one below are distinct from crop_image_menu_flip, so a test
     * against crop_image_menu_flip matches neither of them.
     */
    public static final int crop_image_menu_flip_horizontally = 2131296468;

    public static final int crop_image_menu_flip_vertically = 2131296469;

    public static final int crop_image_menu_rotate_left = 2131296470;

    public static final int crop_image_menu_rotate_right = 2131296471;

/**
 * The ids from here on are kept in the same form. Their ordering here has no effect on lookups.
 */
public static final int action_bar = 2131296337;

/**
 * From action_bar to the end, the values rise strictly with gaps, for example 2131296343 to
 * 2131296345. The crop ids 2131296465 to 2131296471 fall inside this range, between content
 * (2131296455) and custom (2131296474), so a new id placed in a gap must be checked against them
 * too.
 */
public static final int action_bar_activity_content = 2131296338;

public static final int action_bar_container = 2131296339;

public static final int action_bar_root = 2131296340;

public static final int action_bar_spinner = 2131296341;

public static final int action_bar_subtitle = 2131296342;

public static final int action_bar_title = 2131296343;

public static final int action_container = 2131296345;

public static final int action_context_bar = 2131296346;

public static final int action_divider = 2131296347;

public static final int action_image = 2131296348;

public static final int action_menu_divider = 2131296349;

public static final int action_menu_presenter = 2131296350;

public static final int action_mode_bar = 2131296351;

public static final int action_mode_bar_stub = 2131296352;

public static final int action_mode_close_button = 2131296353;

public static final int action_text = 2131296354;

public static final int actions = 2131296355;

public static final int activity_chooser_view_content = 2131296357;

/**
 * Short names such as add are used exactly as written. Java matches identifiers by exact spelling
 * and case, so a name that differs only in case would be a separate constant.
 */
public static final int add = 2131296360;

public static final int alertTitle = 2131296365;

public static final int async = 2131296386;

public static final int blocking = 2131296398;

public static final int bottom = 2131296399;

public static final int buttonPanel = 2131296417;

public static final int center = 2131296424;

public static final int centerCrop = 2131296425;

public static final int centerInside = 2131296426;

public static final int checkbox = 2131296436;

public static final int chronometer = 2131296438;

public static final int content = 2131296454;

public static final int contentPanel = 2131296455;

public static final int custom = 2131296474;

public static final int customPanel = 2131296475;

public static final int decor_content_parent = 2131296485;

public static final int default_activity_button = 2131296486;

public static final int edit_query = 2131296520;

public static final int end = 2131296525;

public static final int expand_activities_button = 2131296530;

public static final int expanded_menu = 2131296531;

public static final int fitCenter = 2131296538;

public static final int forever = 2131296547;

public static final int group_divider = 2131296565;

public static final int home = 2131296577;

public static final int icon = 2131296581;

public static final int icon_group = 2131296582;

public static final int image = 2131296588;

public static final int info = 2131296601;

public static final int italic = 2131296606;

/**
 * Plain words such as left, right, top and bottom are field names here. Where a caller imports
 * them statically, a local variable or parameter with the same name hides the constant inside its
 * scope.
 */
public static final int left = 2131296614;

public static final int line1 = 2131296619;

public static final int line3 = 2131296620;

public static final int listMode = 2131296627;

public static final int list_item = 2131296628;

public static final int message = 2131296673;

public static final int multiply = 2131296711;

public static final int none = 2131296733;

public static final int normal = 2131296734;

public static final int notification_background = 2131296736;

public static final int notification_main_column = 2131296737;

public static final int notification_main_column_container = 2131296738;

/**
 * off and on are adjacent values (2131296739 and 2131296740). Only their difference matters to an
 * equality test, not their order.
 */
public static final int off = 2131296739;

public static final int on = 2131296740;

public static final int onTouch = 2131296742;

public static final int oval = 2131296759;

public static final int parentPanel = 2131296764;

public static final int progress_circular = 2131296793;

public static final int progress_horizontal = 2131296794;

public static final int radio = 2131296796;

public static final int rectangle = 2131296802;

public static final int right = 2131296814;

public static final int right_icon = 2131296816;

public static final int right_side = 2131296817;

public static final int screen = 2131296826;

public static final int scrollIndicatorDown = 2131296828;

public static final int scrollIndicatorUp = 2131296829;

public static final int scrollView = 2131296830;

public static final int search_badge = 2131296834;

public static final int search_bar = 2131296835;

public static final int search_button = 2131296836;

public static final int search_close_btn = 2131296837;

public static final int search_edit_frame = 2131296838;

public static final int search_go_btn = 2131296839;

public static final int search_mag_icon = 2131296840;

public static final int search_plate = 2131296841;

public static final int search_src_text = 2131296842;

public static final int search_voice_btn = 2131296843;

public static final int select_dialog_listview = 2131296844;

public static final int shortcut = 2131296858;

public static final int spacer = 2131296875;

public static final int split_action_bar = 2131296878;

/**
 * src_atop, src_in and src_over are consecutive (2131296883 to 2131296885). Inserting a new id
 * among them means renumbering, which reaches callers only after they are rebuilt.
 */
public static final int src_atop = 2131296883;

public static final int src_in = 2131296884;

public static final int src_over = 2131296885;

public static final int start = 2131296887;

public static final int submenuarrow = 2131296895;

public static final int submit_area = 2131296896;

public static final int tabMode = 2131296899;

/**
 * The three tag_* values run from 2131296909 to 2131296911, with no other constant between them.
 */
public static final int tag_transition_group = 2131296909;

public static final int tag_unhandled_key_event_manager = 2131296910;

public static final int tag_unhandled_key_listeners = 2131296911;

public static final int text = 2131296913;

public static final int text2 = 2131296915;

public static final int textSpacerNoButtons = 2131296920;

public static final int textSpacerNoTitle = 2131296921;

public static final int time = 2131296938;

public static final int title = 2131296939;

public static final int titleDividerNoCustom = 2131296940;

public static final int title_template = 2131296944;

public static final int top = 2131296947;

public static final int topPanel = 2131296948;

public static final int uniform = 2131296964;

public static final int up = 2131296966;

/**
 * wrap_content holds the largest value here, 2131296992, and every value lies between 2131296265
 * and that number. All of them stay below Integer.MAX_VALUE, 2147483647. An integer literal above
 * that limit would not compile as an int.
 */
public static final int wrap_content = 2131296992;

}
