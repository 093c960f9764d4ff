/*
 * Input filter that strips newlines, carriage returns and spaces from typed or pasted text.
 */
package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import android.text.InputFilter
import android.text.Spanned

internal object WhitespaceFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String {
        // Deletions have an empty source and return "", so removing text still works; tabs are not
        // removed.
        val sourceStr = source.subSequence(start, end).toString()
        val trimStr = sourceStr.replace("\n".toRegex(), "")
                .replace("\r".toRegex(), "")
                .replace(" ".toRegex(), "")
        return trimStr
    }
}
