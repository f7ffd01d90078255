/*
 * Turns bytes into a single line of Base64 text with no line breaks.
 */
package com.talvalio.kzjs.utils.system;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
