/* Stand-in for kobjects' Base64 (comes with ksoap2, not served): standard Base64 text. */
package org.kobjects.base64;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
