package com.symbol.emdk.pd40payment;

import com.symbol.emdk.paymentframework.InterfaceConfig;
import com.symbol.emdk.paymentframework.PaymentData;
import com.symbol.emdk.paymentframework.PaymentResults;
import com.symbol.emdk.paymentframework.TagData;
import com.symbol.pd40.PD40Terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Example caller of the library: a chip card sale on the PD40 stand-in with the card, amount, PIN and
 * host response of the properties file -Din=file (see src/test/resources/pd40-sale.properties). It opens
 * the device, reads the card, prompts for the PIN, authorizes, completes online and closes, printing what
 * each step brings back.
 */
@RunWith(RobolectricTestRunner.class)
public class PD40Start {
    private final BlockingQueue<PaymentData> data = new LinkedBlockingQueue<PaymentData>();

    @Test
    public void start() throws Exception {
        Properties in = new Properties();
        try (FileReader reader = new FileReader(System.getProperty("in"))) {
            in.load(reader);
        }
        String[] card = in.getProperty("card").split(",");
        double amount = Double.parseDouble(in.getProperty("amount"));
        PD40Terminal terminal = new PD40Terminal("00:11:22:33:44:55");
        PD40Payment payment = new PD40Payment();
        InterfaceConfig config = new InterfaceConfig();
        config.deviceAddress = "00:11:22:33:44:55";
        payment.initialize(config);
        payment.setOnDataListener(data::add);

        payment.open("PD40Start", 0);
        print("open", null);
        terminal.insert(new PD40Terminal.Card(Integer.parseInt(card[0]), card[1], card[2], card[3]));
        print("readCardData", payment.readCardData(amount, 0, Integer.parseInt(card[0]), 10000));
        terminal.press(in.getProperty("pin", ""));
        print("promptPin", payment.promptPin(card[1], 0, 12, true, 10000));
        print("authorizeCard", payment.authorizeCard(amount, 0, 0, Arrays.asList("9F02", "9F26", "9F27", "9F36"), false, false, true, false, 10000));
        List<TagData> host = Collections.singletonList(new TagData(in.getProperty("hostResponse")));
        print("completeOnlineEmv", payment.completeOnlineEmv(0, true, host));
        payment.close();
        System.out.println("close: isOpened " + payment.isOpened());
    }

    /** Prints the call's result and, where it accepted, the data that the listener gets. */
    private void print(String call, PaymentResults result) throws Exception {
        System.out.println(call + (result == null ? "" : ": " + result));
        if (result != null && result != PaymentResults.SUCCESS)
            return;
        PaymentData got = data.poll(15, TimeUnit.SECONDS);
        System.out.println("  " + got.getClass().getSimpleName() + " " + got.getResult());
        for (Field field : got.getClass().getFields()) {
            Object value = field.get(got);
            if (value instanceof List) {
                StringBuilder tags = new StringBuilder();
                for (Object tag : (List<?>) value)
                    tags.append(' ').append(((TagData) tag).tlv);
                value = tags;
            }
            System.out.println("  " + field.getName() + " = " + value);
        }
        for (Method getter : got.getClass().getDeclaredMethods()) {
            if (getter.getParameterTypes().length == 0 && getter.getName().matches("(get|is).*"))
                System.out.println("  " + getter.getName() + "() = " + getter.invoke(got));
        }
    }
}
