/*
 * Holds fixed int identifiers for eight named styles as compile-time constants in an abstract
 * class. Readers get the values inlined, so a change here needs those readers rebuilt.
 */
package app.res.attrs;

public abstract class StyleIds {
    public static final int TextAppearance_Compat_Notification = 0x7f100115;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f100116;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100117;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f100118;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f100119;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f100187;
    public static final int Widget_Compat_NotificationActionText = 0x7f100188;
    public static final int Widget_Support_CoordinatorLayout = 0x7f100189;
}
