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

    /**
     * Text that encode could not have given, such as plain JSON, is returned as it is. The check
     * re-encodes, because Base64.decode skips characters outside the alphabet.
     */
    public static String decode(String text) {
        try {
            String decoded = new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
            return encode(decoded).equals(text) ? decoded : text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
