/*
 * Small EditText helpers: one switches a field between masked and plain password display, the
 * other edits an Editable in place so a decimal number keeps at most two fractional digits and
 * does not start with the point.
 */
package com.zalveren.library.commonlibrary.utils;

import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Edit工具类
 */

public class EditTextUtils {
    /**
     * 设置密码可见与隐藏
     * @param editText 密码输入框
     * @param isVisible true：可见
     */
    public static void setPasswordVisible(EditText editText, boolean isVisible) {
        // HideReturnsTransformationMethod shows the text unmasked, while
        // PasswordTransformationMethod masks every character.
        if(isVisible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public static void limitDecimalPlaces(Editable editable){
        String s = editable.toString();
        int i = s.indexOf(".");
        if (i < 0) {
            return;
        }
        // A leading point gets a zero in front, so ".5" becomes "0.5".
        if (i == 0){
            editable.insert(0,"0");
            return;
        }
        // Counts the digits after the point. Typing "1.234" gives 5 - 1 - 1 = 3, so the character
        // at index i + 3 is deleted, leaving "1.23".
        if (s.length() - i - 1 > 2) {
            editable.delete(i + 2 + 1, i + 2 + 2);
        }
    }
}
