package com.symbol.mxmf.csp.certmgr;

import com.symbol.host.ServiceHost;
import com.symbol.host.clock.ShadowClockAlarmManager;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.proxyframework.ICertInstallerService;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CertMgr requests from a client through MxFrameworkService, the CSP manager and the CSP's binder to the certificate store. */
@RunWith(RobolectricTestRunner.class)
public class CertMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.certmgr";

    private IMxFrameworkService2 mx;
    private ICertInstallerService store;
    private KeyStore.PrivateKeyEntry cert;

    /** The device boots with CertMgr as a system app; the CSP manager registers it from its built-in list. */
    static IMxFrameworkService2 boot() {
        FrameworkHost.start(PKG, MxCertManagerService.class);
        return FrameworkHost.client();
    }

    static String request(String action, String... parms) {
        StringBuilder details = new StringBuilder();
        for (int i = 0; i < parms.length; i += 2) {
            details.append("<parm name=\"" + parms[i] + "\" value=\"" + parms[i + 1] + "\"/>");
        }
        return "<wap-provisioningdoc><characteristic type=\"CertMgr\" version=\"4.2\"><parm name=\"CertAction\" value=\""
                + action + "\"/><characteristic type=\"CertDetails\">" + details + "</characteristic></characteristic></wap-provisioningdoc>";
    }

    /** A self-signed certificate that is valid for a year from notBefore, with its private key. */
    static KeyStore.PrivateKeyEntry certificate(long notBefore) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=test");
        cert.setSerialNumber(BigInteger.ONE);
        cert.setIssuerDN(name);
        cert.setSubjectDN(name);
        cert.setNotBefore(new Date(notBefore));
        cert.setNotAfter(new Date(notBefore + 365L * 86400000));
        cert.setPublicKey(pair.getPublic());
        cert.setSignatureAlgorithm("SHA256withECDSA");
        return new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] {cert.generate(pair.getPrivate())});
    }

    static String pem(Certificate cert) throws Exception {
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
    }

    static String file(byte[] data) throws Exception {
        File file = File.createTempFile("cert", null, FrameworkHost.DEVICE);
        Files.write(file.toPath(), data);
        return file.getPath();
    }

    static String p12File(KeyStore.PrivateKeyEntry entry, String password) throws Exception {
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(null, null);
        p12.setKeyEntry("bundle", entry.getPrivateKey(), password.toCharArray(), entry.getCertificateChain());
        File file = File.createTempFile("cert", ".p12", FrameworkHost.DEVICE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            p12.store(out, password.toCharArray());
        }
        return file.getPath();
    }

    @Before
    public void setUp() throws Exception {
        mx = boot();
        store = CertServiceHelper.certInstaller;
        cert = certificate(System.currentTimeMillis() - 1000);
    }

    @Test
    public void installsCaCertificateGivenInTheRequestInKeyAndTrustedStore() throws Exception {
        String request = request("1", "CertAlias", "ca", "CertType", "5",
                "PemFileCA", pem(cert.getCertificate()).replace("\r", "&#13;").replace("\n", "&#10;"));

        assertEquals(request, mx.processXml(request));

        assertArrayEquals(cert.getCertificate().getEncoded(), store.exportCertificate("ca", "KeyStore"));
        assertArrayEquals(cert.getCertificate().getEncoded(), store.exportCertificate("ca", "TrustedStore"));
    }

    @Test
    public void installsClientPemFromAFile() throws Exception {
        String request = request("1", "CertAlias", "client", "CertType", "6", "CertMethod", "2",
                "CertFileClient", file(pem(cert.getCertificate()).getBytes()));

        assertEquals(request, mx.processXml(request));

        assertArrayEquals(cert.getCertificate().getEncoded(), store.getCertificateData("client"));
    }

    @Test
    public void initializesKeystoreOnceWithItsPassword() throws Exception {
        assertEquals(request("4", "KeystorePassword", "ks"), mx.processXml(request("4", "KeystorePassword", "ks")));

        assertTrue(mx.processXml(request("4", "KeystorePassword", "other")).contains("desc=\"Cannot Initialize Keystore\""));
        assertTrue(store.enableCertificate("ks"));
    }

    @Test
    public void installsPfxWithItsPrivateKeyOnlyIntoAnInitializedKeystoreAndUninstallsItByItsName() throws Exception {
        String request = request("1", "CertAlias", "WifiClient", "CertType", "8", "CertMethod", "2", "PfxFile", p12File(cert, "pw"),
                "PrivateKeyPassword", "pw");
        assertTrue(mx.processXml(request).contains("desc=\"Install private key fail\""));
        mx.processXml(request("4", "KeystorePassword", "ks"));

        assertEquals(request, mx.processXml(request));

        assertArrayEquals(cert.getCertificate().getEncoded(), store.getCertificateData("WifiClient"));
        assertEquals(request("2", "CertAlias", "WifiClient", "CertType", "8"), mx.processXml(request("2", "CertAlias", "WifiClient", "CertType", "8")));
        assertEquals(List.of(), store.listAllCertificates());
    }

    @Test
    public void uninstallsByAlias() throws Exception {
        String file = file(pem(cert.getCertificate()).getBytes());
        mx.processXml(request("1", "CertAlias", "ca", "CertType", "5", "CertMethod", "2", "CertFileCA", file));
        mx.processXml(request("1", "CertAlias", "client", "CertType", "6", "CertMethod", "2", "PemFileClient", file));

        assertEquals(request("2", "CertAlias", "ca", "CertType", "5"), mx.processXml(request("2", "CertAlias", "ca", "CertType", "5")));
        // Without a type every store is tried.
        assertEquals(request("2", "CertAlias", "client"), mx.processXml(request("2", "CertAlias", "client")));

        assertEquals(List.of(), store.listCertificateAliases("KeyStore"));
        assertEquals(List.of(), store.listCertificateAliases("TrustedStore"));
        assertEquals(List.of(), store.listAllCertificates());
        assertTrue(mx.processXml(request("2", "CertAlias", "client")).contains("desc=\"Cannot uninstall certificate or alias not exist\""));
        assertTrue(mx.processXml(request("2", "CertAlias", "ca", "CertType", "6")).contains("desc=\"Cannot uninstall certificate or certificate not exist\""));
    }

    @Test
    public void answersVersion() throws Exception {
        assertEquals("<wap-provisioningdoc><characteristic type=\"CertMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.2\"/>"
                + "</characteristic></wap-provisioningdoc>", mx.processXml("<wap-provisioningdoc><characteristic type=\"CertMgr\">"
                + "<parm-query name=\"Version\"/></characteristic></wap-provisioningdoc>"));
    }

    @Test
    public void refusesBadCertificatesAndPasswords() throws Exception {
        assertTrue(mx.processXml(request("1", "CertAlias", "ca", "CertType", "5", "CertMethod", "2", "PemFileCA", file("no cert".getBytes())))
                .contains("desc=\"Cannot install CA cerificate in KeyStore or TrustedStore\""));
        assertTrue(mx.processXml(request("1", "CertAlias", "client", "CertType", "6", "CertMethod", "2", "CertFileClient", "/missing"))
                .contains("<parm-error name=\"CertFileClient\" value=\"/missing\" desc=\"Cannot read cert file\"/>"));
        mx.processXml(request("4", "KeystorePassword", "ks"));
        assertTrue(mx.processXml(request("1", "CertAlias", "pfx", "CertType", "10", "CertMethod", "2", "Pkcs12File", p12File(cert, "pw"),
                "PrivateKeyPassword", "wrong")).contains("desc=\"Install PFX/P12/PKCS12 cert fail\""));
        assertEquals(List.of(), store.listCertificateAliases("KeyStore"));
        assertEquals(List.of(), store.listAllCertificates());
    }

    @Test
    public void refusesReservedAliasAndUnsupportedTypeOrAction() throws Exception {
        assertTrue(mx.processXml(request("1", "CertAlias", "MXMOTCA", "CertType", "5"))
                .contains("<parm-error name=\"CertAlias\" value=\"MXMOTCA\" desc=\"Alias name is not allowed\"/>"));
        assertTrue(mx.processXml(request("1", "CertAlias", "x", "CertType", "7"))
                .contains("<parm-error name=\"CertType\" value=\"7\" desc=\"CertType value is not supported\"/>"));
        assertTrue(mx.processXml(request("3", "CertAlias", "x", "CertType", "5"))
                .contains("<parm-error name=\"CertAction\" value=\"3\" desc=\"Action value is not supported\"/>"));
    }

    @Test
    public void setsTheClockToTheStartOfACertificateOnlyWhenAsked() throws Exception {
        KeyStore.PrivateKeyEntry later = certificate(System.currentTimeMillis() + 86400000L);
        String file = file(pem(later.getCertificate()).getBytes());
        mx.processXml(request("1", "CertAlias", "ca", "CertType", "5", "CertMethod", "2", "PemFileCA", file));
        assertNull(ShadowClockAlarmManager.time);

        mx.processXml(request("1", "CertAlias", "ca", "CertType", "5", "CertMethod", "2", "PemFileCA", file, "CertAdjustClock", "1"));

        assertEquals(((X509Certificate) later.getCertificate()).getNotBefore().getTime(), (long) ShadowClockAlarmManager.time);
    }

    @Test
    public void refusesNewerDsdAndOtherCallers() throws Exception {
        assertTrue(mx.processXml(request("4", "KeystorePassword", "ks").replace("4.2", "4.3")).contains("desc=\"DSD Version is not correct\""));
        ServiceHost.callerIs("com.example");
        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component(PKG, MxCertManagerService.class.getName()));
        assertTrue(csp.executeWithParams(request("4", "KeystorePassword", "ks"), new HashMap()).contains("desc=\"Caller is Unauthorized\""));
        ServiceHost.callerIs("com.symbol.MXMF");
        assertTrue(csp.executeWithParams(request("4", "KeystorePassword", "ks"), new HashMap()).contains("desc=\"Caller is Unauthorized\""));
        assertTrue(store.enableCertificate("any"));
    }
}
