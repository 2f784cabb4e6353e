/*
 * Stand-in for FTDI's d2xx driver (not served by any registry): only the members the app calls.
 * FTDI devices (vendor id 0x0403) are taken from android's UsbManager; an opened FT_Device talks
 * to capsule.CapsuleStandIn.
 */
package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;

public class D2xxManager {
    public static final byte FT_BITMODE_RESET = 0;
    public static final byte FT_DATA_BITS_8 = 8;
    public static final byte FT_STOP_BITS_1 = 0;
    public static final byte FT_PARITY_NONE = 0;
    public static final short FT_FLOW_NONE = 0;

    private static D2xxManager sInstance;

    public static class D2xxException extends IOException {
    }

    public static class FtDeviceInfoListNode {
        public String description;
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (sInstance == null) {
            sInstance = new D2xxManager();
        }
        return sInstance;
    }

    public int createDeviceInfoList(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        int count = 0;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isFtDevice(device)) {
                count++;
            }
        }
        return count;
    }

    public boolean isFtDevice(UsbDevice device) {
        return device != null && device.getVendorId() == 0x0403;
    }

    public FT_Device openByUsbDevice(Context context, UsbDevice device) {
        return isFtDevice(device) ? new FT_Device(device) : null;
    }
}
