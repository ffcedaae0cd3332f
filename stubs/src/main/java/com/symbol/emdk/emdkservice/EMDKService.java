/*
 * Stand-in for the device's EMDK service, which the client SDK (022_emdk) binds by the action
 * com.symbol.emdk.emdkservice.IEMDKService in the package com.symbol.emdk.emdkservice. It answers the
 * wire contract of the SDK's IEMDKService.Proxy (transaction FIRST_CALL_TRANSACTION + the method's
 * index, after the interface token); this part holds the profile service: the provisioning XML that
 * initializeProfileService hands over, kept until unInitializeProfileService.
 */
package com.symbol.emdk.emdkservice;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.symbol.host.ServiceHost;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class EMDKService extends Binder {
    static final String DESCRIPTOR = "com.symbol.emdk.emdkservice.IEMDKService";
    static final int INITIALIZE_PROFILE_SERVICE = FIRST_CALL_TRANSACTION;
    static final int UNINITIALIZE_PROFILE_SERVICE = FIRST_CALL_TRANSACTION + 1;

    private String profileXml;

    /** Creates the service and answers the SDK's bindService with it. */
    public static EMDKService serve() {
        EMDKService service = new EMDKService();
        String pkg = EMDKService.class.getPackage().getName();
        ServiceHost.serve(service, new ComponentName(pkg, EMDKService.class.getName()),
                new Intent(DESCRIPTOR).setPackage(pkg));
        return service;
    }

    /** The provisioning XML of the initialized profile service, or null. */
    public String profileXml() {
        return profileXml;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != INITIALIZE_PROFILE_SERVICE && code != UNINITIALIZE_PROFILE_SERVICE) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == INITIALIZE_PROFILE_SERVICE) {
            String xml = data.readString();
            boolean wellFormed = parses(xml);
            if (wellFormed) {
                profileXml = xml;
            }
            reply.writeInt(wellFormed ? 1 : 0);
        } else {
            profileXml = null;
        }
        return true;
    }

    private static boolean parses(String xml) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
