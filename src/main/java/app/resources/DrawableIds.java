/*
 * Maps drawable names to fixed int IDs, one public static final field each, with a trailing
 * comment naming the R.drawable entry the value matches. The class has no methods and no mutable
 * state, so code simply reads a field by name and passes the int on wherever a drawable ID is
 * expected. Fields are ordered by name and their values rise in that same order, all inside the
 * 0x7f06xxxx block, but the numbering jumps between name groups. Each initializer is a constant
 * expression, so the Java compiler copies the value into every class that reads it, and a changed
 * value reaches a caller only after that caller is recompiled.
 */
package app.resources;

/**
 * Declared final so no subclass can add or shadow IDs; every field is static, so reading one never
 * needs an instance.
 */
public final class DrawableIds {

  /**
   * Lowest value in the class and the start of an unbroken run: the 86 abc_ fields take 0x7f060000
   * through 0x7f060055 one step apart, so within this run a field's offset equals its position
   * minus one, e.g. abc_btn_check_material is the fourth field and holds 0x7f060003.
   */
  public static final int abc_ab_share_pack_mtrl_alpha =
      0x7f060000; /* R.drawable.abc_ab_share_pack_mtrl_alpha */


  public static final int abc_action_bar_item_background_material =
      0x7f060001; /* R.drawable.abc_action_bar_item_background_material */


  public static final int abc_btn_borderless_material =
      0x7f060002; /* R.drawable.abc_btn_borderless_material */


  public static final int abc_btn_check_material =
      0x7f060003; /* R.drawable.abc_btn_check_material */


  public static final int abc_btn_check_material_anim =
      0x7f060004; /* R.drawable.abc_btn_check_material_anim */


  /**
   * The numeric suffixes in these names do not carry into the IDs: _000 and _015 differ by 15 in
   * the name but their values, 0x7f060005 and 0x7f060006, differ by one.
   */
  public static final int abc_btn_check_to_on_mtrl_000 =
      0x7f060005; /* R.drawable.abc_btn_check_to_on_mtrl_000 */


  public static final int abc_btn_check_to_on_mtrl_015 =
      0x7f060006; /* R.drawable.abc_btn_check_to_on_mtrl_015 */


  public static final int abc_btn_colored_material =
      0x7f060007; /* R.drawable.abc_btn_colored_material */


  public static final int abc_btn_default_mtrl_shape =
      0x7f060008; /* R.drawable.abc_btn_default_mtrl_shape */


  public static final int abc_btn_radio_material =
      0x7f060009; /* R.drawable.abc_btn_radio_material */


  public static final int abc_btn_radio_material_anim =
      0x7f06000a; /* R.drawable.abc_btn_radio_material_anim */


  public static final int abc_btn_radio_to_on_mtrl_000 =
      0x7f06000b; /* R.drawable.abc_btn_radio_to_on_mtrl_000 */


  public static final int abc_btn_radio_to_on_mtrl_015 =
      0x7f06000c; /* R.drawable.abc_btn_radio_to_on_mtrl_015 */


  /**
   * Same pattern as the check animation frames above: suffixes 00001 and 00012 map to the adjacent
   * values 0x7f06000d and 0x7f06000e.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 =
      0x7f06000d; /* R.drawable.abc_btn_switch_to_on_mtrl_00001 */


  public static final int abc_btn_switch_to_on_mtrl_00012 =
      0x7f06000e; /* R.drawable.abc_btn_switch_to_on_mtrl_00012 */


  public static final int abc_cab_background_internal_bg =
      0x7f06000f; /* R.drawable.abc_cab_background_internal_bg */


  public static final int abc_cab_background_top_material =
      0x7f060010; /* R.drawable.abc_cab_background_top_material */


  public static final int abc_cab_background_top_mtrl_alpha =
      0x7f060011; /* R.drawable.abc_cab_background_top_mtrl_alpha */


  public static final int abc_control_background_material =
      0x7f060012; /* R.drawable.abc_control_background_material */


  public static final int abc_dialog_material_background =
      0x7f060013; /* R.drawable.abc_dialog_material_background */


  public static final int abc_edit_text_material =
      0x7f060014; /* R.drawable.abc_edit_text_material */


  public static final int abc_ic_ab_back_material =
      0x7f060015; /* R.drawable.abc_ic_ab_back_material */


  public static final int abc_ic_arrow_drop_right_black_24dp =
      0x7f060016; /* R.drawable.abc_ic_arrow_drop_right_black_24dp */


  public static final int abc_ic_clear_material =
      0x7f060017; /* R.drawable.abc_ic_clear_material */


  public static final int abc_ic_commit_search_api_mtrl_alpha =
      0x7f060018; /* R.drawable.abc_ic_commit_search_api_mtrl_alpha */


  public static final int abc_ic_go_search_api_material =
      0x7f060019; /* R.drawable.abc_ic_go_search_api_material */


  public static final int abc_ic_menu_copy_mtrl_am_alpha =
      0x7f06001a; /* R.drawable.abc_ic_menu_copy_mtrl_am_alpha */


  public static final int abc_ic_menu_cut_mtrl_alpha =
      0x7f06001b; /* R.drawable.abc_ic_menu_cut_mtrl_alpha */


  public static final int abc_ic_menu_overflow_material =
      0x7f06001c; /* R.drawable.abc_ic_menu_overflow_material */


  public static final int abc_ic_menu_paste_mtrl_am_alpha =
      0x7f06001d; /* R.drawable.abc_ic_menu_paste_mtrl_am_alpha */


  public static final int abc_ic_menu_selectall_mtrl_alpha =
      0x7f06001e; /* R.drawable.abc_ic_menu_selectall_mtrl_alpha */


  public static final int abc_ic_menu_share_mtrl_alpha =
      0x7f06001f; /* R.drawable.abc_ic_menu_share_mtrl_alpha */


  public static final int abc_ic_search_api_material =
      0x7f060020; /* R.drawable.abc_ic_search_api_material */


  /**
   * Sorting is purely by name, so the three full-star sizes take 0x21 to 0x23 and the half-star
   * sizes 0x24 to 0x26 rather than interleaving by size.
   */
  public static final int abc_ic_star_black_16dp =
      0x7f060021; /* R.drawable.abc_ic_star_black_16dp */


  public static final int abc_ic_star_black_36dp =
      0x7f060022; /* R.drawable.abc_ic_star_black_36dp */


  public static final int abc_ic_star_black_48dp =
      0x7f060023; /* R.drawable.abc_ic_star_black_48dp */


  public static final int abc_ic_star_half_black_16dp =
      0x7f060024; /* R.drawable.abc_ic_star_half_black_16dp */


  public static final int abc_ic_star_half_black_36dp =
      0x7f060025; /* R.drawable.abc_ic_star_half_black_36dp */


  public static final int abc_ic_star_half_black_48dp =
      0x7f060026; /* R.drawable.abc_ic_star_half_black_48dp */


  public static final int abc_ic_voice_search_api_material =
      0x7f060027; /* R.drawable.abc_ic_voice_search_api_material */


  public static final int abc_item_background_holo_dark =
      0x7f060028; /* R.drawable.abc_item_background_holo_dark */


  public static final int abc_item_background_holo_light =
      0x7f060029; /* R.drawable.abc_item_background_holo_light */


  public static final int abc_list_divider_material =
      0x7f06002a; /* R.drawable.abc_list_divider_material */


  public static final int abc_list_divider_mtrl_alpha =
      0x7f06002b; /* R.drawable.abc_list_divider_mtrl_alpha */


  public static final int abc_list_focused_holo =
      0x7f06002c; /* R.drawable.abc_list_focused_holo */


  public static final int abc_list_longpressed_holo =
      0x7f06002d; /* R.drawable.abc_list_longpressed_holo */


  public static final int abc_list_pressed_holo_dark =
      0x7f06002e; /* R.drawable.abc_list_pressed_holo_dark */


  public static final int abc_list_pressed_holo_light =
      0x7f06002f; /* R.drawable.abc_list_pressed_holo_light */


  /**
   * The transition selectors sit between the pressed and disabled entries purely because of name
   * order; the dark and light variants keep adjacent values 0x30 and 0x31.
   */
  public static final int abc_list_selector_background_transition_holo_dark =
      0x7f060030; /* R.drawable.abc_list_selector_background_transition_holo_dark */


  public static final int abc_list_selector_background_transition_holo_light =
      0x7f060031; /* R.drawable.abc_list_selector_background_transition_holo_light */


  public static final int abc_list_selector_disabled_holo_dark =
      0x7f060032; /* R.drawable.abc_list_selector_disabled_holo_dark */


  public static final int abc_list_selector_disabled_holo_light =
      0x7f060033; /* R.drawable.abc_list_selector_disabled_holo_light */


  public static final int abc_list_selector_holo_dark =
      0x7f060034; /* R.drawable.abc_list_selector_holo_dark */


  public static final int abc_list_selector_holo_light =
      0x7f060035; /* R.drawable.abc_list_selector_holo_light */


  public static final int abc_menu_hardkey_panel_mtrl_mult =
      0x7f060036; /* R.drawable.abc_menu_hardkey_panel_mtrl_mult */


  public static final int abc_popup_background_mtrl_mult =
      0x7f060037; /* R.drawable.abc_popup_background_mtrl_mult */


  public static final int abc_ratingbar_indicator_material =
      0x7f060038; /* R.drawable.abc_ratingbar_indicator_material */


  public static final int abc_ratingbar_material =
      0x7f060039; /* R.drawable.abc_ratingbar_material */


  public static final int abc_ratingbar_small_material =
      0x7f06003a; /* R.drawable.abc_ratingbar_small_material */


  public static final int abc_scrubber_control_off_mtrl_alpha =
      0x7f06003b; /* R.drawable.abc_scrubber_control_off_mtrl_alpha */


  public static final int abc_scrubber_control_to_pressed_mtrl_000 =
      0x7f06003c; /* R.drawable.abc_scrubber_control_to_pressed_mtrl_000 */


  public static final int abc_scrubber_control_to_pressed_mtrl_005 =
      0x7f06003d; /* R.drawable.abc_scrubber_control_to_pressed_mtrl_005 */


  public static final int abc_scrubber_primary_mtrl_alpha =
      0x7f06003e; /* R.drawable.abc_scrubber_primary_mtrl_alpha */


  public static final int abc_scrubber_track_mtrl_alpha =
      0x7f06003f; /* R.drawable.abc_scrubber_track_mtrl_alpha */


  public static final int abc_seekbar_thumb_material =
      0x7f060040; /* R.drawable.abc_seekbar_thumb_material */


  public static final int abc_seekbar_tick_mark_material =
      0x7f060041; /* R.drawable.abc_seekbar_tick_mark_material */


  public static final int abc_seekbar_track_material =
      0x7f060042; /* R.drawable.abc_seekbar_track_material */


  public static final int abc_spinner_mtrl_am_alpha =
      0x7f060043; /* R.drawable.abc_spinner_mtrl_am_alpha */


  public static final int abc_spinner_textfield_background_material =
      0x7f060044; /* R.drawable.abc_spinner_textfield_background_material */


  public static final int abc_switch_thumb_material =
      0x7f060045; /* R.drawable.abc_switch_thumb_material */


  public static final int abc_switch_track_mtrl_alpha =
      0x7f060046; /* R.drawable.abc_switch_track_mtrl_alpha */


  public static final int abc_tab_indicator_material =
      0x7f060047; /* R.drawable.abc_tab_indicator_material */


  public static final int abc_tab_indicator_mtrl_alpha =
      0x7f060048; /* R.drawable.abc_tab_indicator_mtrl_alpha */


  public static final int abc_text_cursor_material =
      0x7f060049; /* R.drawable.abc_text_cursor_material */


  public static final int abc_text_select_handle_left_mtrl_dark =
      0x7f06004a; /* R.drawable.abc_text_select_handle_left_mtrl_dark */


  public static final int abc_text_select_handle_left_mtrl_light =
      0x7f06004b; /* R.drawable.abc_text_select_handle_left_mtrl_light */


  public static final int abc_text_select_handle_middle_mtrl_dark =
      0x7f06004c; /* R.drawable.abc_text_select_handle_middle_mtrl_dark */


  public static final int abc_text_select_handle_middle_mtrl_light =
      0x7f06004d; /* R.drawable.abc_text_select_handle_middle_mtrl_light */


  public static final int abc_text_select_handle_right_mtrl_dark =
      0x7f06004e; /* R.drawable.abc_text_select_handle_right_mtrl_dark */


  public static final int abc_text_select_handle_right_mtrl_light =
      0x7f06004f; /* R.drawable.abc_text_select_handle_right_mtrl_light */


  public static final int abc_textfield_activated_mtrl_alpha =
      0x7f060050; /* R.drawable.abc_textfield_activated_mtrl_alpha */


  public static final int abc_textfield_default_mtrl_alpha =
      0x7f060051; /* R.drawable.abc_textfield_default_mtrl_alpha */


  public static final int abc_textfield_search_activated_mtrl_alpha =
      0x7f060052; /* R.drawable.abc_textfield_search_activated_mtrl_alpha */


  public static final int abc_textfield_search_default_mtrl_alpha =
      0x7f060053; /* R.drawable.abc_textfield_search_default_mtrl_alpha */


  public static final int abc_textfield_search_material =
      0x7f060054; /* R.drawable.abc_textfield_search_material */


  /**
   * Last of the unbroken abc_ run at 0x7f060055; the next field is 0x7f060064, a step of 15 (0x64
   * - 0x55 = 0xF), so an ID here must never be derived by adding one to a neighbour.
   */
  public static final int abc_vector_test =
      0x7f060055; /* R.drawable.abc_vector_test */


  /**
   * The four btn_checkbox_ fields are consecutive, 0x7f060064 through 0x7f060067, checked and
   * unchecked states alternating with their transition animations in name order.
   */
  public static final int btn_checkbox_checked_mtrl =
      0x7f060064; /* R.drawable.btn_checkbox_checked_mtrl */


  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation =
      0x7f060065; /* R.drawable.btn_checkbox_checked_to_unchecked_mtrl_animation */


  public static final int btn_checkbox_unchecked_mtrl =
      0x7f060066; /* R.drawable.btn_checkbox_unchecked_mtrl */


  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation =
      0x7f060067; /* R.drawable.btn_checkbox_unchecked_to_checked_mtrl_animation */


  /**
   * Jump from 0x7f060067 to 0x7f060079, a step of 18 (0x79 - 0x67 = 0x12); the four btn_radio_
   * fields then run consecutively to 0x7f06007c.
   */
  public static final int btn_radio_off_mtrl =
      0x7f060079; /* R.drawable.btn_radio_off_mtrl */


  public static final int btn_radio_off_to_on_mtrl_animation =
      0x7f06007a; /* R.drawable.btn_radio_off_to_on_mtrl_animation */


  public static final int btn_radio_on_mtrl =
      0x7f06007b; /* R.drawable.btn_radio_on_mtrl */


  public static final int btn_radio_on_to_off_mtrl_animation =
      0x7f06007c; /* R.drawable.btn_radio_on_to_off_mtrl_animation */


  /**
   * Largest jump in this class: 0x7f06007c to 0x7f060140 is 196 (0x140 - 0x7c = 0xC4), after which
   * twelve notification fields run consecutively up to 0x7f06014b.
   */
  public static final int notification_action_background =
      0x7f060140; /* R.drawable.notification_action_background */


  public static final int notification_bg =
      0x7f060141; /* R.drawable.notification_bg */


  public static final int notification_bg_low =
      0x7f060142; /* R.drawable.notification_bg_low */


  /**
   * The low-priority background group, notification_bg_low, _low_normal and _low_pressed, takes
   * three adjacent values 0x142 to 0x144 because those names sort together.
   */
  public static final int notification_bg_low_normal =
      0x7f060143; /* R.drawable.notification_bg_low_normal */


  public static final int notification_bg_low_pressed =
      0x7f060144; /* R.drawable.notification_bg_low_pressed */


  public static final int notification_bg_normal =
      0x7f060145; /* R.drawable.notification_bg_normal */


  public static final int notification_bg_normal_pressed =
      0x7f060146; /* R.drawable.notification_bg_normal_pressed */


  public static final int notification_icon_background =
      0x7f060147; /* R.drawable.notification_icon_background */


  /**
   * The two template icon backgrounds are adjacent at 0x148 and 0x149 only by name order; the
   * plain and low variants share no other numeric relation.
   */
  public static final int notification_template_icon_bg =
      0x7f060148; /* R.drawable.notification_template_icon_bg */


  public static final int notification_template_icon_low_bg =
      0x7f060149; /* R.drawable.notification_template_icon_low_bg */


  public static final int notification_tile_bg =
      0x7f06014a; /* R.drawable.notification_tile_bg */


  public static final int notify_panel_notification_icon_bg =
      0x7f06014b; /* R.drawable.notify_panel_notification_icon_bg */


  /**
   * Jump from 0x7f06014b to 0x7f0601b2, a step of 103 (0x1b2 - 0x14b = 0x67); the tooltip pair are
   * the two highest values in the class.
   */
  public static final int tooltip_frame_dark =
      0x7f0601b2; /* R.drawable.tooltip_frame_dark */


  /**
   * Highest drawable ID; its leading hex digit is 7, so the sign bit is clear and every value here
   * is a positive int, and since the values strictly ascend no two are equal, which lets them
   * stand as distinct case labels in one switch.
   */
  public static final int tooltip_frame_light =
      0x7f0601b3; /* R.drawable.tooltip_frame_light */

}
