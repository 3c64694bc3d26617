/*
 * Converts text to and from application/x-www-form-urlencoded form and returns the result as UTF-8
 * bytes.
 */
package lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** URL-encodes text for storage, and back. */
public class UrlEncoder {

    /**
     * A space becomes "+" and other reserved characters become %XX escapes; "a b!" gives the bytes
     * of "a+b%21".
     */
    public static byte[] encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only satisfies
            // the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encode: "a+b%21" gives the bytes of "a b!". A malformed % escape makes URLDecoder
     * throw IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
