/*
 * TextWatcher that keeps an EditText within maxBytes bytes in the platform default charset by
 * cutting the text whenever a change goes over the limit.
 */
package app.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ByteLengthLimitWatcher implements TextWatcher {

    int maxBytes;
    EditText editText;


    public ByteLengthLimitWatcher(EditText editText, int maxBytes) {
        this.editText = editText;
        this.maxBytes = maxBytes;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.toString().getBytes().length > maxBytes) {
            // Keeps at most length-1 characters; setText re-enters this method, so multi-byte text
            // shrinks pass by pass until it fits, e.g. maxBytes 5 with five two-byte characters
            // goes to 4, 3, then 2 characters (4 bytes).
            int border = Math.min(charSequence.length() - 1, maxBytes);
            editText.setText(charSequence.subSequence(0, border));
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
