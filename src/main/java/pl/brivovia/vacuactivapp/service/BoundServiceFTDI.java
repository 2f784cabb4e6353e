/*
 * Drives a USB serial adapter through the D2xx library for a service built on BoundServiceRoot.
 * init scans the attached USB devices, requests permission for the first device that the library
 * recognises and whose IDs match, opens it and configures it. Writes wrap the shared ftDevice in a
 * new CRUsbWrite. Reads come from a CRUSBListener thread that synchedDevice starts; it polls the
 * device queue and hands each block to ReceivedDataEvent. onUnbind stops that thread, and
 * disconnectDevice closes the device.
 */
package pl.brivovia.vacuactivapp.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.HashMap;
import java.util.Iterator;

import pl.brivovia.va.canbus.CRUsbWrite;

public class BoundServiceFTDI
        extends BoundServiceRoot {
    private static final String tag = BoundServiceFTDI.class.getName();
    /**
     * Reader thread started by synchedDevice; each resync replaces it and onUnbind clears it.
     */
    private CRUSBListener mUsbListener;
    private D2xxManager ftD2xx = null;
    /**
     * Handle opened by init; it stays null until an open succeeds and is shared by the writers,
     * the reader thread and isConnectedToDevice.
     */
    private FT_Device ftDevice = null;

    /**
     * Fire-and-forget write: an exception is only printed, so the caller learns nothing of a
     * failed write.
     */
    @Override
    public void writeCommandAsync(byte[] command) {
        CRUsbWrite usbWrite = new CRUsbWrite(ftDevice);
        try {
            usbWrite.writeAsync(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives true only when writeAndWait succeeds within the timeout, and then leaves the reply in
     * mCommandSyncResult for the caller; a failed wait or an exception gives false and leaves
     * mCommandSyncResult unchanged.
     */
    @Override
    public boolean writeCommandSync(byte[] command, int timeout) {
        CRUsbWrite usbWrite = new CRUsbWrite(ftDevice);
        try {
            if (usbWrite.writeAndWait(command, timeout)) {
                mCommandSyncResult = usbWrite.getReadData();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean init() {
        super.init();
        try {
            ftD2xx = D2xxManager.getInstance(this.getApplicationContext());

            // createDeviceInfoList returns how many devices the library found; with zero nothing
            // is scanned or opened and init returns false.
            if (ftD2xx.createDeviceInfoList(getApplicationContext()) > 0) {

                UsbManager usbman = (UsbManager) getSystemService(Context.USB_SERVICE);
                UsbDevice device = null;
                HashMap<String, UsbDevice> usbDevices = usbman.getDeviceList();
                // Each pass that finds no match resets device to null, so after the loop device is
                // non-null only when the break fired. Example: with two devices where only the
                // second matches, the first pass clears device and the second breaks with it set.
                for (Iterator<UsbDevice> it = usbDevices.values().iterator(); it.hasNext();) {
                    device = it.next();

                    // The configuration and interface walk only logs and has no effect on which
                    // device is chosen.
                    int deviceConfigurationCount = device.getConfigurationCount();
                    Log.d(tag, String.format("USB INTERFACE device.getConfigurationCount() = %d", deviceConfigurationCount));
                    for (int i=0; i<deviceConfigurationCount; i++){
                        UsbConfiguration deviceConfiguration = device.getConfiguration(i);
                        int deviceConfigurationInterfaceCount = deviceConfiguration.getInterfaceCount();
                        Log.d(tag, String.format("USB INTERFACE deviceConfiguration.getInterfaceCount() = %d", deviceConfigurationInterfaceCount));
                        for (int j=0; j<deviceConfigurationInterfaceCount; j++){
                            UsbInterface usbinterface = deviceConfiguration.getInterface(j);
                            Log.d(tag, String.format("USB INTERFACE usbinterface.getName() = %s", usbinterface.getName()));
                        }
                    }

                    // The device must both be recognised by the D2xx library and carry the fixed
                    // vendor and product IDs; the break means the first such device wins.
                    if (ftD2xx.isFtDevice(device)){
                        if (    device.getVendorId() == 1027
                             && device.getProductId() == 24577) {
                            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent("pl.brivovia.vacuactivapp.USB_PERMISSION"), 0x08000000);
                            // get permission for the specified device
                            Log.d(tag, String.format("USB BoundService requestPermission deviceName: %s; productId: %d; vendorID: %d; productName: %s", device.getDeviceName(), device.getProductId(), device.getVendorId(), device.getProductName()));
                            // requestPermission answers later by broadcasting the pending intent,
                            // and the open below follows at once without waiting for that answer.
                            usbman.requestPermission(device, mPermissionIntent);
                            break;
                        }
                    }
                    // not the expected device; stays null if none matches
                    device = null;
                }

                if (device != null) {
                    Log.d(tag, String.format("Trying to open: deviceName: %s; deviceId: 0x%x; vendorID: 0x%x; productName: %s", device.getDeviceName(), device.getDeviceId(), device.getVendorId(), device.getProductName()));
                    ftDevice = ftD2xx.openByUsbDevice(this.getApplicationContext(), device);
                }

                if (ftDevice != null) {
                    // The device's monitor is held for the whole configuration sequence, and the
                    // sequence runs only when the library reports the handle open.
                    synchronized (ftDevice) {
                        if (ftDevice.isOpen()) {
                            // Settings are applied in order: latency timer 16, bit mode reset,
                            // 256000 baud, 8 data bits, one stop bit, no parity, no flow control.
                            ftDevice.setLatencyTimer((byte) 16);
                            ftDevice.setBitMode((byte) 0, D2xxManager.FT_BITMODE_RESET);
                            ftDevice.setBaudRate(256000);
                            ftDevice.setDataCharacteristics(D2xxManager.FT_DATA_BITS_8, D2xxManager.FT_STOP_BITS_1, D2xxManager.FT_PARITY_NONE);
                            ftDevice.setFlowControl(D2xxManager.FT_FLOW_NONE, (byte) 0x0b, (byte) 0x0d);
                            // This is the only path that returns true; a failed count, no match, a
                            // failed open or any exception falls through to false.
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void disconnectDevice() {
        // Base disconnect runs first; the handle is then closed only if it is still open, since
        // isConnectedToDevice is false for a null or closed handle.
        super.disconnectDevice();
        try {
            Log.d(tag, "BoundServiceFTDI.disconnectDevice() ftDevice.close();");
            if (ftDevice != null && this.isConnectedToDevice()) {
                ftDevice.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void synchedDevice() {
        // The old listener is only flagged to stop, not joined, so it ends after its current pass
        // while the new thread starts polling.
        if (mUsbListener !=null) {
            try {
                mUsbListener.mTerminate = true;
            } catch (Exception e) {

            }
        }
        mUsbListener = new CRUSBListener();
        mUsbListener.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isConnectedToDevice() {
        if (ftDevice != null) {
            return ftDevice.isOpen();
        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(tag, "onUnbind CRUSBListener");
        if (mUsbListener != null) {
            // interrupt alone would not end run, which checks only mTerminate; setting the flag
            // ends the loop, and clearing the field lets the next synchedDevice start fresh.
            mUsbListener.interrupt();
            try {
                Log.d(tag, "onUnbind CRUSBListener terminate");
                mUsbListener.mTerminate = true;
                mUsbListener = null;
            } catch (Exception e) {
                Log.d(tag, "onUnbind mUsbListener destroy" + e.getMessage());
            }
        }

        return super.onUnbind(intent);
    }

    public class CRUSBListener extends Thread {
        public volatile boolean mTerminate = false;

        @Override
        public void run() {
            Log.d(tag, "CRUSBListener.start()");

            while (!mTerminate) {
                // While the device is not open, the outer loop spins without sleeping until it
                // opens or the listener is terminated.
                if (isConnectedToDevice()) {
                    int byteCount = 0;
                    // poll until at least 24 bytes are queued or the listener is terminated
                    while (byteCount < 24 && !mTerminate) {
                        byteCount = ftDevice.getQueueStatus();
                    }

                    // byteCount stays below 24 only when termination cut the wait short. Example:
                    // with 10 bytes queued at termination, those 10 are still read and delivered
                    // before the loop ends. With 40 queued, all 40 are read as one block.
                    if (byteCount > 0) {
                        byte[] readData = new byte[byteCount];
                        try {
                            ftDevice.read(readData, byteCount);
                        } catch (Exception e) {
                            Log.e(tag, String.format("BoundService.CRUSBListener ftDevice.read() ERROR! %s", e.getMessage()));
                            // A failed read drops this block and starts the next pass.
                            continue;
                        }
                        ReceivedDataEvent(readData);
                    }
                }
            }
            Log.d(tag, "CRUSBListener end");
        }
    }
}
