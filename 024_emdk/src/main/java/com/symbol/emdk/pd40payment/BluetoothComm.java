package com.symbol.emdk.pd40payment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.symbol.emdk.paymentframework.InterfaceConfig;
import com.symbol.emdk.paymentframework.PaymentException;
import com.symbol.emdk.paymentframework.PaymentResults;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth serial link (RFCOMM, serial port profile) to the payment device at interfaceConfig.deviceAddress.
 */
public class BluetoothComm {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public InterfaceConfig interfaceConfig = new InterfaceConfig();
    private BluetoothSocket socket;
    InputStream in;
    private OutputStream out;

    public void initialize(InterfaceConfig config) {
        setInterfaceConfig(config);
    }

    public void setInterfaceConfig(InterfaceConfig config) {
        interfaceConfig = config;
    }

    /** Connects unless connected; false where Bluetooth is off or the device does not answer. */
    public boolean connect() throws PaymentException {
        if (isConnected())
            return true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            return false;
        try {
            socket = adapter.getRemoteDevice(interfaceConfig.deviceAddress).createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            in = socket.getInputStream();
            out = socket.getOutputStream();
            return true;
        } catch (IllegalArgumentException e) {
            throw new PaymentException(PaymentResults.INVALID_CONFIGURATION);
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
    }

    void write(byte[] data) throws PaymentException {
        try {
            if (!isConnected())
                throw new IOException("not connected");
            out.write(data);
            out.flush();
        } catch (IOException e) {
            throw new PaymentException(PaymentResults.COMMUNICATION_ERROR);
        }
    }
}
