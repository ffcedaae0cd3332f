/*
 * Stand-in for the PD40 payment terminal at the far end of the Bluetooth link (a device these machines
 * lack). It takes the serial socket that Robolectric's Bluetooth shadows hand the program for the
 * terminal's address, reads the frames the program writes (command code, status, data length in two
 * bytes, then the '|'-separated command) and answers each in the same form from its own state: the
 * session, its parameters and EMV tags, the card it was given, the keys pressed on it, its battery.
 * A command that waits for the user (card, PIN, menu choice, confirmation, tip, card removal) is
 * answered when the test acts as the user (insert, press, pullCard) or an abort comes. It holds no
 * encryption key: PIN blocks are clear ISO 9564 format 0, MACs are HMAC-SHA256 (8 bytes) with its own key.
 */
package com.symbol.pd40;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

public class PD40Terminal {

    /** A card as the terminal reads it: mode 0 swipe, 1 chip (stays inserted), 2 contactless, 3 keyed in; expiry YYMM. */
    public static class Card {
        final int mode;
        final String pan, expiry, name;

        public Card(int mode, String pan, String expiry, String name) {
            this.mode = mode;
            this.pan = pan;
            this.expiry = expiry;
            this.name = name;
        }
    }

    public int battery = 100;
    public volatile String display = "";
    public volatile boolean keypadEnabled;
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private final ExecutorService cpu = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PD40 terminal");
        thread.setDaemon(true);
        return thread;
    });
    private final PipedOutputStream toPhone;
    private final ByteArrayOutputStream fromPhone = new ByteArrayOutputStream();
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, String> emvTags = new HashMap<String, String>();
    private final ArrayDeque<String> keys = new ArrayDeque<String>();
    private final byte[] macKey = new byte[16];
    private String owner, sessionKey, lowBatteryMessage = "";
    private Card card;
    private int threshold = 10, atc, pinCount;
    private boolean online;
    private volatile byte[] waiting;
    private ByteArrayOutputStream download;
    private int downloadSize;

    public PD40Terminal(String address) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(UUID.randomUUID());
        toPhone = shadowOf(socket).getInputStreamFeeder();
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                received(b, off, len);
            }
        });
        new Random().nextBytes(macKey);
        for (String name : new String[] {"idleMsg", "sleepModeTimeout", "dataEncryptionType", "dataEncryptionKeySlot", "LanguageType", "maskFirstDigits"})
            params.put(name, "0");
        params.put("idleMsg", "");
        params.put("maskFirstDigits", "6");
    }

    /** The user inserts, taps, swipes or keys in a card. */
    public void insert(Card card) {
        cpu.execute(() -> {
            this.card = card;
            retry();
        });
    }

    /** The user keys in a PIN, amount, menu choice, "OK" or "CANCEL", and presses enter. */
    public void press(String input) {
        cpu.execute(() -> {
            keys.add(input);
            retry();
        });
    }

    public void pullCard() {
        cpu.execute(() -> {
            card = null;
            retry();
        });
    }

    /** Whether a command waits for the user. */
    public boolean isWaiting() {
        return waiting != null;
    }

    private synchronized void received(byte[] b, int off, int len) {
        fromPhone.write(b, off, len);
        byte[] all = fromPhone.toByteArray();
        int end;
        while (all.length >= 4 && all.length >= (end = 4 + ((all[2] & 0xFF) << 8 | all[3] & 0xFF))) {
            byte[] frame = Arrays.copyOf(all, end);
            cpu.execute(() -> handle(frame));
            all = Arrays.copyOfRange(all, end, all.length);
        }
        fromPhone.reset();
        fromPhone.write(all, 0, all.length);
    }

    private void retry() {
        byte[] frame = waiting;
        waiting = null;
        if (frame != null)
            handle(frame);
    }

    private void answer(byte[] frame, int status, String... fields) {
        byte[] data = String.join("|", fields).getBytes(StandardCharsets.UTF_8);
        byte[] reply = Arrays.copyOf(new byte[] {frame[0], (byte) status, (byte) (data.length >> 8), (byte) data.length}, 4 + data.length);
        System.arraycopy(data, 0, reply, 4, data.length);
        try {
            toPhone.write(reply);
            toPhone.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handle(byte[] frame) {
        String[] f = fields(frame);
        try {
            String[] reply = reply(frame, f);
            if (reply != null)
                answer(frame, 0, reply);
        } catch (RuntimeException e) {
            answer(frame, 0, "invalid_value", f[1]);
        }
    }

    private static String[] fields(byte[] frame) {
        return new String(frame, 4, frame.length - 4, StandardCharsets.UTF_8).split("\\|", -1);
    }

    /** The reply's fields, or null where the command waits or has been answered. */
    private String[] reply(byte[] frame, String[] f) {
        String seq = f[1];
        switch (f[0]) {
        case "open": // model, serial number, application, hardware and firmware versions, the owning application
            String opened = owner == null ? "success" : "already_enabled";
            owner = owner == null ? f[2] : owner;
            return new String[] {opened, seq, "PD40", "P40A0001", "1.0", "A", "2.0", owner};
        case "setSessionKey":
            if (owner == null)
                return new String[] {"device_not_enabled", seq};
            sessionKey = f[2];
            return new String[] {"success", seq};
        case "close":
            owner = sessionKey = null;
            display = params.get("idleMsg");
            return new String[] {"success", seq};
        }
        if (sessionKey == null || !sessionKey.equals(f[2]))
            return new String[] {"device_not_enabled", seq};
        switch (f[0]) {
        case "abort":
            if (waiting == null) {
                answer(frame, -1, "cannot_abort", seq);
                return null;
            }
            answer(waiting, 0, "operation_cancelled", fields(waiting)[1]);
            waiting = null;
            return new String[] {"success", seq};
        case "enableKeypad":
        case "disableKeypad":
            keypadEnabled = f[0].equals("enableKeypad");
            return new String[] {"success", seq};
        case "getBatteryLevel":
            return new String[] {"success", seq, "" + battery};
        case "getLowBatteryTRhreshold":
            return new String[] {"success", seq, "" + threshold};
        case "setLowBatteryTRhreshold":
            int level = Integer.parseInt(f[3]);
            if (level < 0 || level > 100)
                return new String[] {"invalid_value", seq};
            threshold = level;
            lowBatteryMessage = f[4];
            return new String[] {"success", seq};
        case "setParameter":
            for (int i = 3; i < f.length; i++) {
                if (f[i].isEmpty())
                    continue;
                String[] pair = f[i].contains("=") ? f[i].split("=", 2) : new String[] {f[i], f[++i]};
                if (!params.containsKey(pair[0]))
                    return new String[] {"invalid_value", seq};
                if (pair[0].equals("dataEncryptionType") && !pair[1].equals("0"))
                    return new String[] {"no_encryption_key", seq};
                params.put(pair[0], pair[1]);
            }
            return new String[] {"success", seq};
        case "getParameter":
            if (f[3].isEmpty())
                return new String[] {"success", seq, params.get("idleMsg"), params.get("sleepModeTimeout"), params.get("dataEncryptionType"), params.get("dataEncryptionKeySlot")};
            return params.containsKey(f[3]) ? new String[] {"success", seq, params.get(f[3])} : new String[] {"invalid_value", seq};
        case "promptMessage":
            display = f[3] + "\n" + f[4] + "\n" + f[5] + "\n" + f[6];
            if (f[7].equals("FALSE"))
                return new String[] {"success", seq};
            if (keys.isEmpty())
                return waitFor(frame);
            return new String[] {"success", seq, keys.poll().equals("OK") ? "OK" : "CANCEL"};
        case "promptMenu":
            display = f[3] + "\n" + f[4];
            if (keys.isEmpty())
                return waitFor(frame);
            int choice = Integer.parseInt(keys.poll());
            return choice >= 1 && choice <= 4 && !f[4 + choice].isEmpty() ? new String[] {"success", seq, "" + choice} : new String[] {"invalid_value", seq};
        case "promptPIN":
            display = f[7] + "\n" + f[8] + "\n" + f[9];
            if (keys.isEmpty())
                return waitFor(frame);
            String pin = keys.poll();
            if (pin.isEmpty() && f[4].equals("1"))
                return new String[] {"success", seq};
            if (!pin.matches("\\d*") || pin.length() < Integer.parseInt(f[5]) || pin.length() > Integer.parseInt(f[6]))
                return new String[] {"invalid_pin_length", seq};
            return new String[] {"success", seq, pinBlock(pin, f[3]), ksn()};
        case "promptAdditionalInfo":
            int needed = (f[5].equals("TRUE") ? 1 : 0) + (f[6].equals("TRUE") ? 1 : 0);
            if (keys.size() < needed)
                return waitFor(frame);
            double tip = f[5].equals("TRUE") ? Double.parseDouble(keys.poll()) : 0;
            double cashBack = f[6].equals("TRUE") ? Double.parseDouble(keys.poll()) : 0;
            if (cashBack > Double.parseDouble(f[7]))
                return new String[] {"invalid_value", seq};
            return new String[] {"success", seq, "" + tip, "" + cashBack, cashBack > 0 ? "YES" : "NO"}; // a fee on cash back
        case "readCardData":
            if (battery < threshold) {
                display = lowBatteryMessage;
                return new String[] {"low_power_operation_cancelled", seq};
            }
            display = f[3] + "\n" + f[8] + "\n" + f[9];
            tag("9F02", amount(f[4]));
            tag("9F03", amount(f[5]));
            return card == null ? waitFor(frame) : readCard(seq);
        case "getEmvTags":
            return tags(new String[] {"success", seq}, f, 3);
        case "authorizeCard":
            if (!emvTags.containsKey("5A"))
                return new String[] {"api_sequence_error", seq};
            if (YearMonth.parse(value("5F24").substring(0, 4), DateTimeFormatter.ofPattern("yyMM")).isBefore(YearMonth.now()))
                return new String[] {"card_expired", seq};
            tag("9F02", amount(f[3]));
            tag("9F03", amount(f[4]));
            emvTags.remove("8A");
            cryptogram("80");
            online = true;
            String pan = value("5A").replace("F", "");
            String onlinePin = keys.isEmpty() ? "" : pinBlock(keys.poll(), pan.substring(pan.length() - 4));
            return tags(new String[] {"success", seq, onlinePin, onlinePin.isEmpty() ? "" : ksn()}, f, 11);
        case "setEmvTags":
            for (int i = 3; i < f.length; i++)
                store(f[i]);
            return new String[] {"success", seq};
        case "completeOnLineEMV":
            if (!online)
                return new String[] {"api_sequence_error", seq};
            store(f[5]);
            online = false;
            boolean approved = f[3].equals("0") && "3030".equals(value("8A"));
            cryptogram(approved ? "40" : "00");
            String[] done = {approved ? "success" : "emv_transaction_denied", seq, approved ? "TC" : "AAC", value("9F36"), emvTags.get("9F27") + emvTags.get("9F26")};
            return emvTags.containsKey("8A") ? append(done, emvTags.get("8A")) : done;
        case "createMAC":
            return new String[] {"success", seq, mac(macKey, f[3])};
        case "validateMAC":
            byte[] key = f[5].isEmpty() ? macKey : hex(f[5]);
            if (key.length != 16)
                return new String[] {"invalid_mac_key_length", seq};
            return new String[] {mac(key, f[3]).equalsIgnoreCase(f[6]) ? "success" : "mac_validation_error", seq};
        case "removeCard":
            display = f[3] + "\n" + f[4];
            return card != null && card.mode == 1 ? waitFor(frame) : new String[] {"success", seq};
        case "downloadFile":
            return download(frame, f);
        }
        answer(frame, 1, "failure", seq);
        return null;
    }

    /** The reply with the TLV of each tag that f names from index first on and the terminal holds. */
    private String[] tags(String[] reply, String[] f, int first) {
        for (int i = first; i < f.length; i++) {
            if (emvTags.containsKey(f[i].toUpperCase()))
                reply = append(reply, emvTags.get(f[i].toUpperCase()));
        }
        return reply;
    }

    /** The key serial number: the terminal's id and a counter that each PIN block moves on. */
    private String ksn() {
        return String.format("FFFF9876543210E%05X", ++pinCount);
    }

    private String[] waitFor(byte[] frame) {
        waiting = frame;
        return null;
    }

    private static String[] append(String[] fields, String field) {
        String[] more = Arrays.copyOf(fields, fields.length + 1);
        more[fields.length] = field;
        return more;
    }

    private String[] readCard(String seq) {
        String track2 = card.pan + "=" + card.expiry + "101";
        String masked = card.pan.substring(0, Integer.parseInt(params.get("maskFirstDigits")))
                + card.pan.substring(Integer.parseInt(params.get("maskFirstDigits")), card.pan.length() - 4).replaceAll(".", "*")
                + card.pan.substring(card.pan.length() - 4);
        boolean swiped = card.mode == 0;
        String[] reply = {"success", seq, "" + card.mode, card.pan, card.expiry, "0", swiped ? "001" : "111",
                swiped ? "B" + card.pan + "^" + card.name + "^" + card.expiry + "101" : "", swiped ? track2 : "", "", "",
                masked, params.get("dataEncryptionType"), card.name};
        emvTags.keySet().removeAll(Arrays.asList("5A", "5F24", "5F20", "57"));
        if (card.mode == 1 || card.mode == 2) {
            YearMonth expiry = YearMonth.parse(card.expiry, DateTimeFormatter.ofPattern("yyMM"));
            tag("5A", card.pan + (card.pan.length() % 2 == 0 ? "" : "F"));
            tag("5F24", card.expiry + expiry.atEndOfMonth().getDayOfMonth());
            tag("5F20", String.format("%X", new java.math.BigInteger(1, card.name.getBytes(StandardCharsets.US_ASCII))));
            tag("57", (track2.replace('=', 'D') + (track2.length() % 2 == 0 ? "" : "F")));
            for (String tag : new String[] {"5A", "5F24", "5F20", "57"})
                reply = append(reply, emvTags.get(tag));
        }
        if (card.mode != 1)
            card = null;
        return reply;
    }

    private String[] download(byte[] frame, String[] f) {
        if (!f[3].equals("APP") && !f[3].equals("EMVPARA"))
            return new String[] {"invalid_value", f[1]};
        int start = 4 + String.join("|", Arrays.copyOf(f, 6)).length() + 1;
        if (f[4].startsWith("START") || download == null) {
            download = new ByteArrayOutputStream();
            downloadSize = f[4].startsWith("START") ? Integer.parseInt(f[4].substring(5)) : -1;
        }
        download.write(frame, start, Integer.parseInt(f[5]));
        if (!f[4].equals("END"))
            return new String[] {"success", f[1]};
        byte[] file = download.toByteArray();
        download = null;
        if (downloadSize >= 0 && file.length != downloadSize)
            return new String[] {"incompete_data", f[1]};
        files.put(f[3], file);
        return new String[] {"success", f[1]};
    }

    private void cryptogram(String type) {
        tag("9F36", String.format("%04X", ++atc));
        tag("9F27", type);
        tag("9F26", mac(macKey, type + value("5A") + value("9F02") + value("9F36")));
    }

    /** Stores a tag with its value (hex) in TLV form. */
    private void tag(String tag, String value) {
        int length = value.length() / 2;
        emvTags.put(tag, tag + (length < 0x80 ? "" : length < 0x100 ? "81" : "82") + String.format(length < 0x100 ? "%02X" : "%04X", length) + value);
    }

    private String value(String tag) {
        String tlv = emvTags.get(tag);
        return tlv == null ? null : new TlvItem(tlv, 0).value;
    }

    /** Stores each item of a TLV text. */
    private void store(String tlv) {
        for (int at = 0; at < tlv.length(); ) {
            TlvItem item = new TlvItem(tlv, at);
            tag(item.tag, item.value);
            at = item.end;
        }
    }

    /** One BER-TLV item: the tag goes on past its first byte where that byte's low five bits are set, and on while bit 8 is set. */
    private static class TlvItem {
        final String tag, value;
        final int end;

        TlvItem(String tlv, int at) {
            int pos = at + 2;
            boolean more = (Integer.parseInt(tlv.substring(at, pos), 16) & 0x1F) == 0x1F;
            while (more) {
                more = (Integer.parseInt(tlv.substring(pos, pos + 2), 16) & 0x80) != 0;
                pos += 2;
            }
            tag = tlv.substring(at, pos).toUpperCase();
            int length = Integer.parseInt(tlv.substring(pos, pos += 2), 16);
            if (length > 0x80)
                length = Integer.parseInt(tlv.substring(pos, pos += 2 * (length & 0x7F)), 16);
            end = pos + 2 * length;
            value = tlv.substring(pos, end);
        }
    }

    /** An amount in minor units, n12, as tag 9F02 holds it. */
    private static String amount(String amount) {
        return String.format("%012d", Math.round(Double.parseDouble(amount) * 100));
    }

    /** ISO 9564 format 0: the PIN field XOR the account field (the account digits it was given). */
    private static String pinBlock(String pin, String account) {
        String pinField = String.format("0%X%s", pin.length(), pin) + "FFFFFFFFFFFFFF".substring(pin.length());
        String panField = String.format("%16s", account).replace(' ', '0');
        return String.format("%016X", Long.parseUnsignedLong(pinField, 16) ^ Long.parseUnsignedLong(panField, 16));
    }

    private static String mac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return String.format("%064X", new java.math.BigInteger(1, mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))).substring(0, 16);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
