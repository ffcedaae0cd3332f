/*
 * A broadcast receiver that handles two actions, each compared ignoring case. The
 * registration-done action starts MxFrameworkService, whose onCreate loads the caches and begins
 * CSP registration. The access-request action starts the activity named by the intent's
 * PackageName and ClassName extras in a new task. That intent carries extras naming this
 * framework's package, activity class and service class, plus the string returned by
 * SymbolSecurityManager.getETV. Any other action does nothing, and exceptions in the second branch
 * are only logged.
 */
package com.symbol.mxmf;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symbol.tool.getetv.SymbolSecurityManager;

public class StartFrameworkService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // compareToIgnoreCase returning 0 means the action equals the constant apart from letter
        // case.
        if (0 == intent.getAction().compareToIgnoreCase("com.symbol.mxmf.csp.cspmgr.intent.CSP_REGISTRATION_DONE")) {
            if (DebugFlags.debugLogEnabled) {
                Log.d("StartFrameworkService", "Start MX Framework Service!!!");
            }

            // Starting the service runs onCreate on first start; onStartCommand itself does
            // nothing more.
            context.startService(new Intent(context, MxFrameworkService.class));
        } else if (0 == intent.getAction().compareToIgnoreCase("REQUEST_TO_ACCESS_MX_MANAGEMENT_FRAMEWORK")) {

            try {
                /*
                 * <action android:name="REQUEST_TO_ACCESS_MX_MANAGEMENT_FRAMEWORK" />
                 * <extra android:name="PackageName" value="TargetPkgString" />
                 * <extra android:name="ClassName" value="TargetClassString" />
                 */

                if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
                    Log.i("StartFrameworkService",
                            "REQUEST_TO_ACCESS_MX_MANAGEMENT_FRAMEWORK: This is an Implicit Intent ... extras: "
                                    + intent.getExtras().size());
                }

                Intent implicitIntent = new Intent();
                // The target component is whatever package and class the broadcast sender supplies
                // in these two extras.
                String sCallerPkgName = intent.getStringExtra("PackageName");
                String sCallerClsName = intent.getStringExtra("ClassName");

                if (DebugFlags.debugLogEnabled) {
                    Log.d("StartFrameworkService",
                            "REQUEST_TO_ACCESS_MX_MANAGEMENT_FRAMEWORK: Implicit Intent: sCallerPkgName = "
                                    + sCallerPkgName + " ### sCallerClsName" + sCallerClsName);
                }

                // The fixed argument is passed to getETV as given; the result is only logged in
                // debug mode and forwarded as the MxFrameworkServiceETV extra.
                String sETV = new SymbolSecurityManager()
                        .getETV("EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63");

                if (DebugFlags.debugLogEnabled) {
                    Log.d("StartFrameworkService",
                            "REQUEST_TO_ACCESS_MX_MANAGEMENT_FRAMEWORK: Implicit Intent: sETV = " + sETV);
                }

                implicitIntent.setComponent(new ComponentName(sCallerPkgName, sCallerClsName));
                implicitIntent.setComponent(new ComponentName(sCallerPkgName, sCallerClsName));
                // These extras tell the target which package, activity and service classes to use
                // when it binds to this framework.
                implicitIntent.putExtra("MxFrameworkPkg", "com.symbol.mxmf");
                implicitIntent.putExtra("MxFrameworkActivityCls", "com.symbol.mxmf.MxFrameworkActivity");
                implicitIntent.putExtra("MxFrameworkServiceCls", "com.symbol.mxmf.MxFrameworkService");
                implicitIntent.putExtra("MxFrameworkServiceETV", sETV);

                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
                // context; FLAG_ACTIVITY_MULTIPLE_TASK lets repeated requests open separate tasks.
                implicitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(implicitIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                if (DebugFlags.errorLogEnabled) {
                    Log.e("StartFrameworkService", "ActivityNotFoundException = " + ex);
                }
            } catch (Exception ex) {
                if (DebugFlags.errorLogEnabled) {
                    Log.e("StartFrameworkService", "Exception = " + ex);
                }
            }
        }

    }// End of onReceive()
}
