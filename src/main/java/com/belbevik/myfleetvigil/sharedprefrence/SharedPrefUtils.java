/*
 * Encrypts string settings with an RSA key pair held in the Android keystore before saving them to
 * the app's default SharedPreferences, and decrypts them on read. The public methods put and get
 * call encryptString or decryptString. Both of those fetch the one keystore entry through
 * getPrivateKey, which calls createKeys to generate the pair the first time the entry is missing.
 * What ends up on disk is Base64 text of the RSA ciphertext, so reading the same key through a
 * plain SharedPreferences call returns that text, not the original value.
 */
package com.belbevik.myfleetvigil.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class SharedPrefUtils {

    /**
     * Alias of the single keystore entry behind every encrypted value. If the entry is deleted,
     * getPrivateKey generates a fresh pair, and values written under the old pair no longer
     * decrypt: decryptString returns null for them.
     */
    private static final String ALIAS = "comman_key_store";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String TYPE_RSA = "RSA";
    /**
     * RSA with PKCS#1 padding encrypts one block, so a value's UTF-8 bytes must fit in the key
     * size less 11 bytes, for example 245 bytes with a 2048-bit key. Longer input fails in
     * encryptString and comes back as null.
     */
    private static final String CYPHER = "RSA/ECB/PKCS1Padding";
    private static final String ENCODING = "UTF-8";
    private static final String TAG = SharedPrefUtils.class.getSimpleName();

    /**
     * A null value goes straight to putString, which removes the key. Because encryptString
     * returns null instead of throwing, a failed encryption also ends as putString(key, null) and
     * drops any earlier value. apply writes asynchronously.
     */
    public static void put(Context context, String key, String value) {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
        if (value == null) {
            s.edit().putString(key, null).apply();
        } else {
            try {
                String key_value = encryptString(context, value);
                s.edit().putString(key, key_value).apply();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String get(Context context, String key, String defaultValue) {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
        String encrypt_key = s.getString(key,defaultValue);
        Log.d("ENCRYPT_PP_KS", encrypt_key);

        // A missing key makes getString return defaultValue, so this test matches and nothing is
        // decrypted. For example, default "" with no entry returns "". Any other stored text is
        // decrypted, and a decryption failure returns null, not the default.
        if (defaultValue.equalsIgnoreCase(encrypt_key)) {
            return defaultValue;
        } else
        {
            String decrypt_key = decryptString(context, encrypt_key);
            Log.d(TAG, "decrypt key " + (decrypt_key != null ? "retrieved" : "null"));
            return decrypt_key;
        }
    }

    private static String encryptString(Context context, String s) {
        String encryptedText = "";
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKey(context);
            if (privateKeyEntry == null) {
                return null;
            }
            PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();
            Cipher inCipher = Cipher.getInstance(CYPHER);
            inCipher.init(Cipher.ENCRYPT_MODE, publicKey);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, inCipher);
            cipherOutputStream.write(s.getBytes(ENCODING));
            // Closing the stream runs the cipher's final step and flushes the ciphertext into
            // outputStream. Reading toByteArray before this would miss the block. Oversized input
            // throws here.
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();
            encryptedText = android.util.Base64.encodeToString(vals, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            // Every failure here, including keystore exceptions thrown by getPrivateKey, is logged
            // and turned into null, so callers never see an exception.
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
        return encryptedText;
    }

    private static String decryptString(Context context, String encryptedText) {
        String text = "";
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKey(context);
            if (privateKeyEntry == null) {
                return null;
            }
            PrivateKey key = privateKeyEntry.getPrivateKey();
            Cipher output = Cipher.getInstance(CYPHER);
            output.init(Cipher.DECRYPT_MODE, key);

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(encryptedText,
                            Base64.DEFAULT)), output);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // The plaintext length isn't known up front, so the bytes are read one at a time into
            // a list and then copied into an array of exactly that size. The result is decoded as
            // UTF-8 to match encryptString.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }
            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i).byteValue();
            }
            text = new String(bytes, 0, bytes.length, ENCODING);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
        return text;
    }

    /**
     * Loading with null initialises the AndroidKeyStore, which takes no stream or password, and
     * getEntry is called with no protection parameter. When the alias is absent, createKeys stores
     * a new pair and a fresh keystore instance is loaded to read it back. Only the two generation
     * exceptions are turned into null here; the rest propagate to the crypto methods, which catch
     * them.
     */
    private static KeyStore.PrivateKeyEntry getPrivateKey(Context context) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException {
        KeyStore ks = KeyStore.getInstance(KEYSTORE);
        ks.load(null);
        KeyStore.Entry entry = ks.getEntry(ALIAS, null);
        if (entry == null) {
            // no key was found, so create one
            Log.w(TAG, "No key found under alias: " + ALIAS);
            Log.w(TAG, "Generating new key...");

            try {

                // If there is no key or the key can't be found, create a new one using this method
                createKeys(context);
                KeyStore _ks = KeyStore.getInstance(KEYSTORE);
                _ks.load(null);
                entry = _ks.getEntry(ALIAS, null);
                if (entry == null) {
                    Log.w(TAG, "Generating new key failed...");
                    return null;
                }


            } catch (NoSuchProviderException e) {
                Log.w(TAG, "Generating new key failed...");
                e.printStackTrace();
                return null;
            } catch (InvalidAlgorithmParameterException e) {
                Log.w(TAG, "Generating new key failed...");
                e.printStackTrace();
                return null;
            }
        }
        // if entry is not a PrivateKey, exit.
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(TAG, "Not an instance of a PrivateKeyEntry");
            Log.w(TAG, "Exiting signData()...");
            return null;
        }
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
        return privateKeyEntry;
    }


    /**
     * generateKeyPair stores the pair in the AndroidKeyStore under ALIAS as a side effect; the
     * returned KeyPair is only logged. The certificate has subject CN=ALIAS and a fixed serial
     * number, and it is valid from the moment of generation for 25 years.
     */
    private static void createKeys(Context context) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {

        // Create a start and end time, for the validity range of the key pair that's about to be
        // generated.
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 25);
        // The KeyPairGeneratorSpec object is how parameters for your key pair are passed
        // to the KeyPairGenerator.

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(ALIAS).setSubject(new X500Principal("CN=" + ALIAS))
                .setSerialNumber(BigInteger.valueOf(1337)).setStartDate(start.getTime()).setEndDate
                        (end.getTime()).build();
        // Initialize a KeyPair generator using the intended algorithm (RSA)
        // and the AndroidKeyStore.
        KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(TYPE_RSA, KEYSTORE);
        kpGenerator.initialize(spec);
        KeyPair kp = kpGenerator.generateKeyPair();
        Log.d(TAG, "Public Key is: " + kp.getPublic().toString());
    }
}
