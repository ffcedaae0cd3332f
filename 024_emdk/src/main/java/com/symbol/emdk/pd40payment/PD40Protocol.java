package com.symbol.emdk.pd40payment;

import com.symbol.emdk.paymentframework.PaymentException;
import com.symbol.emdk.paymentframework.PaymentResults;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Sends PD40Cmd frames over bluetoothComm and waits up to the receive timeout for the reply to each. A
 * receiver thread reads the reply frames and keeps each under its command, so that an abort can be sent
 * and answered while another command still waits for its reply.
 */
public class PD40Protocol {

    public final BluetoothComm bluetoothComm = new BluetoothComm();
    private final Map<PD40Cmd.CmdType, byte[]> replies = new EnumMap<PD40Cmd.CmdType, byte[]>(PD40Cmd.CmdType.class);
    private InputStream receiving;

    /** One command at a time: waits while another sendRecv waits for its reply. */
    public synchronized void sendRecv(PD40Cmd.CmdType type, byte[] req, PD40ResponseCode responseCode, byte[] resp) throws PaymentException {
        sendRecvAbort(type, req, responseCode, resp);
    }

    /** Sends at once, even while a command waits for its reply; resp gets the reply's data. */
    public void sendRecvAbort(PD40Cmd.CmdType type, byte[] req, PD40ResponseCode responseCode, byte[] resp) throws PaymentException {
        synchronized (replies) {
            replies.remove(type);
            if (bluetoothComm.in != null && bluetoothComm.in != receiving)
                startReceiver(bluetoothComm.in);
        }
        bluetoothComm.write(PD40Cmd.frame(type, req));
        long end = System.currentTimeMillis() + bluetoothComm.interfaceConfig.getReceiveTimeout();
        byte[] reply;
        synchronized (replies) {
            while ((reply = replies.remove(type)) == null) {
                long left = end - System.currentTimeMillis();
                if (receiving == null)
                    throw new PaymentException(PaymentResults.COMMUNICATION_ERROR);
                if (left <= 0)
                    throw new PaymentException(PaymentResults.TIMED_OUT);
                try {
                    replies.wait(left);
                } catch (InterruptedException e) {
                    throw new PaymentException(PaymentResults.OPERATION_CANCELLED);
                }
            }
        }
        if (reply.length - PD40Cmd.HEADER > resp.length)
            throw new PaymentException(PaymentResults.INVALID_DATA_LENGTH);
        responseCode.code = reply[1];
        System.arraycopy(reply, PD40Cmd.HEADER, resp, 0, reply.length - PD40Cmd.HEADER);
    }

    private void startReceiver(final InputStream in) {
        receiving = in;
        Thread receiver = new Thread(new Runnable() {
            public void run() {
                DataInputStream stream = new DataInputStream(in);
                try {
                    while (true) {
                        byte[] reply = new byte[PD40Cmd.HEADER];
                        stream.readFully(reply);
                        reply = Arrays.copyOf(reply, PD40Cmd.HEADER + ((reply[2] & 0xFF) << 8 | reply[3] & 0xFF));
                        stream.readFully(reply, PD40Cmd.HEADER, reply.length - PD40Cmd.HEADER);
                        synchronized (replies) {
                            replies.put(PD40Cmd.CmdType.values()[reply[0]], reply);
                            replies.notifyAll();
                        }
                    }
                } catch (IOException | IndexOutOfBoundsException e) {
                    synchronized (replies) {
                        if (receiving == in)
                            receiving = null;
                        replies.notifyAll();
                    }
                }
            }
        }, "PD40 receiver");
        receiver.setDaemon(true);
        receiver.start();
    }
}
