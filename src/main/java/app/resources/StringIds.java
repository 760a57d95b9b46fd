/*
 * Supplies string names as fixed int IDs in the 0x7f0dxxxx block, each tagged with the R.string
 * entry it matches. Values climb with name order, in one long consecutive run followed by two
 * isolated fields, and callers read them statically with nothing to initialize or call.
 */
package app.resources;

/**
 * Final and made only of static compile-time constants, so a field can serve as a switch case
 * label and its value is copied into each class that reads it.
 */
public final class StringIds {

  /**
   * Start of 27 consecutive abc_ IDs, 0x7f0d0000 through 0x7f0d001a;
   * abc_toolbar_collapse_description, the last of them, holds offset 0x1a = 26.
   */
  public static final int abc_action_bar_home_description =
      0x7f0d0000; /* R.string.abc_action_bar_home_description */


  public static final int abc_action_bar_up_description =
      0x7f0d0001; /* R.string.abc_action_bar_up_description */


  public static final int abc_action_menu_overflow_description =
      0x7f0d0002; /* R.string.abc_action_menu_overflow_description */


  public static final int abc_action_mode_done =
      0x7f0d0003; /* R.string.abc_action_mode_done */


  public static final int abc_activity_chooser_view_see_all =
      0x7f0d0004; /* R.string.abc_activity_chooser_view_see_all */


  public static final int abc_activitychooserview_choose_application =
      0x7f0d0005; /* R.string.abc_activitychooserview_choose_application */


  /**
   * Name order puts off before on, so abc_capital_off is 0x06 and abc_capital_on 0x07.
   */
  public static final int abc_capital_off =
      0x7f0d0006; /* R.string.abc_capital_off */


  public static final int abc_capital_on =
      0x7f0d0007; /* R.string.abc_capital_on */


  /**
   * The nine shortcut label fields from here to abc_menu_sym_shortcut_label take consecutive
   * values 0x08 through 0x10; abc_prepend_shortcut_label follows at 0x11 because its name sorts
   * after them.
   */
  public static final int abc_menu_alt_shortcut_label =
      0x7f0d0008; /* R.string.abc_menu_alt_shortcut_label */


  public static final int abc_menu_ctrl_shortcut_label =
      0x7f0d0009; /* R.string.abc_menu_ctrl_shortcut_label */


  public static final int abc_menu_delete_shortcut_label =
      0x7f0d000a; /* R.string.abc_menu_delete_shortcut_label */


  public static final int abc_menu_enter_shortcut_label =
      0x7f0d000b; /* R.string.abc_menu_enter_shortcut_label */


  public static final int abc_menu_function_shortcut_label =
      0x7f0d000c; /* R.string.abc_menu_function_shortcut_label */


  public static final int abc_menu_meta_shortcut_label =
      0x7f0d000d; /* R.string.abc_menu_meta_shortcut_label */


  public static final int abc_menu_shift_shortcut_label =
      0x7f0d000e; /* R.string.abc_menu_shift_shortcut_label */


  public static final int abc_menu_space_shortcut_label =
      0x7f0d000f; /* R.string.abc_menu_space_shortcut_label */


  public static final int abc_menu_sym_shortcut_label =
      0x7f0d0010; /* R.string.abc_menu_sym_shortcut_label */


  public static final int abc_prepend_shortcut_label =
      0x7f0d0011; /* R.string.abc_prepend_shortcut_label */


  public static final int abc_search_hint =
      0x7f0d0012; /* R.string.abc_search_hint */


  public static final int abc_searchview_description_clear =
      0x7f0d0013; /* R.string.abc_searchview_description_clear */


  public static final int abc_searchview_description_query =
      0x7f0d0014; /* R.string.abc_searchview_description_query */


  public static final int abc_searchview_description_search =
      0x7f0d0015; /* R.string.abc_searchview_description_search */


  public static final int abc_searchview_description_submit =
      0x7f0d0016; /* R.string.abc_searchview_description_submit */


  public static final int abc_searchview_description_voice =
      0x7f0d0017; /* R.string.abc_searchview_description_voice */


  public static final int abc_shareactionprovider_share_with =
      0x7f0d0018; /* R.string.abc_shareactionprovider_share_with */


  public static final int abc_shareactionprovider_share_with_application =
      0x7f0d0019; /* R.string.abc_shareactionprovider_share_with_application */


  public static final int abc_toolbar_collapse_description =
      0x7f0d001a; /* R.string.abc_toolbar_collapse_description */


  /**
   * Jump from 0x7f0d001a to 0x7f0d0103, a step of 233 (0x103 - 0x1a = 0xE9), the widest gap in
   * this class.
   */
  public static final int search_menu_title =
      0x7f0d0103; /* R.string.search_menu_title */


  /**
   * Highest string ID, six above search_menu_title (0x109 - 0x103), and still a positive int
   * because the leading hex digit is 7.
   */
  public static final int status_bar_notification_info_overflow =
      0x7f0d0109; /* R.string.status_bar_notification_info_overflow */

}
