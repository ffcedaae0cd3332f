package com.symbol.emdk.pd40payment;

/**
 * A frame on the link to the PD40, the same both ways: the command code, a status byte (0 in a command,
 * the terminal's response code in its reply), the length of the data in two bytes, high byte first,
 * then the data, the '|'-separated command or reply text.
 */
public class PD40Cmd {

    public enum CmdType {
        MTLA_OPEN, MTLA_CLOSE, MTLA_SETSESSION_KEY, MTLA_ABORT, MTLA_MENU, MTLA_MESSAGE, MTLA_GETPIN,
        MTLA_ENABLE_KEY, MTLA_DISABLE_KEY, MTLA_READ_CARDDATA, MTLA_GET_ENCRYPTED_DATA,
        MTLA_GETBATTERY_LEVEL, MTLA_GETBATTERY_THRESHOLD, MTLA_SETBATTERY_THRESHOLE, MTLA_OTHERINFO,
        MTLA_CREATMAC, MTLA_VALIDATE_MAC, MTLA_GETEMVTAG, MTLA_SETEMVTAG, MTLA_AUTHORIZE_CARD,
        MTLA_EMVOLINE_FINISH, MTLA_SETPARAMETER, MTLA_GETPARAMETER, MTLA_REMOVECARD, MTLA_DOWNLOAD_FILE
    }

    static final int HEADER = 4;

    static byte[] frame(CmdType type, byte[] data) {
        byte[] frame = new byte[HEADER + data.length];
        frame[0] = (byte) type.ordinal();
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, HEADER, data.length);
        return frame;
    }
}
