/*
 * Stand-in for FTDI's d2xx driver (not served by any registry): an open handle to the adapter.
 * write() goes to capsule.CapsuleStandIn; its replies are queued at once and taken with
 * getQueueStatus()/read() on the caller's thread. Line settings are accepted and ignored.
 */
package com.ftdi.j2xx;

import android.hardware.usb.UsbDevice;

import java.util.Arrays;
import java.util.function.Consumer;

import capsule.CapsuleStandIn;

public class FT_Device {
    private final D2xxManager.FtDeviceInfoListNode mInfo = new D2xxManager.FtDeviceInfoListNode();
    private final Object mQueueLock = new Object();
    private final Consumer<byte[]> mPort = this::queue;
    private byte[] mQueue = new byte[0];
    private volatile boolean mOpen = true;

    FT_Device(UsbDevice device) {
        mInfo.description = device.getProductName();
        CapsuleStandIn.attach(mPort);
    }

    public D2xxManager.FtDeviceInfoListNode getDeviceInfo() {
        return mInfo;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void close() {
        mOpen = false;
        CapsuleStandIn.detach(mPort);
    }

    public boolean setLatencyTimer(byte latency) {
        return mOpen;
    }

    public boolean setBitMode(byte mask, byte bitMode) {
        return mOpen;
    }

    public boolean setBaudRate(int baudRate) {
        return mOpen;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return mOpen;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return mOpen;
    }

    public int write(byte[] data, int length, boolean wait) {
        if (!mOpen) {
            return -1;
        }
        CapsuleStandIn.write(mPort, Arrays.copyOf(data, length));
        return length;
    }

    public int getQueueStatus() {
        synchronized (mQueueLock) {
            return mQueue.length;
        }
    }

    /**
     * Returns at once with only the bytes already queued, which may be fewer than length or 0.
     * FTDI's driver instead waits up to its read timeout for the requested count.
     */
    public int read(byte[] data, int length) {
        synchronized (mQueueLock) {
            int n = Math.min(length, mQueue.length);
            System.arraycopy(mQueue, 0, data, 0, n);
            mQueue = Arrays.copyOfRange(mQueue, n, mQueue.length);
            return n;
        }
    }

    private void queue(byte[] frame) {
        synchronized (mQueueLock) {
            byte[] queue = Arrays.copyOf(mQueue, mQueue.length + frame.length);
            System.arraycopy(frame, 0, queue, mQueue.length, frame.length);
            mQueue = queue;
        }
    }
}
