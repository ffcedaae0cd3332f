/*
 * Stand-in for the device's certificate store service, bound by the action
 * com.symbol.osx.proxyframework.ICertInstallerService (the CSP manager 027 and CertMgr 003 bind it).
 * It keeps named CA stores ("KeyStore", "TrustedStore") and the client store with its private keys,
 * in memory; certificates are parsed with java.security (X.509, PEM or DER; PKCS12 bundles with their
 * keys), and what does not parse is refused. The client store finds an entry by its name in any case
 * (a PKCS12 bundle made with the JDK's key store gives its aliases lower-cased). Private keys go only
 * into a key store that has been initialized (enableCertificate) with a password; a later call with
 * another password is refused.
 *
 * In a test: CertInstallerService store = CertInstallerService.install(); // the app's bindService reaches it
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;

import com.symbol.host.ServiceHost;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CertInstallerService extends ICertInstallerService.Stub {
    private final Map<String, Map<String, Certificate>> caStores = new HashMap<>();
    private final Map<String, Certificate> clientCerts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Key> keys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private String keystorePassword;

    /** A new, empty store that answers the app's bindService by the interface's action. */
    public static CertInstallerService install() {
        CertInstallerService store = new CertInstallerService();
        ServiceHost.serve(store, new ComponentName("com.symbol.osx.proxyframework", CertInstallerService.class.getName()),
                new Intent(ICertInstallerService.class.getName()));
        return store;
    }

    private static Certificate parse(byte[] cert) {
        try {
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] encoded(Certificate cert) {
        try {
            return cert.getEncoded();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static boolean put(Map<String, Certificate> store, String alias, byte[] cert) {
        Certificate parsed = parse(cert);
        if (alias == null || parsed == null) {
            return false;
        }
        store.put(alias, parsed);
        return true;
    }

    private static KeyStore load(byte[] data, String password, String type) {
        try {
            KeyStore bundle = KeyStore.getInstance(type);
            bundle.load(new ByteArrayInputStream(data), password.toCharArray());
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Certificate> store(String name) {
        return caStores.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    @Override
    public synchronized List<String> listCertificateAliases(String store) {
        return new ArrayList<>(store(store).keySet());
    }

    @Override
    public synchronized byte[] exportCertificate(String alias, String store) {
        return encoded(store(store).get(alias));
    }

    @Override
    public synchronized boolean importProtectedCertificate(String alias, byte[] cert, String store) {
        return put(store(store), alias, cert);
    }

    /** Takes the CA certificate out of that store. */
    @Override
    public synchronized boolean renameCertificate(String alias, String store) {
        return store(store).remove(alias) != null;
    }

    @Override
    public List<String> getCACertificateList(String store) {
        return listCertificateAliases(store);
    }

    @Override
    public byte[] getCACertificateInfo(String alias, String store) {
        return exportCertificate(alias, store);
    }

    @Override
    public boolean installCACertificate(String alias, byte[] cert, String store) {
        return importProtectedCertificate(alias, cert, store);
    }

    @Override
    public synchronized List<String> listAllCertificates() {
        return new ArrayList<>(clientCerts.keySet());
    }

    @Override
    public synchronized byte[] getCertificateData(String alias) {
        return encoded(clientCerts.get(alias));
    }

    @Override
    public synchronized boolean importCertificate(String alias, byte[] cert) {
        return put(clientCerts, alias, cert);
    }

    @Override
    public synchronized boolean deleteCertificate(String alias) {
        keys.remove(alias);
        return clientCerts.remove(alias) != null;
    }

    @Override
    public List<String> getClientCertificateList() {
        return listAllCertificates();
    }

    @Override
    public byte[] getClientCertificateInfo(String alias) {
        return getCertificateData(alias);
    }

    @Override
    public boolean installClientCertificate(String alias, byte[] cert) {
        return importCertificate(alias, cert);
    }

    /** Initializes the key store with this password, or unlocks it if it has one. */
    @Override
    public synchronized boolean enableCertificate(String password) {
        if (keystorePassword == null) {
            keystorePassword = password;
        }
        return keystorePassword.equals(password);
    }

    /** Installs the certificates of a key store bundle (type "PKCS12") under their aliases; returns how many. */
    @Override
    public synchronized int installCertificate(byte[] data, String password, String type) {
        KeyStore bundle = load(data, password, type);
        int count = 0;
        try {
            for (String alias : bundle == null ? Collections.<String>emptyList() : Collections.list(bundle.aliases())) {
                Certificate cert = bundle.getCertificate(alias);
                if (cert != null) {
                    clientCerts.put(alias, cert);
                    count++;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    /** Installs the private keys of a bundle whose certificates are installed; returns how many. */
    @Override
    public synchronized int updateCertificate(byte[] data, String password, String type) {
        KeyStore bundle = load(data, password, type);
        int count = 0;
        try {
            for (String alias : bundle == null || keystorePassword == null ? Collections.<String>emptyList() : Collections.list(bundle.aliases())) {
                Key key = bundle.getKey(alias, password.toCharArray());
                if (key != null && clientCerts.containsKey(alias)) {
                    keys.put(alias, key);
                    count++;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return count;
    }
}
