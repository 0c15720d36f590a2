/*
 * Computes an HMAC-SHA256 tag of a string under a string key and returns its 32 bytes as 64
 * lowercase hex characters.
 */
package com.belbevik.myfleetvigil.SHA_Encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHAEncryption {

    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

    private String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            // %02x prints each byte unsigned and zero-padded, so -1 becomes "ff" and 10 becomes
            // "0a".
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }

    public String calculateRFC2104HMAC(String data, String key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        // key.getBytes() and data.getBytes() both use the platform default charset.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        mac.init(signingKey);
        return toHexString(mac.doFinal(data.getBytes()));
    }

    public void main(String[] args) throws Exception {}
}
