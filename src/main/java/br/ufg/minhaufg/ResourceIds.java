/*
 * Exposes the app's R.id resource identifiers as int constants in the nested ViewIds class, so
 * other code can reach them through ResourceIds.ViewIds instead of R.id. Each field is initialised
 * from the R.id field with exactly the same name, with no arithmetic or remapping. The fields are
 * listed in character-code order, with uppercase names first. Nothing here holds mutable state or
 * depends on call order: every value is final and fixed once ViewIds is initialised. Because every
 * right-hand side names an R.id field, each name here must also exist in R.id, or the file stops
 * compiling.
 */
package br.ufg.minhaufg;

/**
 * Declared final, with no fields or methods of its own, the outer class only encloses ViewIds.
 * Reading a constant needs no instance, because both the nested class and its fields are static. R
 * is used without an import, so it resolves to the R class of this same package.
 */
public final class ResourceIds {
    /**
     * Each field is public static final int and gets its value from R.id during ViewIds class
     * initialisation. If the R.id field is itself a constant variable, Java treats the copy as one
     * too. Its value is then inlined into every class that reads it, so a changed R.id value
     * reaches those readers only when they are recompiled. Only in that case can these fields
     * serve as switch case labels.
     */
    public static final class ViewIds {
        /**
         * The seven all-uppercase names come before every lowercase name because the order follows
         * character codes: 'A' to 'Z' are 65 to 90 and 'a' to 'z' are 97 to 122. ALT ('A', 65)
         * leads the group and SYM closes it, since its 'Y' (89) is above SHIFT's 'H' (72). Case
         * must match R.id exactly, because Java field names are case-sensitive.
         */
        public static final int ALT = R.id.ALT;
        public static final int CTRL = R.id.CTRL;
        public static final int FUNCTION = R.id.FUNCTION;
        public static final int META = R.id.META;
        public static final int PREVIEW = R.id.PREVIEW;
        public static final int SHIFT = R.id.SHIFT;
        public static final int SYM = R.id.SYM;
        /**
         * Names with the academical_restaurant prefix form two runs. The singular forms sort first
         * because the character after the shared prefix is '_' (95) in them and 's' (115) in the
         * plural forms. Within each run the next differing word decides, so campus_name precedes
         * thumbnail and list_fragment_container precedes recycler_view.
         */
        public static final int academical_restaurant_campus_name = R.id.academical_restaurant_campus_name;
        public static final int academical_restaurant_thumbnail = R.id.academical_restaurant_thumbnail;
        public static final int academical_restaurants_list_fragment_container = R.id.academical_restaurants_list_fragment_container;
        public static final int academical_restaurants_recycler_view = R.id.academical_restaurants_recycler_view;
        /**
         * action0 precedes action_bar because '0' is 48 and '_' is 95. The action_bar run that
         * follows is ordered by the suffix after the shared prefix, from activity_content through
         * subtitle ('u', 117) and then title.
         */
        public static final int action0 = R.id.action0;
        public static final int action_bar = R.id.action_bar;
        public static final int action_bar_activity_content = R.id.action_bar_activity_content;
        public static final int action_bar_container = R.id.action_bar_container;
        public static final int action_bar_root = R.id.action_bar_root;
        public static final int action_bar_spinner = R.id.action_bar_spinner;
        public static final int action_bar_subtitle = R.id.action_bar_subtitle;
        public static final int action_bar_title = R.id.action_bar_title;
        /**
         * action_container and action_context_bar differ only at the fifth letter after "action_",
         * 'a' (97) against 'e' (101). A new name starting with "action_cont" has to be placed by
         * comparing that far in.
         */
        public static final int action_container = R.id.action_container;
        public static final int action_context_bar = R.id.action_context_bar;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_light = R.id.action_light;
        public static final int action_menu_divider = R.id.action_menu_divider;
        public static final int action_menu_presenter = R.id.action_menu_presenter;
        /**
         * action_mode_bar precedes action_mode_bar_stub because a name that is a whole prefix of
         * another sorts first. action_mode_bar_stub precedes action_mode_close_button because,
         * after "action_mode_", 'b' (98) is below 'c' (99).
         */
        public static final int action_mode_bar = R.id.action_mode_bar;
        public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
        public static final int action_mode_close_button = R.id.action_mode_close_button;
        public static final int action_search = R.id.action_search;
        public static final int action_send_report = R.id.action_send_report;
        public static final int action_settings = R.id.action_settings;
        public static final int action_show_location_on_map = R.id.action_show_location_on_map;
        public static final int action_sorting = R.id.action_sorting;
        public static final int action_sound = R.id.action_sound;
        public static final int action_text = R.id.action_text;
        /**
         * actions follows the entire action_ run because '_' (95) is below 's' (115).
         * activity_chooser_view_content comes next: after "acti", 'o' (111) is below 'v' (118).
         */
        public static final int actions = R.id.actions;
        public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
        public static final int add = R.id.add;
        public static final int adjust_height = R.id.adjust_height;
        public static final int adjust_width = R.id.adjust_width;
        /**
         * camelCase names such as alertTitle sit among snake_case ones with no conversion, since
         * each field copies the R.id spelling. Ordering still uses raw codes, so alertTitle ('e',
         * 101) precedes all ('l', 108), and all precedes always, where 'l' beats 'w' (119).
         */
        public static final int alertTitle = R.id.alertTitle;
        public static final int all = R.id.all;
        public static final int always = R.id.always;
        /**
         * app_bar and appbar are separate fields, each copying its own R.id entry, so reading one
         * never reads the other's entry. app_bar comes first because '_' (95) is below 'b' (98).
         */
        public static final int app_bar = R.id.app_bar;
        public static final int appbar = R.id.appbar;
        public static final int async = R.id.async;
        public static final int attach_new_photo_fab = R.id.attach_new_photo_fab;
        public static final int attributionView = R.id.attributionView;
        public static final int auto = R.id.auto;
        public static final int basic = R.id.basic;
        public static final int beginning = R.id.beginning;
        public static final int blocking = R.id.blocking;
        public static final int both = R.id.both;
        /**
         * bottom precedes bottom_sheet and the longer bottom_sheet names by the prefix rule.
         * Within that run, address comes before phone, and phone before place because 'h' (104) is
         * below 'l' (108).
         */
        public static final int bottom = R.id.bottom;
        public static final int bottom_sheet = R.id.bottom_sheet;
        public static final int bottom_sheet_address_content = R.id.bottom_sheet_address_content;
        public static final int bottom_sheet_address_icon = R.id.bottom_sheet_address_icon;
        public static final int bottom_sheet_phone_content = R.id.bottom_sheet_phone_content;
        public static final int bottom_sheet_phone_icon = R.id.bottom_sheet_phone_icon;
        public static final int bottom_sheet_place_icon = R.id.bottom_sheet_place_icon;
        public static final int bottom_sheet_title = R.id.bottom_sheet_title;
        public static final int bottom_sheet_title_container = R.id.bottom_sheet_title_container;
        /**
         * btn_cancel and btn_ok precede buttonPanel because their second letters differ, 't' (116)
         * against 'u' (117). Abbreviated and spelled-out names are not grouped together; they are
         * only sorted.
         */
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_ok = R.id.btn_ok;
        public static final int buttonPanel = R.id.buttonPanel;
        public static final int campus_name_text_view = R.id.campus_name_text_view;
        public static final int campus_selection_spinner = R.id.campus_selection_spinner;
        public static final int cancel_action = R.id.cancel_action;
        /**
         * The card_ names order first by the word after "card_" (meal, mural, news, student_guide,
         * view) and then by the rest. So card_meal_line_separator_bottom and its _top sibling
         * precede card_meal_name, since "li" sorts before "na".
         */
        public static final int card_meal_line_separator_bottom = R.id.card_meal_line_separator_bottom;
        public static final int card_meal_line_separator_top = R.id.card_meal_line_separator_top;
        public static final int card_meal_name = R.id.card_meal_name;
        public static final int card_meal_price_base = R.id.card_meal_price_base;
        public static final int card_meal_price_observation = R.id.card_meal_price_observation;
        public static final int card_meal_recycler_view = R.id.card_meal_recycler_view;
        public static final int card_mural_description = R.id.card_mural_description;
        public static final int card_mural_image = R.id.card_mural_image;
        public static final int card_mural_title = R.id.card_mural_title;
        public static final int card_news_description = R.id.card_news_description;
        public static final int card_news_image = R.id.card_news_image;
        public static final int card_news_title = R.id.card_news_title;
        public static final int card_student_guide_image = R.id.card_student_guide_image;
        public static final int card_student_guide_screen = R.id.card_student_guide_screen;
        public static final int card_student_guide_subsections = R.id.card_student_guide_subsections;
        public static final int card_student_guide_title = R.id.card_student_guide_title;
        public static final int card_view = R.id.card_view;
        public static final int center = R.id.center;
        public static final int center_horizontal = R.id.center_horizontal;
        public static final int center_vertical = R.id.center_vertical;
        public static final int chains = R.id.chains;
        public static final int checkbox = R.id.checkbox;
        public static final int chronometer = R.id.chronometer;
        public static final int clip_horizontal = R.id.clip_horizontal;
        public static final int clip_vertical = R.id.clip_vertical;
        /**
         * collapseActionView precedes collapsing_toolbar because, after "collaps", 'e' (101) is
         * below 'i' (105). compactcalendar_view precedes compassView because, after "compa", 'c'
         * (99) is below 's' (115).
         */
        public static final int collapseActionView = R.id.collapseActionView;
        public static final int collapsing_toolbar = R.id.collapsing_toolbar;
        public static final int compactcalendar_view = R.id.compactcalendar_view;
        public static final int compassView = R.id.compassView;
        /**
         * container precedes contentPanel because, after "cont", 'a' (97) is below 'e' (101).
         * contentPanel precedes content_report_creation because 'P' (80) is below '_' (95).
         */
        public static final int container = R.id.container;
        public static final int contentPanel = R.id.contentPanel;
        public static final int content_report_creation = R.id.content_report_creation;
        public static final int content_report_details = R.id.content_report_details;
        /**
         * coordinator, coordinator_layout and create_report_coordinator_layout are three distinct
         * fields that share words. Choosing one by resemblance reads a different R.id entry.
         * create_ follows both coordinator names because 'o' (111) is below 'r' (114).
         */
        public static final int coordinator = R.id.coordinator;
        public static final int coordinator_layout = R.id.coordinator_layout;
        public static final int create_report_coordinator_layout = R.id.create_report_coordinator_layout;
        public static final int currently_displayed_month = R.id.currently_displayed_month;
        public static final int custom = R.id.custom;
        public static final int customPanel = R.id.customPanel;
        public static final int dark = R.id.dark;
        public static final int decor_content_parent = R.id.decor_content_parent;
        public static final int default_activity_button = R.id.default_activity_button;
        public static final int description = R.id.description;
        /**
         * design_menu_item_action_area and its _stub form are two separate ids. The _stub form
         * sorts directly after its base name by the prefix rule.
         */
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
        public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
        public static final int design_menu_item_text = R.id.design_menu_item_text;
        public static final int design_navigation_view = R.id.design_navigation_view;
        public static final int details_webview = R.id.details_webview;
        public static final int dialog_restaurant_checkbox_do_not_show_again = R.id.dialog_restaurant_checkbox_do_not_show_again;
        public static final int disableHome = R.id.disableHome;
        public static final int drawer = R.id.drawer;
        public static final int edit_query = R.id.edit_query;
        /**
         * emptyError precedes empty_item_message because 'E' (69) is below '_' (95).
         */
        public static final int emptyError = R.id.emptyError;
        public static final int empty_item_message = R.id.empty_item_message;
        public static final int end = R.id.end;
        public static final int end_padder = R.id.end_padder;
        public static final int enterAlways = R.id.enterAlways;
        public static final int enterAlwaysCollapsed = R.id.enterAlwaysCollapsed;
        /**
         * The event_details_ names all precede the events_ names because '_' (95) is below 's'
         * (115). Inside the run, expanded_image precedes expanded_image_container by the prefix
         * rule.
         */
        public static final int event_details_container = R.id.event_details_container;
        public static final int event_details_description = R.id.event_details_description;
        public static final int event_details_event_image = R.id.event_details_event_image;
        public static final int event_details_expanded_image = R.id.event_details_expanded_image;
        public static final int event_details_expanded_image_container = R.id.event_details_expanded_image_container;
        public static final int event_details_title = R.id.event_details_title;
        public static final int event_details_toolbar = R.id.event_details_toolbar;
        public static final int events_calendar_img_next = R.id.events_calendar_img_next;
        public static final int events_calendar_img_prev = R.id.events_calendar_img_prev;
        public static final int events_fragment_container = R.id.events_fragment_container;
        public static final int events_list_header = R.id.events_list_header;
        public static final int events_list_recycler_view = R.id.events_list_recycler_view;
        public static final int events_region_selection_spinner = R.id.events_region_selection_spinner;
        public static final int events_toolbar = R.id.events_toolbar;
        /**
         * existing_picture_image_button precedes exitUntilCollapsed because, after "exi", 's'
         * (115) is below 't' (116). expand_activities_button precedes expanded_menu because '_'
         * (95) is below 'e' (101).
         */
        public static final int existing_picture_image_button = R.id.existing_picture_image_button;
        public static final int exitUntilCollapsed = R.id.exitUntilCollapsed;
        public static final int expand_activities_button = R.id.expand_activities_button;
        public static final int expanded_menu = R.id.expanded_menu;
        public static final int fab = R.id.fab;
        public static final int failed_to_load_content_indicator = R.id.failed_to_load_content_indicator;
        public static final int failed_to_upload_image_indicator = R.id.failed_to_upload_image_indicator;
        public static final int fill = R.id.fill;
        public static final int fill_horizontal = R.id.fill_horizontal;
        public static final int fill_vertical = R.id.fill_vertical;
        public static final int fixed = R.id.fixed;
        public static final int forever = R.id.forever;
        /**
         * fragment heads the fragment_ run by the prefix rule.
         * fragment_places_error_message_container precedes its _content sibling because, after
         * "cont", 'a' is below 'e'.
         */
        public static final int fragment = R.id.fragment;
        public static final int fragment_meals_rv_empty_view = R.id.fragment_meals_rv_empty_view;
        public static final int fragment_places_content_recycler_view = R.id.fragment_places_content_recycler_view;
        public static final int fragment_places_error_message_container = R.id.fragment_places_error_message_container;
        public static final int fragment_places_error_message_content = R.id.fragment_places_error_message_content;
        public static final int fragment_places_loading_progress_bar = R.id.fragment_places_loading_progress_bar;
        public static final int frame = R.id.frame;
        public static final int fullscreen_slider_view_pager = R.id.fullscreen_slider_view_pager;
        public static final int ghost_view = R.id.ghost_view;
        public static final int go_to_user_location_fab = R.id.go_to_user_location_fab;
        public static final int home = R.id.home;
        public static final int homeAsUp = R.id.homeAsUp;
        public static final int hybrid = R.id.hybrid;
        /**
         * icon and its icon_ variants precede ifRoom because, after 'i', 'c' (99) is below 'f'
         * (102).
         */
        public static final int icon = R.id.icon;
        public static final int icon_clock = R.id.icon_clock;
        public static final int icon_group = R.id.icon_group;
        public static final int icon_only = R.id.icon_only;
        public static final int ifRoom = R.id.ifRoom;
        public static final int image = R.id.image;
        public static final int image_container = R.id.image_container;
        public static final int image_is_downloading_progress_bar = R.id.image_is_downloading_progress_bar;
        public static final int image_is_uploading_progress_bar = R.id.image_is_uploading_progress_bar;
        public static final int indicator_container = R.id.indicator_container;
        public static final int info = R.id.info;
        public static final int infowindow_description = R.id.infowindow_description;
        public static final int infowindow_subdescription = R.id.infowindow_subdescription;
        public static final int infowindow_title = R.id.infowindow_title;
        public static final int italic = R.id.italic;
        public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
        public static final int item_view = R.id.item_view;
        public static final int largeLabel = R.id.largeLabel;
        public static final int left = R.id.left;
        public static final int light = R.id.light;
        /**
         * line1 and line3 precede line_separator because '1' (49) and '3' (51) are below '_' (95).
         * listMode precedes list_item because 'M' (77) is below '_'. Only names declared in
         * ViewIds can be read through it; any other R.id entry has to be read from R.id itself.
         */
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int line_separator = R.id.line_separator;
        public static final int listMode = R.id.listMode;
        public static final int list_item = R.id.list_item;
        public static final int list_item_restaurant_average_price = R.id.list_item_restaurant_average_price;
        public static final int list_item_restaurant_name = R.id.list_item_restaurant_name;
        public static final int list_item_restaurant_thumbnail = R.id.list_item_restaurant_thumbnail;
        public static final int loading_content_progress_bar = R.id.loading_content_progress_bar;
        public static final int location_linear_layout = R.id.location_linear_layout;
        public static final int logoView = R.id.logoView;
        /**
         * map_container precedes mapview because '_' (95) is below 'v' (118). As with app_bar and
         * appbar, they are distinct fields bound to different R.id entries.
         */
        public static final int magic_indicator1 = R.id.magic_indicator1;
        public static final int main_content = R.id.main_content;
        public static final int main_fab = R.id.main_fab;
        public static final int map_container = R.id.map_container;
        public static final int mapview = R.id.mapview;
        public static final int markerViewContainer = R.id.markerViewContainer;
        public static final int masked = R.id.masked;
        public static final int meals_recycler_view = R.id.meals_recycler_view;
        public static final int media_actions = R.id.media_actions;
        /**
         * Under the menu_ prefix, places sorts before restaurant. Inside the restaurant sorting
         * names, less_more precedes more_less because 'l' (108) is below 'm' (109).
         */
        public static final int menu_mural = R.id.menu_mural;
        public static final int menu_places_sorting_acronym = R.id.menu_places_sorting_acronym;
        public static final int menu_places_sorting_campus_name = R.id.menu_places_sorting_campus_name;
        public static final int menu_places_sorting_name = R.id.menu_places_sorting_name;
        public static final int menu_restaurant_sorting_less_more = R.id.menu_restaurant_sorting_less_more;
        public static final int menu_restaurant_sorting_more_less = R.id.menu_restaurant_sorting_more_less;
        public static final int menu_restaurant_sorting_name = R.id.menu_restaurant_sorting_name;
        public static final int menu_services = R.id.menu_services;
        public static final int menu_settings = R.id.menu_settings;
        public static final int message = R.id.message;
        public static final int middle = R.id.middle;
        public static final int mini = R.id.mini;
        public static final int multiply = R.id.multiply;
        /**
         * nav_view precedes navigation_header_container because, after "nav", '_' (95) is below
         * 'i' (105).
         */
        public static final int nav_view = R.id.nav_view;
        public static final int navigation_header_container = R.id.navigation_header_container;
        public static final int never = R.id.never;
        public static final int news_fragment_container = R.id.news_fragment_container;
        public static final int news_fragment_recycler_view = R.id.news_fragment_recycler_view;
        public static final int news_fragment_swipe_view = R.id.news_fragment_swipe_view;
        public static final int news_region_selection_spinner = R.id.news_region_selection_spinner;
        public static final int news_swipy_refresh_layout = R.id.news_swipy_refresh_layout;
        public static final int news_toolbar = R.id.news_toolbar;
        /**
         * no_content_available_indicator precedes none because, after "no", '_' (95) is below 'n'
         * (110). none precedes normal because 'n' is below 'r' (114).
         */
        public static final int no_content_available_indicator = R.id.no_content_available_indicator;
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        /**
         * parallax precedes parent because, after "par", 'a' is below 'e'. parentPanel precedes
         * parent_matrix because 'P' (80) is below '_' (95).
         */
        public static final int packed = R.id.packed;
        public static final int parallax = R.id.parallax;
        public static final int parent = R.id.parent;
        public static final int parentPanel = R.id.parentPanel;
        public static final int parent_matrix = R.id.parent_matrix;
        /**
         * phone_linear_layout, pin and place_search_recycler_view are ordered by their second
         * letters 'h' (104), 'i' (105) and 'l' (108). place_ then precedes places_ because '_' is
         * below 's'.
         */
        public static final int phone_linear_layout = R.id.phone_linear_layout;
        public static final int pin = R.id.pin;
        public static final int place_search_recycler_view = R.id.place_search_recycler_view;
        public static final int places_campus_spinner = R.id.places_campus_spinner;
        public static final int places_fab = R.id.places_fab;
        public static final int places_toolbar = R.id.places_toolbar;
        public static final int progress = R.id.progress;
        public static final int progress_circular = R.id.progress_circular;
        public static final int progress_horizontal = R.id.progress_horizontal;
        public static final int radio = R.id.radio;
        /**
         * Within report_details_, the names order by field word, then content before title. phone
         * precedes photos because, after "pho", 'n' (110) is below 't' (116).
         */
        public static final int report_creation_map_view = R.id.report_creation_map_view;
        public static final int report_details_category_content = R.id.report_details_category_content;
        public static final int report_details_category_title = R.id.report_details_category_title;
        public static final int report_details_date_content = R.id.report_details_date_content;
        public static final int report_details_date_title = R.id.report_details_date_title;
        public static final int report_details_description_content = R.id.report_details_description_content;
        public static final int report_details_description_title = R.id.report_details_description_title;
        public static final int report_details_follow_ups_container = R.id.report_details_follow_ups_container;
        public static final int report_details_follow_ups_empty_view = R.id.report_details_follow_ups_empty_view;
        public static final int report_details_follow_ups_title = R.id.report_details_follow_ups_title;
        public static final int report_details_location_fragment = R.id.report_details_location_fragment;
        public static final int report_details_location_title = R.id.report_details_location_title;
        public static final int report_details_phone_content = R.id.report_details_phone_content;
        public static final int report_details_phone_title = R.id.report_details_phone_title;
        public static final int report_details_photos_container = R.id.report_details_photos_container;
        public static final int report_details_photos_empty_view = R.id.report_details_photos_empty_view;
        public static final int report_details_photos_recycler_view = R.id.report_details_photos_recycler_view;
        public static final int report_details_photos_title = R.id.report_details_photos_title;
        public static final int report_details_toolbar = R.id.report_details_toolbar;
        /**
         * report_toolbar precedes report_type_list_icon because, after "report_t", 'o' (111) is
         * below 'y' (121).
         */
        public static final int report_edit_description = R.id.report_edit_description;
        public static final int report_edit_phone = R.id.report_edit_phone;
        public static final int report_photo_thumbnail = R.id.report_photo_thumbnail;
        public static final int report_spinner_category = R.id.report_spinner_category;
        public static final int report_toolbar = R.id.report_toolbar;
        public static final int report_type_list_icon = R.id.report_type_list_icon;
        public static final int report_type_list_title = R.id.report_type_list_title;
        /**
         * The reports_ names come only after every report_ name, because '_' (95) is below 's'
         * (115) at the seventh character.
         */
        public static final int reports_fragment_report_types = R.id.reports_fragment_report_types;
        public static final int reports_fragment_report_types_empty = R.id.reports_fragment_report_types_empty;
        public static final int reports_fragment_user_reports = R.id.reports_fragment_user_reports;
        public static final int reports_fragment_user_reports_empty = R.id.reports_fragment_user_reports_empty;
        /**
         * restaurant_details_ precedes restaurant_recycler_view because 'd' is below 'r' after the
         * underscore. The restaurants_ names follow both by the same '_' against 's' rule.
         */
        public static final int restaurant_details_address = R.id.restaurant_details_address;
        public static final int restaurant_details_app_bar = R.id.restaurant_details_app_bar;
        public static final int restaurant_details_campus = R.id.restaurant_details_campus;
        public static final int restaurant_details_nested_scroll_view = R.id.restaurant_details_nested_scroll_view;
        public static final int restaurant_details_photo = R.id.restaurant_details_photo;
        public static final int restaurant_details_tab_layout = R.id.restaurant_details_tab_layout;
        public static final int restaurant_details_title = R.id.restaurant_details_title;
        public static final int restaurant_details_viewpager = R.id.restaurant_details_viewpager;
        public static final int restaurant_recycler_view = R.id.restaurant_recycler_view;
        public static final int restaurants_list_fragment_container = R.id.restaurants_list_fragment_container;
        public static final int restaurants_screen_toolbar = R.id.restaurants_screen_toolbar;
        public static final int right = R.id.right;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int root_layout = R.id.root_layout;
        /**
         * The row_ names order by the word after "row_": aliment, event, follow_up, meal, place,
         * report, safety, search, user. Each word's own suffixes then sort within it.
         */
        public static final int row_aliment_cat_name = R.id.row_aliment_cat_name;
        public static final int row_aliment_description = R.id.row_aliment_description;
        public static final int row_aliment_name = R.id.row_aliment_name;
        public static final int row_event_icon = R.id.row_event_icon;
        public static final int row_event_start_end_info = R.id.row_event_start_end_info;
        public static final int row_event_title = R.id.row_event_title;
        public static final int row_follow_up_date = R.id.row_follow_up_date;
        public static final int row_follow_up_title = R.id.row_follow_up_title;
        public static final int row_meal_custom_view = R.id.row_meal_custom_view;
        public static final int row_place_icon = R.id.row_place_icon;
        public static final int row_place_name = R.id.row_place_name;
        public static final int row_place_subtitle = R.id.row_place_subtitle;
        public static final int row_report_types_spinner_title = R.id.row_report_types_spinner_title;
        public static final int row_safety_phones_campus_name = R.id.row_safety_phones_campus_name;
        public static final int row_safety_phones_campus_phone = R.id.row_safety_phones_campus_phone;
        public static final int row_search_place_campus = R.id.row_search_place_campus;
        public static final int row_search_place_icon = R.id.row_search_place_icon;
        public static final int row_search_place_name = R.id.row_search_place_name;
        public static final int row_user_report_description = R.id.row_user_report_description;
        public static final int row_user_report_list_icon = R.id.row_user_report_list_icon;
        public static final int row_user_report_report_date = R.id.row_user_report_report_date;
        public static final int row_user_report_report_label = R.id.row_user_report_report_label;
        public static final int row_user_report_report_type = R.id.row_user_report_report_type;
        public static final int safety_image_backdrop = R.id.safety_image_backdrop;
        /**
         * This name is spelled exactly as the R.id field it copies. The two sides must stay
         * identical for the line to compile.
         */
        public static final int safety_image_backdrop_gardient = R.id.safety_image_backdrop_gardient;
        public static final int safety_phones_recycler_view = R.id.safety_phones_recycler_view;
        public static final int safety_tab_layout = R.id.safety_tab_layout;
        public static final int safety_toolbar = R.id.safety_toolbar;
        public static final int safety_view_pager = R.id.safety_view_pager;
        /**
         * satellite precedes the save_ names because, after "sa", 't' (116) is below 'v' (118).
         */
        public static final int satellite = R.id.satellite;
        public static final int save_image_matrix = R.id.save_image_matrix;
        public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
        public static final int save_scale_type = R.id.save_scale_type;
        public static final int schedule = R.id.schedule;
        public static final int screen = R.id.screen;
        public static final int scroll = R.id.scroll;
        /**
         * The scroll names run scrollIndicatorDown, scrollIndicatorUp, scrollView, scroll_view,
         * scrollable, because the character after "scroll" is 'I' (73), 'V' (86), '_' (95) and 'a'
         * (97). scrollView and scroll_view are distinct fields.
         */
        public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
        public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
        public static final int scrollView = R.id.scrollView;
        public static final int scroll_view = R.id.scroll_view;
        public static final int scrollable = R.id.scrollable;
        /**
         * search_bar precedes search_button because 'a' is below 'u', and search_close_btn
         * precedes search_content_fragment because 'l' is below 'o'.
         */
        public static final int search_badge = R.id.search_badge;
        public static final int search_bar = R.id.search_bar;
        public static final int search_button = R.id.search_button;
        public static final int search_close_btn = R.id.search_close_btn;
        public static final int search_content_fragment = R.id.search_content_fragment;
        public static final int search_edit_frame = R.id.search_edit_frame;
        public static final int search_go_btn = R.id.search_go_btn;
        public static final int search_mag_icon = R.id.search_mag_icon;
        public static final int search_plate = R.id.search_plate;
        public static final int search_result_not_found = R.id.search_result_not_found;
        public static final int search_src_text = R.id.search_src_text;
        public static final int search_toolbar = R.id.search_toolbar;
        public static final int search_voice_btn = R.id.search_voice_btn;
        /**
         * section_header, select_dialog_listview, services_recycler_view and session_list are
         * ordered by their third letters 'c', 'l', 'r' and 's'.
         */
        public static final int section_header = R.id.section_header;
        public static final int select_dialog_listview = R.id.select_dialog_listview;
        public static final int services_recycler_view = R.id.services_recycler_view;
        public static final int session_list = R.id.session_list;
        public static final int shortcut = R.id.shortcut;
        public static final int showCustom = R.id.showCustom;
        public static final int showHome = R.id.showHome;
        public static final int showTitle = R.id.showTitle;
        public static final int smallLabel = R.id.smallLabel;
        public static final int snackbar_action = R.id.snackbar_action;
        public static final int snackbar_text = R.id.snackbar_text;
        public static final int snap = R.id.snap;
        public static final int spacer = R.id.spacer;
        public static final int split_action_bar = R.id.split_action_bar;
        public static final int spread = R.id.spread;
        public static final int spread_inside = R.id.spread_inside;
        public static final int src_atop = R.id.src_atop;
        public static final int src_in = R.id.src_in;
        public static final int src_over = R.id.src_over;
        public static final int standard = R.id.standard;
        public static final int start = R.id.start;
        /**
         * status_bar, stories and student_guide order by the third letter ('a', 'o', 'u').
         * submenuarrow follows the student_guide run because 't' (116) is below 'u' (117) at the
         * second letter.
         */
        public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        public static final int stories_list_recycler_view = R.id.stories_list_recycler_view;
        public static final int student_guide_appbar = R.id.student_guide_appbar;
        public static final int student_guide_details_nested_scrollview = R.id.student_guide_details_nested_scrollview;
        public static final int student_guide_fragment_container = R.id.student_guide_fragment_container;
        public static final int student_guide_fragment_recycler_view = R.id.student_guide_fragment_recycler_view;
        public static final int student_guide_image_backdrop = R.id.student_guide_image_backdrop;
        public static final int student_guide_subtitle = R.id.student_guide_subtitle;
        public static final int student_guide_title = R.id.student_guide_title;
        public static final int student_guide_toolbar = R.id.student_guide_toolbar;
        public static final int submenuarrow = R.id.submenuarrow;
        public static final int submit_area = R.id.submit_area;
        public static final int surfaceView = R.id.surfaceView;
        /**
         * tabMode, tab_layout and tabs order by 'M' (77), '_' (95) and 's' (115) after "tab".
         */
        public static final int tabMode = R.id.tabMode;
        public static final int tab_layout = R.id.tab_layout;
        public static final int tabs = R.id.tabs;
        public static final int tag_transition_group = R.id.tag_transition_group;
        public static final int take_a_picture_image_button = R.id.take_a_picture_image_button;
        public static final int terrain = R.id.terrain;
        /**
         * After "text", the order runs: nothing, '2' (50), 'S' (83), '_' (95), 'i' (105). So text,
         * text2, the textSpacer names, text_input_password_toggle and the textinput names appear
         * in that sequence.
         */
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
        public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
        public static final int text_input_password_toggle = R.id.text_input_password_toggle;
        public static final int textinput_counter = R.id.textinput_counter;
        public static final int textinput_error = R.id.textinput_error;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
        public static final int title_container = R.id.title_container;
        public static final int title_template = R.id.title_template;
        public static final int toolbar_layout = R.id.toolbar_layout;
        public static final int top = R.id.top;
        public static final int topPanel = R.id.topPanel;
        public static final int touch_outside = R.id.touch_outside;
        public static final int transition_current_scene = R.id.transition_current_scene;
        public static final int transition_layout_save = R.id.transition_layout_save;
        public static final int transition_position = R.id.transition_position;
        public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
        public static final int transition_transform = R.id.transition_transform;
        public static final int uniform = R.id.uniform;
        public static final int up = R.id.up;
        public static final int uploaded_photo_thumbnail = R.id.uploaded_photo_thumbnail;
        public static final int uploaded_photos_fragment_container = R.id.uploaded_photos_fragment_container;
        public static final int uploaded_photos_grid = R.id.uploaded_photos_grid;
        /**
         * useLogo precedes userLocationView because, after "use", 'L' (76) is below 'r' (114).
         */
        public static final int useLogo = R.id.useLogo;
        public static final int userLocationView = R.id.userLocationView;
        public static final int view_offset_helper = R.id.view_offset_helper;
        /**
         * view_pager and viewpager are distinct fields, each copying its own R.id entry.
         * view_pager comes second only because view_offset_helper sorts ahead of it with 'o' below
         * 'p'.
         */
        public static final int view_pager = R.id.view_pager;
        public static final int viewpager = R.id.viewpager;
        public static final int visible = R.id.visible;
        public static final int wall_recycler_view = R.id.wall_recycler_view;
        public static final int wall_txt_empty_view = R.id.wall_txt_empty_view;
        public static final int webview_viewpager = R.id.webview_viewpager;
        public static final int wide = R.id.wide;
        public static final int withText = R.id.withText;
        public static final int wrap = R.id.wrap;
        /**
         * wrap_content is the last field of ViewIds. A new name belongs at its sorted position,
         * which is at this end only if it sorts after wrap_content.
         */
        public static final int wrap_content = R.id.wrap_content;
    }
}
