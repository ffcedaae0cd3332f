package com.symbol.emdk.pd40payment;

import com.symbol.emdk.paymentframework.PaymentResults;

import java.util.Random;

public class Utils {

    private static final Random random = new Random();

    /** A sequence id for a command; the terminal returns it in its reply. */
    public static int getRandomNumber() {
        return random.nextInt(100000);
    }

    /** The result that the first field of a reply names ("success", "timed_out", ...), UNDEFINED for another word. */
    public static PaymentResults getResult(String result) {
        for (PaymentResults value : PaymentResults.values()) {
            if (value.name().equalsIgnoreCase(result))
                return value;
        }
        return PaymentResults.UNDEFINED;
    }
}
