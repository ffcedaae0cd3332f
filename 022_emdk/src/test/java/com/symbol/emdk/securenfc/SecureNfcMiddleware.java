package com.symbol.emdk.securenfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.scstackapi.Smartcard;
import com.android.scstackapi.SmartcardException;
import com.symbol.emdk.emdkservice.EMDKService;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireCardVersionInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireDFNames;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireFileSettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireHardwareInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireKeySettings;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireManufacturerInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcDesfireSoftwareInfo;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcMifareDesfireData;
import com.symbol.emdk.emdkservice.mifaredesfire.SvcMifareDesfireResult;
import com.symbol.emdk.emdkservice.mifareplusl3.SvcMifarePlusSL3Data;
import com.symbol.emdk.emdkservice.mifareplusl3.SvcMifarePlusSL3Result;
import com.symbol.emdk.emdkservice.mifaresam.SvcAdditionalAuthData;
import com.symbol.emdk.emdkservice.mifaresam.SvcCardVersionInfo;
import com.symbol.emdk.emdkservice.mifaresam.SvcHardwareInfo;
import com.symbol.emdk.emdkservice.mifaresam.SvcManufactureInfo;
import com.symbol.emdk.emdkservice.mifaresam.SvcMifareSamData;
import com.symbol.emdk.emdkservice.mifaresam.SvcMifareSamResult;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamDiverseParams;
import com.symbol.emdk.emdkservice.mifaresam.SvcSamKey;
import com.symbol.emdk.emdkservice.mifaresam.SvcSoftwareInfo;
import com.symbol.emdk.emdkservice.passthruapduprocessor.SvcPassThruApduData;
import com.symbol.emdk.emdkservice.passthruapduprocessor.SvcPassThruApduResults;
import com.valrobex.securemw.mifaredesfire.MifareDesfire.AuthenticateType;
import com.valrobex.securemw.mifaredesfire.MifareDesfire.CreditType;
import com.valrobex.securemw.mifaredesfire.MifareDesfire.FileCommSettingsType;
import com.valrobex.securemw.mifaredesfire.MifareDesfire.FileIDType;
import com.valrobex.securemw.mifaredesfire.MifareDesfireException;
import com.valrobex.securemw.mifareplus.MifarePlus;
import com.valrobex.securemw.mifareplus.MifarePlusException;
import com.valrobex.securemw.mifaresam.MifareSam.ModeType;
import com.valrobex.securemw.mifaresam.MifareSam.SacProtectionModeType;
import com.valrobex.securemw.mifaresam.MifareSam.VersionInfo;
import com.valrobex.securemw.mifaresam.MifareSamException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's secure NFC middleware behind the EMDK service stand-in (its secureNfc): the SAM calls
 * go to 033's MifareSam, the DESFire calls to 030's MifareDesfire, the MIFARE Plus SL3 calls to 031's
 * MifarePlus and the pass-through APDUs to 002's Smartcard, over the SAM reader and card stand-ins.
 * A Tag crosses the service's binder as a copy; field holds the tags in the reader's field, by whose
 * ids the NFC stack finds the card of a copy.
 */
public class SecureNfcMiddleware implements EMDKService.SecureNfc {
    private final Context context;
    private com.valrobex.securemw.mifaresam.MifareSam sam;
    private ModeType samMode;
    private Smartcard passThru;
    private com.valrobex.securemw.mifaredesfire.MifareDesfire desfire;
    private MifarePlus plus;
    public final List<Tag> field = new ArrayList<>();

    public SecureNfcMiddleware(Context context) {
        this.context = context;
    }

    @Override
    public void call(int index, Parcel data, Parcel reply) {
        if (index == 15 || index == 16) { // svcSecureNfcInitialize, svcSecureNfcUnInitialize
            sam = new com.valrobex.securemw.mifaresam.MifareSam(context);
            passThru = null;
        } else if (index == 17) { // snfcGetAvailableSam: SamType NONE, MIFARE, FELICA, UNDEFINED
            reply.writeInt(availableSam());
        } else if (index == 18) { // snfcGetTechTagType: MIFARE_DESFIRE, MIFARE_PLUS_SL3, MIFARE_PLUS_SL2, FELICA, UNDEFINED
            reply.writeInt(techType(tag(data)));
        } else if (index <= 22) {
            write(reply, sam(index, data));
        } else if (index == 45 || index == 62) { // mifareDesIsEnabled, mifarePlusSl3IsEnabled
            reply.writeInt((index == 45 ? desfire : plus) != null ? 1 : 0);
        } else if (index <= 44) {
            write(reply, desfire(index, data));
        } else if (index <= 61) {
            write(reply, plus(index, data));
        } else if (index >= 63) {
            write(reply, passThru(index, data));
        }
    }

    private int availableSam() {
        Smartcard smartcard = new Smartcard(context);
        try {
            int type = smartcard.getSmartCardType();
            return !smartcard.checkSmartCardPresence() ? 0 : type == 0 ? 1 : type == 1 ? 2 : 3;
        } catch (SmartcardException e) {
            return 0;
        }
    }

    private Tag tag(Parcel data) {
        Tag copy = read(data, Tag.CREATOR);
        for (Tag tag : field) {
            copy = Arrays.equals(tag.getId(), copy.getId()) ? tag : copy;
        }
        return copy;
    }

    /** A DESFire card answers GetVersion (60) with its first frame and more to come (AF). */
    private static int techType(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return NfcA.get(tag) != null ? 2 : NfcF.get(tag) != null ? 3 : 4;
        }
        try {
            isoDep.connect();
            byte[] answer = isoDep.transceive(new byte[] {0x60});
            isoDep.close();
            return answer != null && answer[0] == (byte) 0xAF ? 0 : 1;
        } catch (IOException e) {
            return 4;
        }
    }

    private SvcMifareSamData sam(int index, Parcel data) {
        SvcMifareSamData result = new SvcMifareSamData(SvcMifareSamResult.SUCCESS, null);
        result.dataType = SvcMifareSamData.DataType.ERROR_DATA;
        try {
            if (index == 19) { // mifareSamConnect
                samMode = sam.connect(com.valrobex.securemw.mifaresam.MifareSam.LogicalChannelType.LOGICAL_CHANNEL_0);
                result.dataType = SvcMifareSamData.DataType.CONNECT;
                result.intData = samMode.ordinal();
            } else if (index == 20) { // mifareSamGetSamInfo
                result.svcCardVersionInfo = versionInfo(sam.getVersion());
                result.dataType = SvcMifareSamData.DataType.CARD_VERSION;
            } else if (index == 21) { // mifareSamAuthenticateSam(authKey, samKey, additionalAuthData)
                authenticate(data.createByteArray(), read(data, SvcSamKey.CREATOR), read(data, SvcAdditionalAuthData.CREATOR));
            } else { // mifareSamClose
                sam.close();
            }
        } catch (MifareSamException e) {
            result.result = e.statusWord2 == 0xFE ? SvcMifareSamResult.INVALID_VALUE : SvcMifareSamResult.FAILURE;
            result.errorMessage = e.message;
        }
        return result;
    }

    private void authenticate(byte[] authKey, SvcSamKey svcSamKey, SvcAdditionalAuthData auth) throws MifareSamException {
        com.valrobex.securemw.mifaresam.MifareSam.SamKey key = sam.new SamKey();
        key.keyNum = svcSamKey.keyNum;
        key.keyVer = (short) (svcSamKey.keyVer & 0xFF);
        if (samMode == ModeType.SAM_MODE_AV2) {
            Parcel mode = Parcel.obtain(); // the AV2 protection mode's ordinal, as its Parcelable writes it
            if (auth != null) {
                auth.av2Mode.writeToParcel(mode, 0);
                mode.setDataPosition(0);
            }
            sam.av2AuthenticateHost(authKey, SacProtectionModeType.values()[auth != null ? mode.readInt() : 0], key);
            mode.recycle();
            return;
        }
        SvcSamDiverseParams params = auth != null ? auth.av1Mode.samDiverseParams : null;
        var diverse = params != null ? copy(params, sam.new SamDiverseParams()) : null;
        sam.av1AuthenticateHost(authKey, auth != null && auth.av1Mode.useLogicalChannelForCMacCalculation,
                auth != null && auth.av1Mode.useSecretKeyForCrypto, key, diverse);
    }

    private SvcMifareDesfireData desfire(int index, Parcel data) {
        SvcMifareDesfireData result = new SvcMifareDesfireData();
        result.result = SvcMifareDesfireResult.SUCCESS;
        MifareDesfire sdk = new MifareDesfire(context, null); // the SDK's settings, which its Svc twins convert
        try {
            if (index == 23) { // mifareDesEnable(tag)
                Tag tag = tag(data);
                var card = new com.valrobex.securemw.mifaredesfire.MifareDesfire(context);
                if (desfire != null) {
                    result.result = SvcMifareDesfireResult.ALREADY_ENABLED;
                } else {
                    card.connect(tag);
                    desfire = card;
                }
            } else if (desfire == null) {
                result.result = SvcMifareDesfireResult.NOT_ENABLED;
            } else switch (index) {
                case 24 -> { // mifareDesDisable
                    desfire.close();
                    desfire = null;
                }
                case 25 -> { // mifareDesAuthenticate(authType, cardKeyNum, samKey, samDiverseParams)
                    AuthenticateType type = AuthenticateType.values()[data.readInt()];
                    int cardKeyNum = data.readInt();
                    SvcSamKey samKey = read(data, SvcSamKey.CREATOR);
                    SvcSamDiverseParams params = read(data, SvcSamDiverseParams.CREATOR);
                    var key = desfire.new SamKey();
                    key.mKeyNum = samKey.keyNum;
                    key.mKeyVer = samKey.keyVer;
                    var diverse = params != null ? desfire.new SamDiverseParams() : null;
                    if (params != null) {
                        diverse.mDiverseInput = params.diverseInput;
                        diverse.mDiverseMode = (byte) (params.diverseMode ? 1 : 0);
                        diverse.m2K3DESEncRounds = (byte) (params.tdeaEncRounds ? 1 : 0);
                    }
                    desfire.authenticate(type, cardKeyNum, key, diverse);
                }
                case 26 -> result.intData = desfire.getKeyVersion(data.readByte());
                case 27 -> result.intArrData = ids(desfire.getApplicationIDs(), 3);
                case 28 -> result.intData = desfire.getFreeMemory();
                case 29 -> {
                    var names = desfire.getDFNames();
                    result.dfnames = new SvcDesfireDFNames[names.length];
                    for (int i = 0; i < names.length; i++) {
                        result.dfnames[i] = copy(names[i], new SvcDesfireDFNames());
                    }
                }
                case 30 -> {
                    var settings = desfire.getKeySettings();
                    MifareDesfire.KeySettings keySettings = sdk.new KeySettings(null);
                    keySettings.masterkeySettings = copy(settings.masterkeySettings, sdk.new MasterKeySettingsType(null));
                    keySettings.appkeySettings = copy(settings.appkeySettings, sdk.new AppKeySettings(null));
                    result.keySettings = new SvcDesfireKeySettings(keySettings);
                }
                case 31 -> desfire.selectApplication(data.readInt());
                case 32 -> result.svcDesfireCardVersionInfo = cardVersion(desfire.getCardVersion());
                case 33 -> { // mifareDesGetFileIDs(fileIdType): native ids of 1 byte, ISO ids of 2
                    FileIDType type = FileIDType.values()[data.readInt()];
                    result.intArrData = ids(desfire.getFileIDs(type), type.ordinal() + 1);
                }
                case 34 -> {
                    var settings = desfire.getFileSettings(data.readByte());
                    MifareDesfire.FileSettings fileSettings = sdk.new FileSettings(null);
                    fileSettings.fileType = MifareDesfire.FileType.values()[settings.fileType];
                    fileSettings.commMode = MifareDesfire.FileCommMode.values()[settings.commSettings == 3 ? 2 : settings.commSettings];
                    fileSettings.accessRights = copy(settings.accessRights, sdk.new FileAccessRights(null));
                    var specific = settings.typeSpecificSettings;
                    fileSettings.typeSpecificSettings = sdk.new FileTypeSpecificSettings(null);
                    fileSettings.typeSpecificSettings.dataFileSettings = specific.dataFileSettings;
                    fileSettings.typeSpecificSettings.valueFileSettings = copy(specific.valueFileSettings, sdk.new ValueFileSettings(null));
                    fileSettings.typeSpecificSettings.recordFileSettings = copy(specific.recordfilesettings, sdk.new RecordFileSettings(null));
                    if (specific.recordfilesettings != null) {
                        fileSettings.typeSpecificSettings.recordFileSettings.currentNumOfRecords = specific.recordfilesettings.curNumOfRecords;
                    }
                    result.fileSettings = new SvcDesfireFileSettings(fileSettings);
                }
                case 35 -> result.byteData = desfire.readDataFile(data.readByte(), comm(data), data.readInt(), data.readInt());
                case 36 -> desfire.writeDataFile(data.readByte(), comm(data), data.readInt(), data.createByteArray());
                case 37 -> result.intData = desfire.getValue(data.readByte());
                case 38 -> desfire.credit(CreditType.values()[data.readInt()], data.readByte(), comm(data), data.readInt());
                case 39 -> desfire.debit(data.readByte(), comm(data), data.readInt());
                case 40 -> result.byteData = desfire.readRecord(data.readByte(), comm(data), data.readInt(), data.readInt());
                case 41 -> desfire.writeRecord(data.readByte(), comm(data), data.readInt(), data.readInt(), data.createByteArray());
                case 42 -> desfire.clearRecord(data.readByte());
                case 43 -> desfire.commitTransaction();
                default -> desfire.abortTransaction();
            }
            // mifareDesGetKeyVersion (26) to mifareDesReadRecord (40) answer with a payload of this type
            String[] types = {"KEY_VER", "APP_IDS", "FREE_MEM", "DFNAMES", "KEY_SETTINGS", "UNDEFINED", "CARD_VERSION", "FILE_IDS",
                    "FILE_SETTINGS", "READ_DATA", "UNDEFINED", "GET_VALUE", "UNDEFINED", "UNDEFINED", "READ_RECORD"};
            result.dataType = SvcMifareDesfireData.DataType.valueOf(index >= 26 && index <= 40 ? types[index - 26] : "UNDEFINED");
        } catch (MifareDesfireException e) {
            result.result = SvcMifareDesfireResult.getResult(e.statusCode != null ? Integer.parseInt(e.statusCode.replace("0x", ""), 16) : 1);
            result.errorMessage = e.msg;
        } catch (SmartcardException e) {
            result.result = SvcMifareDesfireResult.SAM_AUTHENTICATION_ERROR;
            result.errorMessage = e.msg;
        }
        return result;
    }

    private static FileCommSettingsType comm(Parcel data) {
        return FileCommSettingsType.values()[data.readInt()];
    }

    /** Ids of n bytes each: an application id most significant byte first, an ISO file id least. */
    private static int[] ids(byte[] bytes, int n) {
        int[] ids = new int[bytes.length / n];
        for (int i = 0; i < bytes.length; i++) {
            ids[i / n] |= (bytes[i] & 0xFF) << 8 * (n == 3 ? 2 - i % n : i % n);
        }
        return ids;
    }

    /** Copies the public fields that both have, of the same name and type. */
    private static <T> T copy(Object from, T to) {
        for (Field f : from != null ? from.getClass().getFields() : new Field[0]) {
            try {
                Field t = to.getClass().getField(f.getName());
                if (t.getType() == f.getType()) {
                    t.set(to, f.get(from));
                }
            } catch (ReflectiveOperationException e) {
                // a field that only one of them has
            }
        }
        return to;
    }

    private static SvcDesfireCardVersionInfo cardVersion(com.valrobex.securemw.mifaredesfire.MifareDesfire.CardVersionInfo v) {
        SvcDesfireCardVersionInfo info = new SvcDesfireCardVersionInfo();
        info.hardwareInfo = (SvcDesfireHardwareInfo) part(new SvcDesfireHardwareInfo(), v.hwVendorID, v.hwType, v.hwSubType, v.hwMajorVersion, v.hwMinorVersion, v.hwStorageSize, v.hwProtocol);
        info.softwareInfo = (SvcDesfireSoftwareInfo) part(new SvcDesfireSoftwareInfo(), v.swVendorID, v.swType, v.swSubType, v.swMajorVersion, v.swMinorVersion, v.swStorageSize, v.swProtocol);
        info.manufacturerInfo = new SvcDesfireManufacturerInfo();
        info.manufacturerInfo.uid = hex(v.uid);
        info.manufacturerInfo.batchNo = hex(v.batchNo);
        info.manufacturerInfo.productionWeek = hex(new byte[] {v.weekProd});
        info.manufacturerInfo.productionYear = hex(new byte[] {v.yearProd});
        return info;
    }

    private SvcMifarePlusSL3Data plus(int index, Parcel data) {
        SvcMifarePlusSL3Data result = new SvcMifarePlusSL3Data();
        result.result = SvcMifarePlusSL3Result.SUCCESS;
        try {
            if (index == 46) { // mifarePlusSl3Enable(tag)
                Tag tag = tag(data);
                MifarePlus card = new MifarePlus(context);
                if (plus != null) {
                    result.result = SvcMifarePlusSL3Result.ALREADY_ENABLED;
                } else {
                    card.connect(tag);
                    plus = card;
                }
            } else if (plus == null) {
                result.result = SvcMifarePlusSL3Result.NOT_ENABLED;
            } else switch (index) {
                case 47 -> { // mifarePlusSl3Disable
                    plus.close();
                    plus = null;
                }
                case 48 -> { // mifarePlusSl3FirstAuthentication(keyBlockNo, samKey, diverseParams, pcdCap2)
                    result.byteData = plus.firstAuthentication((short) data.readInt(), plusKey(data), data.createByteArray(), data.createByteArray());
                    result.dataType = SvcMifarePlusSL3Data.DataType.FIRST_AUTH;
                }
                case 49 -> plus.followingAuthentication((short) data.readInt(), plusKey(data), data.createByteArray());
                case 50 -> plus.resetAuthentication();
                case 51 -> { // mifarePlusSl3ReadBlock(encrypted, macOnCmd, macOnResponse, blockNo, length)
                    result.byteData = plus.read(flag(data), flag(data), flag(data), (short) data.readInt(), (short) data.readInt());
                    result.dataType = SvcMifarePlusSL3Data.DataType.READ_BLOCK;
                }
                case 52 -> plus.write(flag(data), flag(data), (short) data.readInt(), data.createByteArray());
                case 53 -> {
                    result.isValueBlock = plus.isValueBlock(flag(data), (short) data.readInt());
                    result.dataType = SvcMifarePlusSL3Data.DataType.IS_VALUE_BLOCK;
                }
                case 54 -> {
                    result.intData = plus.readValue(flag(data), flag(data), flag(data), (short) data.readInt());
                    result.dataType = SvcMifarePlusSL3Data.DataType.READ_VALUE;
                }
                case 55 -> plus.writeValue(flag(data), flag(data), (short) data.readInt(), data.readInt());
                case 56 -> plus.increment(flag(data), (short) data.readInt(), data.readInt());
                case 57 -> plus.decrement(flag(data), (short) data.readInt(), data.readInt());
                case 58 -> plus.restore(flag(data), (short) data.readInt());
                case 59 -> plus.transfer(flag(data), (short) data.readInt());
                case 60 -> plus.incrementTransfer(flag(data), (short) data.readInt(), (short) data.readInt(), data.readInt());
                default -> plus.decrementTransfer(flag(data), (short) data.readInt(), (short) data.readInt(), data.readInt());
            }
        } catch (MifarePlusException e) {
            result.result = SvcMifarePlusSL3Result.FAILURE;
            for (SvcMifarePlusSL3Result r : SvcMifarePlusSL3Result.values()) {
                result.result = r.getValue() == e.errorCode ? r : result.result;
            }
            result.errorMessage = e.msg;
        } catch (Exception e) {
            result.result = SvcMifarePlusSL3Result.TAG_LOST;
            result.errorMessage = e.getMessage();
        }
        return result;
    }

    private MifarePlus.SamKey plusKey(Parcel data) {
        SvcSamKey samKey = read(data, SvcSamKey.CREATOR);
        MifarePlus.SamKey key = plus.new SamKey();
        key.mKeyNum = samKey.keyNum;
        key.mKeyVer = samKey.keyVer;
        return key;
    }

    private static boolean flag(Parcel data) {
        return data.readInt() != 0;
    }

    private static SvcCardVersionInfo versionInfo(VersionInfo v) {
        SvcCardVersionInfo info = new SvcCardVersionInfo();
        info.hardwareInfo = part(new SvcHardwareInfo(), v.hwVendorID, v.hwType, v.hwSubType, v.hwMajorVersion, v.hwMinorVersion, v.hwStorageSize, v.hwProtocol);
        info.softwareInfo = (SvcSoftwareInfo) part(new SvcSoftwareInfo(), v.swVendorID, v.swType, v.swSubType, v.swMajorVersion, v.swMinorVersion, v.swStorageSize, v.swProtocol);
        info.manufacturerInfo = new SvcManufactureInfo();
        info.manufacturerInfo.uid = hex(v.uid);
        info.manufacturerInfo.batchNo = hex(v.batchNo);
        info.manufacturerInfo.productionDate = String.format("%02x.%02x.%02x", v.dayProd, v.monthProd, v.yearProd);
        info.globalCryptoSettings = v.globalCryptoSettings;
        info.samMode = SvcCardVersionInfo.SamMode.values()[v.samMode.ordinal()];
        return info;
    }

    private static SvcHardwareInfo part(SvcHardwareInfo info, byte vendor, byte type, byte subType, byte major, byte minor, byte storage, byte protocol) {
        info.vendorId = hex(new byte[] {vendor});
        info.type = hex(new byte[] {type, subType});
        info.version = major + "." + minor;
        info.storageSize = storage & 0xFF;
        info.protocol = hex(new byte[] {protocol});
        return info;
    }

    private SvcPassThruApduData passThru(int index, Parcel data) {
        SvcPassThruApduData result = new SvcPassThruApduData(SvcPassThruApduResults.SUCCESS, null);
        result.dataType = SvcPassThruApduData.DataType.ERROR_DATA;
        Smartcard card = passThru != null ? passThru : new Smartcard(context);
        try {
            if (index == 63) { // passThruEnable(protocolType)
                card.connect(Smartcard.SmartCardProtocolType.values()[data.readInt()]);
                passThru = card;
            } else if (index == 64) { // passThruDisable
                card.close();
                passThru = null;
            } else if (index == 65) { // passThruGetVersion(versionType): SMART_CARD, SMART_CARD_STACK
                result.versionInfo = data.readInt() == 0 ? new String(card.getSmartCardVersion()) : Smartcard.getLibraryVersion();
                result.dataType = SvcPassThruApduData.DataType.VERSION_INFO;
            } else { // passThruProcess(cmdApdu, expectedRespLength, userFormattedProtocolFrame)
                result.byteData = card.transceive(data.createByteArray(), (short) data.readInt(), data.readInt() != 0);
                result.dataType = SvcPassThruApduData.DataType.PROCESS_DATA;
            }
        } catch (SmartcardException e) {
            result.result = SvcPassThruApduResults.FAILURE;
            for (SvcPassThruApduResults r : SvcPassThruApduResults.values()) {
                result.result = r.getValue() == e.errorCode ? r : result.result;
            }
            result.errorMessage = e.msg;
        }
        return result;
    }

    static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
        return data.readInt() != 0 ? creator.createFromParcel(data) : null;
    }

    static void write(Parcel reply, Parcelable value) {
        reply.writeInt(1);
        value.writeToParcel(reply, 0);
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }
}
