/*
 * Holds integer id constants for views, one public static final int per name, which other code
 * reads as ViewIds.name. Each field is fixed when the class is initialised and never changes
 * afterwards. No two fields share a value, and the values rise strictly in declaration order, from
 * the three set in the static block up to wrap_content. The class has no methods and no state
 * beyond these constants, so there is no call order to keep.
 */
package app.ui.ids;

/**
 * Resource ids of views.
 */
public final class ViewIds {

    /**
     * These three are blank finals that get their values only in the static block below. Because
     * their declarations have no initialiser, they are not compile-time constants. Code that reads
     * them gets the value when this class is initialised rather than having it copied in at
     * compile time, and they cannot serve as case labels in a switch.
     */
    public static final int CropOverlayView;
    public static final int CropProgressBar;
    public static final int ImageView_image;
    /**
     * From here on, each field is initialised in place and is a compile-time constant, so other
     * classes may have the number inlined; changing a value here means rebuilding those classes
     * too. Names with a shared prefix mostly hold consecutive values. For example, action_bar at
     * 2131230780 through activity_chooser_view_content at 2131230798 are nineteen fields one
     * apart.
     */
    public static final int action_bar = 2131230780;
    public static final int action_bar_activity_content = 2131230781;
    public static final int action_bar_container = 2131230782;
    public static final int action_bar_root = 2131230783;
    public static final int action_bar_spinner = 2131230784;
    public static final int action_bar_subtitle = 2131230785;
    public static final int action_bar_title = 2131230786;
    public static final int action_container = 2131230787;
    public static final int action_context_bar = 2131230788;
    public static final int action_divider = 2131230789;
    public static final int action_image = 2131230790;
    public static final int action_menu_divider = 2131230791;
    public static final int action_menu_presenter = 2131230792;
    public static final int action_mode_bar = 2131230793;
    public static final int action_mode_bar_stub = 2131230794;
    public static final int action_mode_close_button = 2131230795;
    public static final int action_text = 2131230796;
    public static final int actions = 2131230797;
    public static final int activity_chooser_view_content = 2131230798;
    public static final int add = 2131230808;
    public static final int alertTitle = 2131230815;
    public static final int async = 2131230827;
    public static final int blocking = 2131230859;
    public static final int bottom = 2131230866;
    public static final int buttonPanel = 2131230886;
    public static final int center = 2131230896;
    public static final int centerCrop = 2131230897;
    public static final int centerInside = 2131230898;
    public static final int checkbox = 2131230904;
    public static final int chronometer = 2131230908;
    public static final int content = 2131230919;
    public static final int contentPanel = 2131230920;
    public static final int cropImageView = 2131230931;
    /**
     * The six crop_image_menu entries run one apart, from 2131230932 to 2131230937, directly after
     * cropImageView at 2131230931.
     */
    public static final int crop_image_menu_crop = 2131230932;
    public static final int crop_image_menu_flip = 2131230933;
    public static final int crop_image_menu_flip_horizontally = 2131230934;
    public static final int crop_image_menu_flip_vertically = 2131230935;
    public static final int crop_image_menu_rotate_left = 2131230936;
    public static final int crop_image_menu_rotate_right = 2131230937;
    public static final int custom = 2131230938;
    public static final int customPanel = 2131230939;
    public static final int decor_content_parent = 2131230943;
    public static final int default_activity_button = 2131230944;
    public static final int edit_query = 2131230975;
    public static final int end = 2131230989;
    public static final int expand_activities_button = 2131230994;
    public static final int expanded_menu = 2131230995;
    /**
     * Values are not dense: fitCenter at 2131231114 sits 119 above expanded_menu at 2131230995, so
     * no arithmetic between neighbouring fields can be assumed.
     */
    public static final int fitCenter = 2131231114;
    public static final int forever = 2131231119;
    public static final int group_divider = 2131231132;
    public static final int home = 2131231151;
    public static final int icon = 2131231154;
    public static final int icon_group = 2131231156;
    public static final int image = 2131231161;
    public static final int info = 2131231175;
    public static final int italic = 2131231180;
    public static final int left = 2131231194;
    public static final int line1 = 2131231196;
    public static final int line3 = 2131231197;
    public static final int listMode = 2131231199;
    public static final int list_item = 2131231201;
    public static final int message = 2131231217;
    public static final int multiply = 2131231221;
    public static final int none = 2131231227;
    public static final int normal = 2131231228;
    public static final int notification_background = 2131231229;
    public static final int notification_main_column = 2131231230;
    public static final int notification_main_column_container = 2131231231;
    public static final int off = 2131231232;
    public static final int on = 2131231235;
    public static final int onTouch = 2131231236;
    public static final int oval = 2131231244;
    public static final int parentPanel = 2131231250;
    public static final int progress_circular = 2131231261;
    public static final int progress_horizontal = 2131231262;
    public static final int radio = 2131231264;
    public static final int rectangle = 2131231268;
    public static final int right = 2131231279;
    public static final int right_icon = 2131231280;
    public static final int right_side = 2131231281;
    public static final int screen = 2131231298;
    public static final int scrollIndicatorDown = 2131231299;
    public static final int scrollIndicatorUp = 2131231300;
    public static final int scrollView = 2131231301;
    /**
     * The ten search_ fields form one unbroken run, from 2131231302 to 2131231311, right after
     * scrollView at 2131231301.
     */
    public static final int search_badge = 2131231302;
    public static final int search_bar = 2131231303;
    public static final int search_button = 2131231304;
    public static final int search_close_btn = 2131231305;
    public static final int search_edit_frame = 2131231306;
    public static final int search_go_btn = 2131231307;
    public static final int search_mag_icon = 2131231308;
    public static final int search_plate = 2131231309;
    public static final int search_src_text = 2131231310;
    public static final int search_voice_btn = 2131231311;
    public static final int select_dialog_listview = 2131231324;
    public static final int shortcut = 2131231329;
    public static final int spacer = 2131231339;
    public static final int split_action_bar = 2131231342;
    public static final int src_atop = 2131231346;
    public static final int src_in = 2131231347;
    public static final int src_over = 2131231348;
    public static final int start = 2131231350;
    public static final int submenuarrow = 2131231362;
    public static final int submit_area = 2131231363;
    public static final int tabMode = 2131231371;
    /**
     * The three tag_ fields sit at 2131231377 to 2131231379. Like every value in this class, they
     * are distinct from all the others, so each value maps back to exactly one name.
     */
    public static final int tag_transition_group = 2131231377;
    public static final int tag_unhandled_key_event_manager = 2131231378;
    public static final int tag_unhandled_key_listeners = 2131231379;
    public static final int text = 2131231382;
    public static final int text2 = 2131231383;
    public static final int textSpacerNoButtons = 2131231386;
    public static final int textSpacerNoTitle = 2131231387;
    public static final int time = 2131231398;
    public static final int title = 2131231399;
    public static final int titleDividerNoCustom = 2131231400;
    public static final int title_template = 2131231401;
    public static final int top = 2131231403;
    public static final int topPanel = 2131231404;
    public static final int uniform = 2131231431;
    public static final int up = 2131231432;
    public static final int wrap_content = 2131231439;

    static {
        // Assigns the three blank finals declared at the top, once each; leaving one unassigned or
        // assigning it twice would not compile. Their values, 2131230727 to 2131230733, are lower
        // than every field initialised in place.
        CropOverlayView = 2131230727;
        CropProgressBar = 2131230728;
        ImageView_image = 2131230733;
    }
}
