/*
 * Integer identifiers for Android resources, grouped by resource type into nested classes laid out
 * like an Android R class; the outer class holds only those groups. The fields are public static
 * but not final, so they are not compile-time constants, cannot serve as switch case labels, and
 * any code in the app could reassign them at runtime.
 */
package com.belnovex.android.ananti;

public final class ResourceIds {

  /**
   * Color entries. A lookup such as Resources.getColor turns one of these numbers into a color
   * value, and a number missing from the app's resource table throws Resources.NotFoundException.
   */
  public static final class color {
    public static int fp_666666 = 2131034240;
    public static int fp_737373 = 2131034241;
    public static int fp_aaaaaa = 2131034242;
    public static int fp_afafaf = 2131034243;
    public static int fp_black = 2131034244;
    public static int fp_transparent = 2131034245;
    public static int fp_white = 2131034246;
    public static int notification_bg_color = 2131034904;
    public static int notification_content_color = 2131034905;
    public static int notification_title_color = 2131034907;
  }

  /**
   * Dimension entries. fp_24dp and finger_notification_horizontal_margin_24dp, for example, carry
   * separate numbers, so they are distinct resources even though both names mention the same size.
   */
  public static final class dimen {
    public static int finger_notification_header_separating_margin = 2131099797;
    public static int finger_notification_horizontal_margin = 2131099798;
    public static int finger_notification_horizontal_margin_24dp = 2131099799;
    public static int finger_notification_horizontal_margin_8dp = 2131099800;
    public static int finger_notification_large_icon_radius = 2131099801;
    public static int finger_notification_margin = 2131099802;
    public static int finger_notification_vertical_margin_16dp = 2131099803;
    public static int finger_notification_vertical_margin_24dp = 2131099804;
    public static int finger_notification_vertical_margin_8dp = 2131099805;
    public static int fp_24dp = 2131099806;
    public static int fp_8dp = 2131099807;
    public static int notification_big_title_text_size = 2131100444;
    public static int notification_content_margin_end = 2131100445;
    public static int notification_extra_spacing = 2131100447;
    public static int notification_messaging_spacing = 2131100452;
    public static int notification_right_icon_size = 2131100453;
    public static int notification_subtext_size = 2131100457;
    public static int notification_text_size = 2131100458;
    public static int notification_title_text_size = 2131100459;
    public static int notification_title_text_size_samsung = 2131100460;
  }

  /**
   * Drawable entries. finger_notification_big_picture_corner has a _samsung counterpart with its
   * own number, so the two can differ in content.
   */
  public static final class drawable {
    public static int finger_notification_big_picture_corner = 2131165340;
    public static int finger_notification_big_picture_corner_samsung = 2131165341;
    public static int finger_notification_full_picture_corner = 2131165342;
    public static int finger_notification_large_icon_corner = 2131165343;
    public static int fp_close_popup = 2131165344;
    public static int notification_dot_view = 2131165439;
    public static int notification_icon_view = 2131165441;
    public static int push_style_indicator = 2131165448;
  }

  /**
   * View id entries. The same name in different groups refers to different resources:
   * id.finger_notification_base and layout.finger_notification_base hold different numbers, so the
   * nested class must match the kind of lookup being made.
   */
  public static final class id {
    public static int btn_close = 2131230820;
    public static int btn_today_close = 2131230821;
    public static int container = 2131230842;
    public static int content_container = 2131230845;
    public static int finger_notification_base = 2131230901;
    public static int imgPicture = 2131230935;
    public static int img_large_icon = 2131230936;
    public static int img_small_icon = 2131230937;
    public static int imgv_close = 2131230939;
    public static int imgv_header_dot = 2131230940;
    public static int imgv_image = 2131230941;
    public static int imgv_subText_dot = 2131230947;
    public static int layout_circle = 2131230960;
    public static int layout_icon = 2131230963;
    public static int layout_sub_contents = 2131230965;
    public static int ll_container = 2131230975;
    public static int ll_date = 2131230976;
    public static int ll_subText = 2131230977;
    public static int rl_container = 2131231099;
    public static int txtBigContents = 2131231215;
    public static int txtContents = 2131231216;
    public static int txtDate = 2131231217;
    public static int txtNumber = 2131231218;
    public static int txtSubText = 2131231219;
    public static int txtTitle = 2131231220;
    public static int txtv_message = 2131231229;
    public static int txtv_title = 2131231236;
    public static int txtv_today_close = 2131231237;
    public static int v_indicator = 2131231244;
  }

  /**
   * Four notification layouts (image, material_base, material_big_picture, material_big_text) each
   * have a _samsung variant with its own number, while finger_notification_base, big_picture and
   * big_text have none; nothing in this class chooses between them.
   */
  public static final class layout {
    public static int finger_notification_base = 2131427383;
    public static int finger_notification_big_picture = 2131427384;
    public static int finger_notification_big_text = 2131427385;
    public static int finger_notification_image = 2131427386;
    public static int finger_notification_image_samsung = 2131427387;
    public static int finger_notification_material_base = 2131427388;
    public static int finger_notification_material_base_samsung = 2131427389;
    public static int finger_notification_material_big_picture = 2131427390;
    public static int finger_notification_material_big_picture_samsung = 2131427391;
    public static int finger_notification_material_big_text = 2131427392;
    public static int finger_notification_material_big_text_samsung = 2131427393;
    public static int fp_center_style_layout = 2131427394;
    public static int fp_modal_style_layout = 2131427395;
    public static int fp_push_style_layout = 2131427396;
  }

  /**
   * Holds a single mipmap entry, the launcher icon.
   */
  public static final class mipmap {
    public static int ic_launcher = 2131558400;
  }

  /**
   * Two string entries, fp_close and fp_today_close; the numbers only identify them, and the text
   * itself lives in the app's string resources.
   */
  public static final class string {
    public static int fp_close = 2131755128;
    public static int fp_today_close = 2131755129;
  }
}
