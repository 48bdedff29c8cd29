/*
 * Hides the soft keyboard shown for an EditText's window, doing nothing when the field, the
 * context or the InputMethodManager is null.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class SoftKeyBordUtils {

    private SoftKeyBordUtils() {
    }

    public static void closeKeybord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
