/*
 * Gives layout names fixed int IDs as public static final constants in the 0x7f0axxxx block, each
 * with a comment naming the matching R.layout entry. Values rise in name order but skip between
 * groups, and the class carries no state or behaviour, so callers only read fields; as
 * compile-time constants the values are inlined into the classes that use them.
 */
package app.resources;

/**
 * The digits after 0x7f are 0a for every field here, against 06 in DrawableIds and 0d in
 * StringIds, so no layout ID can equal a drawable or string ID.
 */
public final class LayoutIds {

  /**
   * Start of 28 consecutive abc_ IDs, 0x7f0a0000 through 0x7f0a001b; e.g. abc_tooltip, the 28th
   * field, holds 0x7f0a001b, an offset of 27.
   */
  public static final int abc_action_bar_title_item =
      0x7f0a0000; /* R.layout.abc_action_bar_title_item */


  public static final int abc_action_bar_up_container =
      0x7f0a0001; /* R.layout.abc_action_bar_up_container */


  public static final int abc_action_menu_item_layout =
      0x7f0a0002; /* R.layout.abc_action_menu_item_layout */


  public static final int abc_action_menu_layout =
      0x7f0a0003; /* R.layout.abc_action_menu_layout */


  public static final int abc_action_mode_bar =
      0x7f0a0004; /* R.layout.abc_action_mode_bar */


  public static final int abc_action_mode_close_item_material =
      0x7f0a0005; /* R.layout.abc_action_mode_close_item_material */


  public static final int abc_activity_chooser_view =
      0x7f0a0006; /* R.layout.abc_activity_chooser_view */


  public static final int abc_activity_chooser_view_list_item =
      0x7f0a0007; /* R.layout.abc_activity_chooser_view_list_item */


  public static final int abc_alert_dialog_button_bar_material =
      0x7f0a0008; /* R.layout.abc_alert_dialog_button_bar_material */


  public static final int abc_alert_dialog_material =
      0x7f0a0009; /* R.layout.abc_alert_dialog_material */


  public static final int abc_alert_dialog_title_material =
      0x7f0a000a; /* R.layout.abc_alert_dialog_title_material */


  public static final int abc_cascading_menu_item_layout =
      0x7f0a000b; /* R.layout.abc_cascading_menu_item_layout */


  public static final int abc_dialog_title_material =
      0x7f0a000c; /* R.layout.abc_dialog_title_material */


  public static final int abc_expanded_menu_layout =
      0x7f0a000d; /* R.layout.abc_expanded_menu_layout */


  /**
   * The four abc_list_menu_item_ variants (checkbox, icon, layout, radio) take consecutive values
   * 0x0e to 0x11 in alphabetical order of their suffixes.
   */
  public static final int abc_list_menu_item_checkbox =
      0x7f0a000e; /* R.layout.abc_list_menu_item_checkbox */


  public static final int abc_list_menu_item_icon =
      0x7f0a000f; /* R.layout.abc_list_menu_item_icon */


  public static final int abc_list_menu_item_layout =
      0x7f0a0010; /* R.layout.abc_list_menu_item_layout */


  public static final int abc_list_menu_item_radio =
      0x7f0a0011; /* R.layout.abc_list_menu_item_radio */


  public static final int abc_popup_menu_header_item_layout =
      0x7f0a0012; /* R.layout.abc_popup_menu_header_item_layout */


  public static final int abc_popup_menu_item_layout =
      0x7f0a0013; /* R.layout.abc_popup_menu_item_layout */


  public static final int abc_screen_content_include =
      0x7f0a0014; /* R.layout.abc_screen_content_include */


  public static final int abc_screen_simple =
      0x7f0a0015; /* R.layout.abc_screen_simple */


  public static final int abc_screen_simple_overlay_action_mode =
      0x7f0a0016; /* R.layout.abc_screen_simple_overlay_action_mode */


  public static final int abc_screen_toolbar =
      0x7f0a0017; /* R.layout.abc_screen_toolbar */


  public static final int abc_search_dropdown_item_icons_2line =
      0x7f0a0018; /* R.layout.abc_search_dropdown_item_icons_2line */


  public static final int abc_search_view =
      0x7f0a0019; /* R.layout.abc_search_view */


  public static final int abc_select_dialog_material =
      0x7f0a001a; /* R.layout.abc_select_dialog_material */


  public static final int abc_tooltip =
      0x7f0a001b; /* R.layout.abc_tooltip */


  /**
   * Step from 0x7f0a001b to 0x7f0a002a is 15, and the next field is 10 further on, so
   * custom_dialog stands alone between two jumps.
   */
  public static final int custom_dialog =
      0x7f0a002a; /* R.layout.custom_dialog */


  /**
   * Six notification fields run consecutively from 0x7f0a0034 to 0x7f0a0039, 10 above
   * custom_dialog (0x34 - 0x2a = 0xA).
   */
  public static final int notification_action =
      0x7f0a0034; /* R.layout.notification_action */


  public static final int notification_action_tombstone =
      0x7f0a0035; /* R.layout.notification_action_tombstone */


  public static final int notification_template_custom_big =
      0x7f0a0036; /* R.layout.notification_template_custom_big */


  public static final int notification_template_icon_group =
      0x7f0a0037; /* R.layout.notification_template_icon_group */


  public static final int notification_template_part_chronometer =
      0x7f0a0038; /* R.layout.notification_template_part_chronometer */


  public static final int notification_template_part_time =
      0x7f0a0039; /* R.layout.notification_template_part_time */


  /**
   * Jump of 6 after 0x39; the three select_dialog_ fields then take 0x3f, 0x40 and 0x41.
   */
  public static final int select_dialog_item_material =
      0x7f0a003f; /* R.layout.select_dialog_item_material */


  public static final int select_dialog_multichoice_material =
      0x7f0a0040; /* R.layout.select_dialog_multichoice_material */


  public static final int select_dialog_singlechoice_material =
      0x7f0a0041; /* R.layout.select_dialog_singlechoice_material */


  /**
   * Highest layout ID, 0x7f0a0043, two above the value before it, so ID arithmetic across this
   * boundary would also land wrong.
   */
  public static final int support_simple_spinner_dropdown_item =
      0x7f0a0043; /* R.layout.support_simple_spinner_dropdown_item */

}
