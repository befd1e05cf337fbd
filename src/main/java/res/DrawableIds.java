/*
 * Holds fixed integer constants under drawable-style names for other code to reference. The class
 * is abstract, so it is not instantiated directly, and it has no methods.
 */
package res;

public abstract class DrawableIds {

    /**
     * Each value is a compile-time constant, so code that references it gets the number inlined
     * when it is compiled.
     */
    public static final int abc_vector_test           = 0x7f08005b;
    public static final int notification_action_background = 0x7f08007b;
    public static final int notification_bg             = 0x7f08007c;
    public static final int notification_bg_low         = 0x7f08007d;
    public static final int notification_bg_low_normal  = 0x7f08007e;
    public static final int notification_bg_low_pressed = 0x7f08007f;
    public static final int notification_bg_normal      = 0x7f080080;
    public static final int notification_bg_normal_pressed = 0x7f080081;
    public static final int notification_icon_background = 0x7f080082;
    public static final int notification_template_icon_bg = 0x7f080083;
    public static final int notification_template_icon_low_bg = 0x7f080084;
    public static final int notification_tile_bg       = 0x7f080085;
    public static final int notify_panel_notification_icon_bg = 0x7f080086;
}
