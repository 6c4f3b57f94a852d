/*
 * Maps layout names to fixed int constants in the same way as the drawable table: literal static
 * final ints that the compiler inlines into callers, so any change needs those callers rebuilt.
 * The values run from 2131492864 to 2131493001, all above the drawable table's highest value of
 * 2131165450, so no number appears in both classes.
 */
package app.res;

public final class LayoutResources {
    /**
     * The first 28 entries are consecutive, from 2131492864 up to 2131492891 at abc_tooltip, so an
     * entry's offset from 2131492864 equals its zero-based position in this run.
     */
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492866;
    public static final int abc_action_menu_layout = 2131492867;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material = 2131492869;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip = 2131492891;
    /**
     * After the first run the values become sparse. 2131492914 skips the 22 numbers from
     * 2131492892 to 2131492913.
     */
    public static final int custom_dialog = 2131492914;
    /**
     * This jump leaves the 66 numbers from 2131492915 to 2131492980 unused in this class. Pairs
     * such as 981/982 and 989/990 are consecutive again.
     */
    public static final int notification_action = 2131492981;
    public static final int notification_action_tombstone = 2131492982;
    public static final int notification_template_custom_big = 2131492989;
    public static final int notification_template_icon_group = 2131492990;
    public static final int notification_template_part_chronometer = 2131492994;
    public static final int notification_template_part_time = 2131492995;
    public static final int select_dialog_item_material = 2131492997;
    public static final int select_dialog_multichoice_material = 2131492998;
    public static final int select_dialog_singlechoice_material = 2131492999;
    /**
     * 2131493000 is skipped. 2131493001 is the highest value and closes the strictly ascending
     * sequence.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493001;
}
