/*
 * Stand-in for felHR85's UsbSerial driver (not served by any registry): a serial port on an FTDI
 * device (vendor id 0x0403) that talks to capsule.CapsuleStandIn. Replies and injected frames go
 * to the callback given to read(), on a background thread, in order. Line settings are ignored.
 */
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import capsule.CapsuleStandIn;

public class UsbSerialDevice {
    private final Consumer<byte[]> mPort = this::deliver;
    private volatile UsbSerialInterface.UsbReadCallback mCallback;
    private volatile ExecutorService mReader;

    /** The connection is not used (it may be null), so the device alone decides. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return device != null && device.getVendorId() == 0x0403 ? new UsbSerialDevice() : null;
    }

    public synchronized boolean open() {
        if (mReader == null) {
            mReader = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "UsbSerialDevice read");
                thread.setDaemon(true);
                return thread;
            });
            CapsuleStandIn.attach(mPort);
        }
        return true;
    }

    public synchronized void close() {
        CapsuleStandIn.detach(mPort);
        if (mReader != null) {
            mReader.shutdown();
            mReader = null;
        }
    }

    public void write(byte[] buffer) {
        if (mReader != null) {
            CapsuleStandIn.write(mPort, buffer);
        }
    }

    public void read(UsbSerialInterface.UsbReadCallback callback) {
        mCallback = callback;
    }

    public void setBaudRate(int baudRate) {
    }

    public void setDataBits(int dataBits) {
    }

    public void setStopBits(int stopBits) {
    }

    public void setParity(int parity) {
    }

    public void setFlowControl(int flowControl) {
    }

    private synchronized void deliver(byte[] frame) {
        if (mReader != null) {
            mReader.execute(() -> {
                UsbSerialInterface.UsbReadCallback callback = mCallback;
                if (callback != null) {
                    callback.onReceivedData(frame);
                }
            });
        }
    }
}
