package com.bridetra.calculator.common;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 (NO_WRAP) of the UTF-8 bytes; decode(encode(s)) gives s back.
 */
public class StringCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
    }
}
