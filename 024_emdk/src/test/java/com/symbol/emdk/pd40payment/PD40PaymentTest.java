package com.symbol.emdk.pd40payment;

import android.bluetooth.BluetoothAdapter;

import com.symbol.emdk.paymentframework.AdditionalData;
import com.symbol.emdk.paymentframework.AuthorizeCardData;
import com.symbol.emdk.paymentframework.CardData;
import com.symbol.emdk.paymentframework.EmvData;
import com.symbol.emdk.paymentframework.InterfaceConfig;
import com.symbol.emdk.paymentframework.MacData;
import com.symbol.emdk.paymentframework.MenuData;
import com.symbol.emdk.paymentframework.PaymentConfig;
import com.symbol.emdk.paymentframework.PaymentData;
import com.symbol.emdk.paymentframework.PaymentException;
import com.symbol.emdk.paymentframework.PaymentResults;
import com.symbol.emdk.paymentframework.PinData;
import com.symbol.emdk.paymentframework.TagData;
import com.symbol.pd40.PD40Terminal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PD40PaymentTest {
    static final String ADDRESS = "00:11:22:33:44:55";
    static final PD40Terminal.Card CHIP = new PD40Terminal.Card(1, "371449635398431", "3012", "DOE/JOHN");

    private final BlockingQueue<PaymentData> data = new LinkedBlockingQueue<PaymentData>();
    private PD40Terminal terminal;
    private PD40Payment payment;

    @Before
    public void open() throws Exception {
        terminal = new PD40Terminal(ADDRESS);
        payment = newPayment(ADDRESS);
        payment.open("Shop", 0);
        assertEquals(PaymentResults.SUCCESS, next().getResult());
    }

    private PD40Payment newPayment(String address) throws PaymentException {
        PD40Payment payment = new PD40Payment();
        InterfaceConfig config = new InterfaceConfig();
        config.deviceAddress = address;
        payment.initialize(config);
        payment.setOnDataListener(data::add);
        return payment;
    }

    private PaymentData next() throws InterruptedException {
        PaymentData next = data.poll(10, TimeUnit.SECONDS);
        assertNotNull("no data", next);
        return next;
    }

    private void awaitTerminalWaiting() throws InterruptedException {
        for (int i = 0; i < 500 && !terminal.isWaiting(); i++)
            Thread.sleep(10);
        assertTrue(terminal.isWaiting());
    }

    private static void assertFails(PaymentResults expected, Call call) {
        try {
            call.run();
            fail("no PaymentException");
        } catch (PaymentException e) {
            assertEquals(expected, e.getResult());
        }
    }

    interface Call {
        void run() throws PaymentException;
    }

    private static TagData find(List<TagData> tags, String tag) {
        for (TagData data : tags) {
            if (data.tag.equals(tag))
                return data;
        }
        throw new AssertionError("no tag " + tag + " in " + tags.size());
    }

    @Test
    public void openStartsSessionWithTheTerminalsVersions() throws Exception {
        assertTrue(payment.isOpened());
        assertEquals("1.0", payment.getApplicationVersion());
        assertEquals("2.0", payment.getFirmwareVersion());
        assertEquals("Shop", payment.isPaymentDeviceInUse());
        assertFails(PaymentResults.ALREADY_ENABLED, () -> payment.initialize(new InterfaceConfig()));
    }

    @Test
    public void openUnderAnotherNameFindsTheTerminalInUse() throws Exception {
        payment.open("Other", 0);
        assertEquals(PaymentResults.DEVICE_IN_USE, next().getResult());
    }

    @Test
    public void callsBeforeOpenAreRefusedAndLinkFaultsReported() throws Exception {
        PD40Payment closed = new PD40Payment();
        assertEquals(PaymentResults.DEVICE_NOT_ENABLED, closed.getBatteryLevel().getResult());
        assertEquals(PaymentResults.DEVICE_NOT_ENABLED, closed.readCardData(1, 0, 1, 1000));
        assertFails(PaymentResults.DEVICE_NOT_ENABLED, () -> closed.getParameter("idleMsg"));
        assertFails(PaymentResults.ALREADY_CLOSED, closed::close);
        assertFails(PaymentResults.NO_DATA_LISTENER, () -> closed.open("Shop", 0));

        newPayment("not an address").open("Shop", 0);
        assertEquals(PaymentResults.INVALID_CONFIGURATION, next().getResult());
        payment.close();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        newPayment(ADDRESS).open("Shop", 0);
        assertEquals(PaymentResults.CONNECTION_ERROR, next().getResult());
    }

    @Test
    public void configAndParametersAreSetAndRead() throws Exception {
        PaymentConfig config = new PaymentConfig();
        config.idleMessage = "Welcome";
        config.sleepModeTimeout = 30000;
        payment.setConfig(config);
        PaymentConfig read = payment.getConfig();
        assertEquals(PaymentResults.SUCCESS, read.getmResult());
        assertEquals("Welcome", read.idleMessage);
        assertEquals(30000, read.sleepModeTimeout);

        payment.setParameter("idleMsg", "Hello");
        assertEquals("Hello", payment.getParameter("idleMsg"));
        assertFails(PaymentResults.INVALID_VALUE, () -> payment.getParameter("noSuchParameter"));
        config.maskFirstDigits = 7;
        assertFails(PaymentResults.INVALID_VALUE, () -> payment.setConfig(config));
    }

    @Test
    public void readCardDataBringsTheChipCard() throws Exception {
        PaymentConfig config = new PaymentConfig();
        config.maskFirstDigits = 4;
        payment.setConfig(config);
        terminal.insert(CHIP);
        assertEquals(PaymentResults.SUCCESS, payment.readCardData(12.5, 0, 1, 5000));
        CardData card = (CardData) next();
        assertEquals(PaymentResults.SUCCESS, card.getResult());
        assertEquals(1, card.readMode);
        assertEquals("371449635398431", card.accountNumber);
        assertEquals("3714*******8431", card.maskedPAN);
        assertEquals("DOE/JOHN", card.cardHolderName);
        // An odd number of digits is padded with F, as in tag 57.
        assertEquals("371449635398431F", find(card.tagData, "5A").value);
        assertEquals("301231", find(card.tagData, "5F24").value);
    }

    @Test
    public void readCardDataTimesOutWithoutCard() throws Exception {
        assertEquals(PaymentResults.INVALID_VALUE, payment.readCardData(1, 0, 1, -1));
        assertEquals(PaymentResults.SUCCESS, payment.readCardData(1, 0, 1, 0));
        assertEquals(PaymentResults.TIMED_OUT, next().getResult());
    }

    @Test
    public void promptPinBringsPinBlock() throws Exception {
        assertEquals(PaymentResults.INVALID_PIN_LENGTH, payment.promptPin("5413330089010434", 4, 13, false, 5000));
        terminal.press("1234");
        assertEquals(PaymentResults.SUCCESS, payment.promptPin("5413330089010434", 4, 6, false, 5000));
        PinData pin = (PinData) next();
        assertEquals(PaymentResults.SUCCESS, pin.getResult());
        assertTrue(pin.isPinEntered());
        assertEquals(16, pin.getPinBlockString().length());
        assertFalse(pin.getSerialNumber().isEmpty());
    }

    @Test
    public void authorizeCardThenCompleteOnlineEmv() throws Exception {
        assertEquals(PaymentResults.SUCCESS, payment.completeOnlineEmv(0, true, Arrays.asList(new TagData("8A023030"))));
        assertEquals(PaymentResults.API_SEQUENCE_ERROR, next().getResult());
        terminal.insert(CHIP);
        payment.readCardData(12.5, 0, 1, 5000);
        next();
        assertEquals(PaymentResults.SUCCESS, payment.authorizeCard(12.5, 0, 0, Arrays.asList("9F26", "9F27", "9F02"), false, false, true, false, 5000));
        AuthorizeCardData authorized = (AuthorizeCardData) next();
        assertEquals(PaymentResults.SUCCESS, authorized.getResult());
        assertEquals("80", find(authorized.tagData, "9F27").value);
        assertEquals("000000001250", find(authorized.tagData, "9F02").value);

        assertEquals(PaymentResults.INVALID_VALUE, payment.completeOnlineEmv(0, true, Arrays.asList((TagData) null)));
        assertEquals(PaymentResults.SUCCESS, payment.completeOnlineEmv(0, true, Arrays.asList(new TagData("8A023030"))));
        EmvData completed = (EmvData) next();
        assertEquals(PaymentData.DataType.COMPLETEONLINEEMV, completed.mDataType);
        assertEquals(PaymentResults.SUCCESS, completed.getResult());
        assertEquals("40", find(completed.emvList, "9F27").value);
    }

    @Test
    public void emvTagsAreSetAndRead() throws Exception {
        assertEquals(PaymentResults.SUCCESS, payment.setEmvTags(Arrays.asList("9F1A020840", "5F2A020978")));
        assertEquals(PaymentResults.SUCCESS, payment.getEmvTags(Arrays.asList("9F1A", "5F2A")));
        EmvData tags = (EmvData) next();
        assertEquals(PaymentData.DataType.GETEMVTAG, tags.mDataType);
        assertEquals("0840", find(tags.emvList, "9F1A").value);
        assertEquals("0978", find(tags.emvList, "5F2A").value);
    }

    @Test
    public void tlvDataIsParsedAndRefusedWhenMalformed() throws Exception {
        List<TagData> tags = TlvDataParser.parseTLVData("9F02060000000012505F2001418C81" + String.format("%02X", 130) + "00".repeat(130));
        assertEquals(Arrays.asList("9F02", "5F20", "8C"), Arrays.asList(tags.get(0).tag, tags.get(1).tag, tags.get(2).tag));
        assertEquals("41", tags.get(1).value);
        assertEquals(260, tags.get(2).value.length());
        assertEquals("9F0206000000001250", TlvDataParser.createTLVDataString(tags.subList(0, 1)));
        for (String bad : new String[] {"9F02", "5A0812", "5A01ZZ"})
            assertFails(PaymentResults.TLV_DATA_ERROR, () -> TlvDataParser.parseTLVData(bad));
    }

    @Test
    public void promptMessageMenuAndAdditionalInfo() throws Exception {
        assertEquals(PaymentResults.INVALID_VALUE, payment.promptMessage("a|b", "", "", "", false, 0));
        assertEquals(PaymentResults.SUCCESS, payment.promptMessage("Order 7", "Total", "9.99", "", false, 0));
        assertTrue(terminal.display.startsWith("Order 7\nTotal"));
        terminal.press("OK");
        assertEquals(PaymentResults.SUCCESS, payment.promptMessage("Confirm", "", "", "", true, 5000));
        PaymentData confirmed = next();
        assertEquals(PaymentData.DataType.PROMPTMESSAGE, confirmed.mDataType);
        assertEquals(PaymentResults.OK_KEY_PRESSED, confirmed.getResult());

        terminal.press("2");
        assertEquals(PaymentResults.SUCCESS, payment.promptMenu("Pay", "with", "Credit", "Debit", "", "", 5000));
        assertEquals("2", ((MenuData) next()).getChoice());

        terminal.press("1.5");
        terminal.press("20");
        assertEquals(PaymentResults.SUCCESS, payment.promptAdditionalInfo(10, 0, true, true, 50, 5000));
        AdditionalData info = (AdditionalData) next();
        assertEquals(PaymentResults.SUCCESS, info.getResult());
        assertEquals(1.5, info.tip, 0);
        assertEquals(20, info.cashBack, 0);
    }

    @Test
    public void keypadIsEnabledAndDisabled() throws Exception {
        assertEquals(PaymentResults.SUCCESS, payment.enableKeypad(5000, false));
        assertTrue(terminal.keypadEnabled);
        assertEquals(PaymentResults.SUCCESS, payment.disableKeypad());
        assertFalse(terminal.keypadEnabled);
    }

    @Test
    public void macIsCreatedAndValidated() throws Exception {
        MacData mac = payment.createMac("0102030405");
        assertEquals(PaymentResults.SUCCESS, mac.getResult());
        assertEquals(PaymentResults.SUCCESS, payment.validateMac("0102030405", 0, "", mac.macBlock, "", "", ""));
        PaymentData valid = next();
        assertEquals(PaymentData.DataType.VALIDATEMAC, valid.mDataType);
        assertEquals(PaymentResults.SUCCESS, valid.getResult());
        payment.validateMac("0102030406", 0, "", mac.macBlock, "", "", "");
        assertEquals(PaymentResults.MAC_VALIDATION_ERROR, next().getResult());
    }

    @Test
    public void batteryLevelAndThreshold() throws Exception {
        terminal.battery = 42;
        assertEquals(42, payment.getBatteryLevel().mvalue);
        assertEquals(PaymentResults.SUCCESS, payment.setLowBatteryThreshold(20, "Charge me"));
        assertEquals(20, payment.getLowBatteryThreshhold().mvalue);
        assertEquals(PaymentResults.INVALID_VALUE, payment.setLowBatteryThreshold(101, ""));
    }

    @Test
    public void downloadFileSendsChunks() throws Exception {
        byte[] file = new byte[5000];
        new Random(1).nextBytes(file);
        assertEquals(PaymentResults.SUCCESS, payment.downloadFile(1, file));
        assertEquals(PaymentResults.SUCCESS, next().getResult());
        assertArrayEquals(file, terminal.files.get("EMVPARA"));
    }

    @Test
    public void removeCardWaitsForTheCardAndBlocksOtherCalls() throws Exception {
        terminal.insert(CHIP);
        assertEquals(PaymentResults.SUCCESS, payment.removeCard("Thank you", "Remove card"));
        awaitTerminalWaiting();
        assertEquals(PaymentResults.REMOVECARD_COMMAND_PENDING, payment.getBatteryLevel().getResult());
        terminal.pullCard();
        assertEquals(PaymentResults.SUCCESS, next().getResult());
    }

    @Test
    public void abortCancelsThePendingRequest() throws Exception {
        payment.abort();
        assertEquals(PaymentResults.CANNOT_ABORT, next().getResult());
        assertEquals(PaymentResults.SUCCESS, payment.readCardData(1, 0, 1, 5000));
        awaitTerminalWaiting();
        assertEquals(PaymentResults.PREVIOUS_COMMAND_PENDING, payment.enableKeypad(0, true));
        assertEquals(PaymentResults.PREVIOUS_COMMAND_PENDING, payment.promptMenu("a", "b", "c", "d", "e", "f", 0));
        assertEquals(PaymentResults.SUCCESS, payment.abort());
        PaymentData aborted = next();
        if (aborted instanceof CardData) {
            assertEquals(PaymentResults.OPERATION_CANCELLED, aborted.getResult());
            aborted = next();
        }
        assertEquals(PaymentResults.SUCCESS, aborted.getResult());
        assertFalse(terminal.isWaiting());
    }

    @Test
    public void closeAndRelease() throws Exception {
        payment.close();
        assertFalse(payment.isOpened());
        assertEquals("", payment.isPaymentDeviceInUse());
        assertFails(PaymentResults.ALREADY_CLOSED, payment::close);
        payment.release();
        assertEquals(PaymentResults.DEVICE_NOT_ENABLED, payment.disableKeypad());
    }
}
