/*
 * Builds two small UI pieces: a centred, padded label on a vertical three-stop gradient, and a
 * date picker dialog titled with that label. The dialog is preset from a MyDate, limited by
 * optional bounds, and has a negative button wired to a caller-supplied clear listener.
 */
package app.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

@SuppressWarnings("StaticMethodOnlyUsedInOneClass")
public abstract class UiFactory
{
    public static TextView createStyledLabel(Context context, String title)
    {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The first two stops are equal, so the colour only changes in the lower half of the
        // label.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFFD500, 0xFFFFD500, 0xFFFFAA00});
        background.setCornerRadius(0);
        // Padding is given in raw pixels, while the text size is in dp.
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setText(title);
        textView.setBackground(background);
        return textView;
    }

    public static void showDatePicker(Context context, MyDate myDate, MyDate myDateMin, MyDate myDateMax,
                                      String title, DatePickerDialog.OnDateSetListener dateSetListener,
                                      DialogInterface.OnClickListener clearListener)
    {
        // A MyDate with no date is set to now first, which mutates the caller's object, so the
        // dialog always opens on a date.
        if (myDate.getDate() == null) {
            myDate.setNow();
        }
        DatePickerDialog dpd = new DatePickerDialog(context);
        // DatePicker months are zero-based, so month 3 from getMonthNumber becomes 2.
        dpd.updateDate(myDate.getYear(), myDate.getMonthNumber() - 1, myDate.getDayOfMonth());
        dpd.setOnDateSetListener(dateSetListener);
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, context.getString(R.string.str_filtr_clear), clearListener);
        // Each bound applies only when its MyDate is non-null and holds a date; otherwise that
        // side stays open.
        if (myDateMin != null && myDateMin.getDate() != null) {
            dpd.getDatePicker().setMinDate(myDateMin.getMillis());
        }
        if (myDateMax != null && myDateMax.getDate() != null) {
            dpd.getDatePicker().setMaxDate(myDateMax.getMillis());
        }
        dpd.setCustomTitle(createStyledLabel(context, title));
        dpd.show();
    }
}
