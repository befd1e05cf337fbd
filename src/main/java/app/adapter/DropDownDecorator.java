/*
 * Hook SpinnerAdapter calls to restyle each drop-down row's label after its text is set.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

public interface DropDownDecorator
{
	public void decorate(Context context, TextView txt, ArrayList<?> items, int pos);
}
