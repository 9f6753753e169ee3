package cn.com.jalvetix.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps at most the given number of digits after the decimal point in an EditText.
 */
public class TextWatcherUtils implements TextWatcher {

    private EditText editText;
    private int decimals;

    public TextWatcherUtils(EditText editText, int decimals) {
        this.editText = editText;
        this.decimals = decimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf(".");
        if (dot >= 0 && text.length() - dot - 1 > decimals) {
            // Deleting changes the text again; the second pass finds nothing to remove.
            s.delete(dot + decimals + 1, text.length());
        }
    }
}
