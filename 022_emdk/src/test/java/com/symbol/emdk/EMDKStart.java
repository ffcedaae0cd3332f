package com.symbol.emdk;

import android.os.Looper;

import com.symbol.emdk.emdkservice.EMDKService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example caller of the SDK: opens it with getEMDKManager (the device service's stand-in bound), gets the
 * ProfileManager and reads the profile named -Dprofile (default Scan) of the provisioning XML in -Din=file
 * into a ProfileConfig, whose set fields (not null, 0 or DEFAULT) it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class EMDKStart {
    private EMDKManager manager;

    @Test
    public void start() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("in"))), "UTF-8");
        EMDKService.serve();
        EMDKResults opened = EMDKManager.getEMDKManager(RuntimeEnvironment.getApplication(), new EMDKManager.EMDKListener() {
            public void onOpened(EMDKManager emdkManager) {
                manager = emdkManager;
            }

            public void onClosed() {
                manager = null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getEMDKManager: " + opened.statusCode + (manager != null ? ", opened" : ", not opened"));
        ProfileManager profileManager = (ProfileManager) manager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);
        ProfileConfig config = new ProfileConfig();
        EMDKResults results = profileManager.getProfileConfig(System.getProperty("profile", "Scan"), xml, config);
        System.out.println("getProfileConfig: " + results.statusCode + " " + results.statusString);
        print("profileConfig", config);
        manager.release();
    }

    private static void print(String path, Object value) throws IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Enum) {
            if (value != null && !"DEFAULT".equals(value.toString()) && !Integer.valueOf(0).equals(value)) {
                System.out.println(path + " = " + value);
            }
            return;
        }
        for (Field field : value.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                print(path + "." + field.getName(), field.get(value));
            }
        }
    }
}
