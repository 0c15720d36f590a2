/*
 * Registers a JCA Provider named "AndroidKeyStore" that offers a KeyStore and an RSA
 * KeyPairGenerator, both backed by the static PAIRS map. The generator takes the alias from a
 * KeyPairGeneratorSpec, makes a real 2048-bit pair with the JDK's SunRsaSign provider and stores
 * it under that alias. The store then answers lookups for the alias with the private key and a
 * one-element chain holding a Cert around the public key. Call install() before the code under
 * test asks for the provider. Call uninstall() afterwards; it also empties the map, so keys do not
 * outlive a test.
 */
package com.belbevik.myfleetvigil.sharedprefrence;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.security.KeyPairGeneratorSpec;

/**
 * Test fixture: the JVM host has no "AndroidKeyStore" provider, so this one keeps the RSA pairs
 * that KeyPairGenerator("RSA", "AndroidKeyStore") makes in memory under their alias, and hands them
 * out as private key entries, which is all SharedPrefUtils uses of the Android keystore.
 */
final class FakeAndroidKeyStore extends Provider {
    /**
     * Static because the provider makes a new Generator or Store on each getInstance call, and
     * these instances must all see the same keys.
     */
    private static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

    static void install() {
        // Security.addProvider appends the provider at the lowest priority. If a provider with
        // this name is already installed, it returns -1 and adds nothing.
        Security.addProvider(new FakeAndroidKeyStore());
    }

    static void uninstall() {
        // Removal is by name, so it takes out whichever provider is registered as
        // "AndroidKeyStore"; clearing PAIRS lets the next install start empty.
        Security.removeProvider("AndroidKeyStore");
        PAIRS.clear();
    }

    private FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory Android keystore for tests");
        // The anonymous Service overrides newInstance to construct Store directly, instead of the
        // default reflective construction from the class name.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        // Registered under algorithm "RSA", so KeyPairGenerator.getInstance("RSA",
        // "AndroidKeyStore") resolves here; no other algorithm is offered.
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        /**
         * Ignored: the key size is fixed at 2048 in generateKeyPair regardless of what the caller
         * passes.
         */
        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // The cast requires a KeyPairGeneratorSpec; any other spec type throws
            // ClassCastException. The alias the spec carries becomes the map key.
            alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // The key material comes from the JDK's own SunRsaSign implementation at 2048
                // bits, whatever size the caller initialised with.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                // Generating again under the same alias replaces the earlier pair.
                PAIRS.put(alias, pair);
                return pair;
            } catch (GeneralSecurityException e) {
                // Checked failures, such as SunRsaSign being unavailable, are wrapped because
                // generateKeyPair cannot declare them.
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Store extends KeyStoreSpi {
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            // A null chain means the alias is unknown, so getEntry returns null for it instead of
            // throwing.
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : new KeyStore.PrivateKeyEntry(PAIRS.get(alias).getPrivate(), chain);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyPair pair = PAIRS.get(alias);
            // Each call builds a new Cert, so two chains for the same alias are equal in content
            // but not the same objects.
            return pair == null ? null : new Certificate[] { new Cert(pair.getPublic()) };
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = PAIRS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        // The rest: a store that is loaded from nothing and written only by the generator.
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public boolean engineContainsAlias(String alias) { return PAIRS.containsKey(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return PAIRS.containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(PAIRS.keySet()); }
        @Override public int engineSize() { return PAIRS.size(); }
        /**
         * Only chains are answered; a single-certificate lookup returns null even for a known
         * alias.
         */
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineDeleteEntry(String alias) { PAIRS.remove(alias); }
        /**
         * Importing a key through setEntry or setKeyEntry reaches these methods and throws
         * UnsupportedOperationException.
         */
        @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    /** A certificate that only carries the public key. */
    static final class Cert extends Certificate {
        private final PublicKey key;

        Cert(PublicKey key) {
            // "X.509" is only the type label the Certificate base class reports.
            super("X.509");
            this.key = key;
        }

        @Override public PublicKey getPublicKey() { return key; }
        /**
         * The encoding is the bare public key, not a certificate structure, so it cannot be parsed
         * back as an X.509 certificate.
         */
        @Override public byte[] getEncoded() { return key.getEncoded(); }
        @Override public void verify(PublicKey publicKey) { }
        @Override public void verify(PublicKey publicKey, String sigProvider) { }
        @Override public String toString() { return "certificate of an " + key.getAlgorithm() + " key"; }
    }
}
