/*
 * Connects to the adapter in two stages and keeps the link on a serial port from the usbserial
 * library. synchDevice runs synchDeviceInTask on an AsyncTask. The first stage opens the device
 * through D2xx at 230400 baud, runs canbusSynch and closes it. The second opens it through
 * UsbManager and usbserial at the same rate, with mCallback passing each received block to
 * ReceivedDataEvent, then sends CAN bus setup commands and reports the outcome to
 * mCallbackActivity. mPermissionReceiver restarts the sync once permission is granted, and
 * mIsConnected gates writes and isConnectedToDevice.
 */
package pl.brivovia.vacuactivapp.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.util.Log;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.HashMap;
import java.util.Iterator;

import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.canbus.CRUsbWrite;

public class BoundServiceFelHR85
        extends BoundServiceRoot {
    private static final String tag = BoundServiceFelHR85.class.getName();

    /**
     * Kept across syncs so that a later sync can close the previous connection before it opens a
     * new one.
     */
    private UsbDeviceConnection connection;
    private UsbManager usbManager;
    private UsbDevice mDevice;
    /**
     * Serial port for asynchronous writes and reads; each sync that has a device creates it anew.
     */
    private UsbSerialDevice serialPort;
    private UsbSerialDevice serialPortSync;
    /**
     * Set only after serialPort.open succeeded and the port was configured; disconnectDevice and
     * onUnbind clear it.
     */
    private boolean mIsConnected = false;
    private boolean mIsConnectedSync = false;
    private D2xxManager ftD2xx = null;
    /**
     * D2xx handle used only in the first stage of synchDeviceInTask and closed again there, so
     * writeCommandSync usually finds it closed afterwards.
     */
    private FT_Device ftDevice = null;

    /**
     * Syncs again, while the link is down, once the user grants the USB permission that
     * synchDeviceInTask asked for. It is asked only while not held, since Android answers a
     * request for a held permission at once.
     */
    private final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && !isConnectedToDevice()) synchDevice();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(mPermissionReceiver, new IntentFilter("pl.brivovia.vacuactivapp.USB_PERMISSION"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mPermissionReceiver);
        super.onDestroy();
    }

    @Override
    public void writeCommandAsync(byte[] requestCode) {
        // Writes are dropped without notice unless a port exists and mIsConnected is set.
        if (serialPort != null && mIsConnected) {
            serialPort.write(requestCode);
        }
    }

    @Override
    public boolean writeCommandSync(byte[] command, int timeout) {
        // Returns true without writing when ftDevice is null or closed; only an open handle goes
        // through writeAndWait, whose reply lands in mCommandSyncResult.
        if (ftDevice != null) {
            if (!ftDevice.isOpen()) {
                return true;
            }

            CRUsbWrite usbWrite = new CRUsbWrite(ftDevice);
            try {
                if (usbWrite.writeAndWait(command, timeout)) {
                    mCommandSyncResult = usbWrite.getReadData();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.w(tag, "writeCommandSync() ftDevice is NULL");
            return true;
        }
        return false;
    }

    @Override
    protected boolean init() {
        // Device opening happens in synchDevice rather than here, so init always reports success
        // after the base init.
        super.init();
        return true;
    }

    /**
     * Runs on the AsyncTask worker thread. The first stage uses D2xx, and any exception there is
     * only printed before the second stage, which goes through UsbManager and usbserial.
     */
    private void synchDeviceInTask() {
        Log.d(tag, String.format("synchDeviceInTask"));

        try {
            ftD2xx = D2xxManager.getInstance(this.getApplicationContext());

            if (ftD2xx.createDeviceInfoList(getApplicationContext()) > 0) {

                UsbManager usbman = (UsbManager) getSystemService(Context.USB_SERVICE);
                UsbDevice device = null;
                HashMap<String, UsbDevice> usbDevices = usbman.getDeviceList();
                // As each non-matching pass resets device to null, device is non-null after the
                // loop only when the break fired on a match.
                for (Iterator<UsbDevice> it = usbDevices.values().iterator(); it.hasNext();) {
                    device = it.next();

                    if (ftD2xx.isFtDevice(device)){
                        if (    device.getVendorId() == 1027
                                && device.getProductId() == 24577) {
                            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent("pl.brivovia.vacuactivapp.USB_PERMISSION"), 0x08000000);
                            // get permission for the specified device
                            Log.d(tag, String.format("USB BoundService requestPermission deviceName: %s; productId: %d; vendorID: %d; productName: %s", device.getDeviceName(), device.getProductId(), device.getVendorId(), device.getProductName()));
                            // Permission is requested only when it is not already held, and the
                            // break keeps the first match.
                            if (!usbman.hasPermission(device)) usbman.requestPermission(device, mPermissionIntent);
                            break;
                        }
                    }
                    // not the expected device; stays null if none matches
                    device = null;
                }

                if (device != null) {
                    // The manufacturer name is taken from the USB device before opening; the
                    // description comes from the opened handle.
                    mDeviceManufacturer = device.getManufacturerName();
                    Log.d(tag, String.format("Trying to open: deviceName: %s; deviceId: 0x%x; vendorID: 0x%x; productName: %s", device.getDeviceName(), device.getDeviceId(), device.getVendorId(), device.getProductName()));
                    ftDevice = ftD2xx.openByUsbDevice(this.getApplicationContext(), device);
                }

                if (ftDevice != null) {
                    synchronized (ftDevice) {
                        if (ftDevice.isOpen()) {
                            mDeviceDescription = ftDevice.getDeviceInfo().description;
                            ftDevice.setLatencyTimer((byte) 16);
                            ftDevice.setBitMode((byte) 0, D2xxManager.FT_BITMODE_RESET);
                            // Same baud rate as the serial port configured in the second stage.
                            ftDevice.setBaudRate(230400);
                            ftDevice.setDataCharacteristics(D2xxManager.FT_DATA_BITS_8, D2xxManager.FT_STOP_BITS_1, D2xxManager.FT_PARITY_NONE);
                            ftDevice.setFlowControl(D2xxManager.FT_FLOW_NONE, (byte) 0x0b, (byte) 0x0d);

                            // canbusSynch runs while the D2xx handle is open and configured; the
                            // close right after releases the device for the UsbManager open that
                            // follows.
                            canbusSynch();

                            ftDevice.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        Log.d(tag, String.format("synchDeviceInTask 1"));
        try {
            Log.d(tag, String.format("synchDeviceInTask 2"));
            UsbDevice device = null;
            HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
            // No break in this loop: permission is requested for every matching device and the
            // last one listed is opened, once its permission is granted.
            for (Iterator<UsbDevice> it = usbDevices.values().iterator(); it.hasNext();) {
                UsbDevice usbDevice = it.next();
                Log.d(tag, String.format("synchDeviceInTask 3"));
                Log.d(tag, String.format("USB BoundService iterate deviceName: %s; productId: %04x; vendorID: %04x; productName: %s", usbDevice.getDeviceName(), usbDevice.getProductId(), usbDevice.getVendorId(), usbDevice.getProductName()));
                int deviceConfigurationCount = usbDevice.getConfigurationCount();
                Log.d(tag, String.format("USB INTERFACE device.getConfigurationCount() = %d", deviceConfigurationCount));
                for (int i=0; i<deviceConfigurationCount; i++){
                    UsbConfiguration deviceConfiguration = usbDevice.getConfiguration(i);
                    int deviceConfigurationInterfaceCount = deviceConfiguration.getInterfaceCount();
                    Log.d(tag, String.format("USB INTERFACE deviceConfiguration.getInterfaceCount() = %d", deviceConfigurationInterfaceCount));
                    for (int j=0; j<deviceConfigurationInterfaceCount; j++){
                        UsbInterface usbinterface = deviceConfiguration.getInterface(j);
                        Log.d(tag, String.format("USB INTERFACE usbinterface.getName() = %s", usbinterface.getName()));
                    }
                }

                // This stage matches on the vendor and product IDs alone, without asking D2xx
                // whether the device is recognised.
                if (    usbDevice.getVendorId() == 1027
                   && usbDevice.getProductId() == 24577) {
                    PendingIntent mPermissionIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent("pl.brivovia.vacuactivapp.USB_PERMISSION"), 0x08000000);
                    // get permission for the specified device
                    Log.d(tag, String.format("USB BoundService requestPermission deviceName: %s; productId: %04x; vendorID: %04x; productName: %s", usbDevice.getDeviceName(), usbDevice.getProductId(), usbDevice.getVendorId(), usbDevice.getProductName()));
                    if (!usbManager.hasPermission(usbDevice)) usbManager.requestPermission(usbDevice, mPermissionIntent);
                    device = usbDevice;
                }
            }

            Log.d(tag, String.format("synchDeviceInTask 4"));
            // Opening happens only when permission is already held. If a request is still pending,
            // nothing is opened now and the granted broadcast reruns the whole sync.
            if (device != null && usbManager.hasPermission(device)) {
                Log.d(tag, String.format("Trying to open: deviceName: %s; deviceId: 0x%x; vendorID: 0x%x; productName: %s", device.getDeviceName(), device.getDeviceId(), device.getVendorId(), device.getProductName()));
                // Any earlier connection is closed before the field is replaced.
                if (connection != null) {
                    connection.close();
                }
                connection = usbManager.openDevice(device);
                mDevice = device;
            }

            Log.d(tag, String.format("synchDeviceInTask 5"));
            if (mDevice != null) {
                // If no serial port can be made or opened, the connection is closed rather than
                // left open.
                serialPort = UsbSerialDevice.createUsbSerialDevice(mDevice, connection);
                if (serialPort != null) {
                    if (serialPort.open()) {
                        Log.d(tag, "serialPort.open() OPEN");
                        serialPort.setBaudRate(230400);
                        serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                        serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                        serialPort.setParity(UsbSerialInterface.PARITY_NONE);
                        serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                        // Registering mCallback here routes every later incoming block to
                        // ReceivedDataEvent.
                        serialPort.read(mCallback);
                        Log.d(tag, String.format("writeCommandSync SET mIsConnected=true"));
                        mIsConnected = true;
                    } else if (connection != null) {
                        connection.close();
                    }
                } else if (connection != null) {
                    connection.close();
                }
            } else {
                Log.e(tag, String.format("synchDeviceInTask mDevice == NULL"));
            }
        } catch (Exception e) {
            // An exception in the second stage reports failure and returns before any CAN bus
            // command is sent.
            if (mCallbackActivity != null) {
                mCallbackActivity.onConnectToDeviceFailure(mVADevice);
            }
            Log.e(tag, String.format("synchDeviceInTask EXCEPTION"));
            e.printStackTrace();
            return;
        }

        // Order is sync, CAN bus baud rate, status query, then control; an open serial port and
        // the status query's result decide between success and failure callbacks.
        canbusSynch();
        writeCommandAsync(CRUsb.getCanbusBaudrateCommand(7170));
        // Trace: if mIsConnected is false, the && short-circuits, no status query goes out and
        // failure is reported. If it is true and the first stage left ftDevice closed,
        // writeCommandSync returns true at once and success is reported.
        boolean queueResult = mIsConnected && writeCommandSync(CRUsb.getCanbusStatusCommand((byte) 1));
        writeCommandAsync(CRUsb.getCanbusControlCommand((byte) 0x01));

        if (queueResult) {
            // synchedDevice is empty in this class, so success only means the activity callback.
            synchedDevice();
            if (mCallbackActivity != null) {
                mCallbackActivity.onConnectToDevice(mVADevice);
            }
        } else {
            Log.e(tag, "queueResult = FALSE");
            if (mCallbackActivity != null) {
                mCallbackActivity.onConnectToDeviceFailure(mVADevice);
            }
        }
    }

    @Override
    protected void synchDevice() {
        // Returns at once; the sync and its callbacks run on the AsyncTask.
        new SyncDeviceAsyncTask().execute();
    }

    @Override
    public void disconnectDevice() {
        // Base disconnect runs first. The read callback is cleared before the port closes, and
        // mIsConnected is cleared whenever a port object exists, even when no close was attempted.
        super.disconnectDevice();

        try {
            Log.d(tag, "BoundServiceFelHR85.disconnectDevice() ftDevice.close();");
            if (serialPort != null) {
                if (isConnectedToDevice()) {
                    serialPort.read(null);
                    serialPort.close();
                }
                mIsConnected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void synchedDevice() {

    }

    @Override
    public boolean isConnectedToDevice() {
        // Both a port object and the mIsConnected flag are needed to count as connected.
        if (serialPort != null) {
            return mIsConnected;
        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The port is closed regardless of the flag, and the flag is cleared before the base
        // unbind runs.
        if (serialPort != null) serialPort.close();
        mIsConnected = false;
        return super.onUnbind(intent);
    }

    //------------- CALLBACK Asynchronous -------------------------
    private UsbSerialInterface.UsbReadCallback mCallback =
            new UsbSerialInterface.UsbReadCallback() {
                @Override
                public void onReceivedData(byte[] buff) {
                    // The qualified super call reaches the base ReceivedDataEvent from inside the
                    // anonymous callback.
                    BoundServiceFelHR85.super.ReceivedDataEvent(buff);
                }
            };


    //------------- CALLBACK Synchronous -------------------------
    private UsbSerialInterface.UsbReadCallback mCallbackSync =
            new UsbSerialInterface.UsbReadCallback() {
                @Override
                public void onReceivedData(byte[] buff) {
                }
            };

    private class SyncDeviceAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                synchDeviceInTask();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Only that thrown case is reported here, on the main thread; every other outcome is
            // reported inside synchDeviceInTask.
            if (!result && mCallbackActivity != null) {
                mCallbackActivity.onConnectToDeviceFailure(mVADevice);
            }
        }
    }
}
