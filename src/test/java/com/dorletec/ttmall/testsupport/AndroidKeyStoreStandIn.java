/*
 * A JCA Provider named "AndroidKeyStore" that supplies two services: a KeyStore and an RSA
 * KeyPairGenerator. The generator must first be initialized with a KeyGenParameterSpec. Its
 * generateKeyPair makes a 2048-bit RSA pair with the JDK's SunRsaSign provider and files it in the
 * static KEYS map under that spec's alias. The KeyStore reads the same map: it returns private
 * keys by alias and lists, counts and deletes aliases. It holds no certificates and refuses direct
 * entry writes. install() registers this provider and Bouncy Castle, each only if missing.
 */
package com.dorletec.ttmall.testsupport;

import android.security.keystore.KeyGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host stand-in (test sources): the "AndroidKeyStore" that a device has and Robolectric lacks. It
 * keeps RSA key pairs in memory under the alias of the KeyGenParameterSpec they were made for, and
 * hands back their private keys. The RSA/PSS signatures the app asks for come from Bouncy Castle.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    /**
     * Used both as the provider name and as the KeyStore type, so
     * KeyStore.getInstance("AndroidKeyStore") finds Store.
     */
    private static final String NAME = "AndroidKeyStore";
    /**
     * Static, so it is shared by every Generator, every Store and any provider instance; the
     * concurrent map lets keys be made and looked up from different threads. Pairs stay until
     * deleted or the JVM ends.
     */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super(NAME, 1.0, "in-memory Android key store for the host");
        // newInstance is overridden, so the JCA gets the nested classes directly instead of
        // loading them from the class name it was given.
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        // Registered under this provider only: RSA requested from "AndroidKeyStore" gets
        // Generator, while RSA from other providers is unaffected.
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    /**
     * Repeated calls add nothing, since each provider is added only when none of its name is
     * registered; addProvider puts it last in the preference order.
     */
    public static void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    static final class Generator extends KeyPairGeneratorSpi {
        /**
         * Set by initialize and read by generateKeyPair, so each instance files its pairs under
         * the alias of its last spec.
         */
        private String alias;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any spec other than KeyGenParameterSpec fails here with a ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // A size alone gives no alias to store the pair under, so this form is refused.
            throw new UnsupportedOperationException("an alias is needed");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // SunRsaSign is named explicitly, so the request cannot resolve back to this
                // provider's own RSA generator.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                // Replaces any earlier pair under the same alias; with no alias set,
                // ConcurrentHashMap rejects the null key and the exception is wrapped below.
                KEYS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            // An unknown alias gives null; the password is ignored.
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates are kept, so the chain, certificate and creation-date lookups all
            // answer null.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries come only from Generator; every write through the KeyStore API is refused.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the live key set, so aliases added or removed during the walk may or may
            // not appear.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored alias holds a key, so this answers the same as engineContainsAlias.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is written: the map is the only storage and lives only in memory.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Nothing is read, so KeyStore.load(null, null) only marks the store ready for use.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
