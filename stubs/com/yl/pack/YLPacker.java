/*
 * Replacement for the packing library of the data file, the server's answers and the hmac strings.
 * The packed form here is Base64 of UTF-8 text.
 */
package com.yl.pack;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class YLPacker {

    /**
     * @return the text inside a packed string, or null for anything that is not Base64
     */
    public static String unpack(String packed) {
        if (packed == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(packed.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
