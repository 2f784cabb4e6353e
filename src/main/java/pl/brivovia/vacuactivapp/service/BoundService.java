/*
 * Runs an Android bound service that owns a serial link to an FTDI USB adapter, uses it as a CAN
 * bus bridge to one VADevice, and relays device and program events to one registered activity.
 * connectDevice attaches the device and calls init, which opens and configures the port. It then
 * starts an AsyncTask that runs the sendDeviceSynch handshake. If the awaited status command
 * succeeds, two worker threads start: CRUSBListener reads queued bytes into ReceivedDataEvent and
 * VADevice.process, and CRUSBSynch rewrites an '@' frame about every second. All threads share
 * ftDevice, and both loop only while the handle is open and their own mTerminate flag is false.
 */
package pl.brivovia.vacuactivapp.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.canbus.CRUsbWrite;
import pl.brivovia.va.canbus.VACanBusReceive;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.program.IVAProgram;
import pl.brivovia.va.program.IVAProgramAromaEvents;
import pl.brivovia.va.program.IVAProgramCollagenEvents;
import pl.brivovia.va.program.IVAProgramEvents;
import pl.brivovia.va.program.IVAProgramInclineEvents;
import pl.brivovia.va.program.IVAProgramInfraredEvents;
import pl.brivovia.va.program.IVAProgramSpeedEvents;
import pl.brivovia.va.program.IVAProgramVacuumEvents;
import pl.brivovia.va.program.Program;
import pl.brivovia.va.tools.SerialFrame;

/**
 * Sits between the VADevice and Program event sources and the activity, which is why it implements
 * all their listener interfaces; each event is passed on through mCallbackActivity.
 */
public class BoundService extends Service implements Observer,
		VADevice.VADeviceReceiveListener, IVAProgram, IVAProgramEvents, IVAProgramAromaEvents, IVAProgramCollagenEvents,
		IVAProgramSpeedEvents, IVAProgramInclineEvents, IVAProgramInfraredEvents, IVAProgramVacuumEvents {

	// LOGCAT
	private static final String tag = "VacuActivApp";

	// BINDER
	private final IBinder mBinder = new LocalBinder();

	// CALLBACK
	public interface ServiceCallback {
		/**
		 * registerCallback casts the activity to this interface, so the activity must implement it
		 * or registration throws ClassCastException.
		 */
		void onLog(String message);
		void onConnectToDevice(VADevice device);
		void onDisconnectDevice();
		void onReceive(VADevice device, VACanBusReceive receive, final byte cMask);
		void onDeviceSynchReady(VADevice device);
	}

	/**
	 * Holds at most one receiver; registerCallback replaces it, and each use is guarded by a null
	 * check or by isInstance, which is false for null.
	 */
	private ServiceCallback mCallbackActivity;


	// USB
	private D2xxManager ftD2xx = null;
	/**
	 * Shared by init, both worker threads, sendCommand and disconnectDevice; its isOpen state is
	 * what isConnectedToDevice reports.
	 */
	private FT_Device ftDevice = null;

	// DEVICE
	private VADevice mVADevice = null;

	// PROGRAM
	private Program mProgram = null;

	// USB MONITOR
	private CRUSBListener mUsbListener;
	/**
	 * Before a new synch thread is created, the one held here is flagged to stop, so only the
	 * newest one stays referenced.
	 */
	private CRUSBSynch mCrusbSynchThread;




	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * Only sets the stop flags, so each thread ends after its current loop pass; the USB handle is
	 * not closed here.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if(mCrusbSynchThread != null){
			try {
				mCrusbSynchThread.mTerminate = true;
				mCrusbSynchThread = null;
			} catch (Exception e) {}

		}
		if(mUsbListener != null){
			
			mUsbListener.interrupt();
			try {
				mUsbListener.mTerminate = true;
				mUsbListener = null;
			} catch (Exception e) {
				Log.d("VacuActivApp", "onUnbind mUsbListener destroy" + e.getMessage());
			}
			
		}
		return super.onUnbind(intent);
	}

	/**
	 * onBind returns this binder, so a client in the same process can call getService and use the
	 * service object directly.
	 */
	public class LocalBinder extends Binder {
		public BoundService getService() {
			return BoundService.this;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(tag, "BoundService Received start id " + startId + ": " + intent);
        return START_STICKY; // run until explicitly stopped.
	}
	
	
	/**
	 * Takes a plain Activity and casts it, dropping any earlier callback.
	 */
	public void registerCallback(Activity activity){
		mCallbackActivity = null;
		mCallbackActivity = (ServiceCallback)activity;
	}

	/**
	 * Messages go only to the activity's onLog, never to logcat, and are dropped when no callback
	 * is registered.
	 */
	private void log(String log){
		if(mCallbackActivity != null)
			mCallbackActivity.onLog(log);
	}
/**
 * USB MANAGER
 * 
 */

	
	private boolean init(){
		// Returns true at once if a handle is already open. Otherwise it opens the first USB
		// device the D2xx manager recognizes and configures it: latency timer 16, bit mode reset,
		// 256000 baud, 8 data bits, 1 stop bit, no parity and no flow control. It returns false
		// when no device is listed, when opening fails, or when the port is not open.
		Log.d(tag, "CONNECT BoundService.init()");

		if(isConnectedToDevice())
			return true;
		
		// init FTDI Devices Manager
		try {
			this.ftD2xx = D2xxManager.getInstance(this);
		} catch (D2xxManager.D2xxException e) {
			e.printStackTrace();
			Log.e(tag, "CONNECT BoundService.init() ERROR " + e.getMessage());
		}
		
		// take the first FTDI device from the USB device list
		if (ftD2xx.createDeviceInfoList(getApplicationContext()) > 0){
			UsbManager mUsbManager;
			mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
			HashMap< String, UsbDevice > stringUsbDeviceHashMap = mUsbManager.getDeviceList();
			Iterator< UsbDevice > deviceIterator = stringUsbDeviceHashMap.values().iterator();			
			UsbDevice device = null;
			while(deviceIterator.hasNext()){
				UsbDevice next = deviceIterator.next();
				
				if(ftD2xx.isFtDevice(next)){
					device = next;

					// the permission result is delivered by this broadcast action
					PendingIntent mPermissionIntent;
					mPermissionIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, new Intent("pl.brivovia.vacuactivapp.USB_PERMISSION"), PendingIntent.FLAG_UPDATE_CURRENT);
					
					Log.d(BoundService.tag, String.format("USB BoundService requestPermission deviceName: %s; deviceId: %d; vendorID: %d; productName: %s", device.getDeviceName(), device.getDeviceId(), device.getVendorId(), device.getProductName()));
					// Permission is granted asynchronously by broadcast, and the open below runs
					// immediately without waiting for that result.
					mUsbManager.requestPermission(device, mPermissionIntent);
					break;
				}
			}
				
			try {
				if(device != null){
					Log.d(tag, String.format("Try to open: deviceName: %s; deviceId: %d; vendorID: %d; productName: %s", device.getDeviceName(), device.getDeviceId(), device.getVendorId(), device.getProductName()));
					this.ftDevice = ftD2xx.openByUsbDevice(this.getApplicationContext(), device);
					
				}
				if(ftDevice != null) {
					synchronized (ftDevice) {
						if(ftDevice.isOpen()) {
							ftDevice.setLatencyTimer((byte) 16);
							Log.d(tag, "ftDevice.isOpen() ... reset configuration");
							ftDevice.setBitMode((byte) 0x00, D2xxManager.FT_BITMODE_RESET);
							ftDevice.setBaudRate(256000);
							ftDevice.setDataCharacteristics(D2xxManager.FT_DATA_BITS_8, D2xxManager.FT_STOP_BITS_1, D2xxManager.FT_PARITY_NONE);
							ftDevice.setFlowControl(D2xxManager.FT_FLOW_NONE, (byte) 11, (byte) 13);
							return true;
						}
						else
							return false;
					}
				}
				else {
					Log.e(tag, "Cannot open device: ftDevice == null");
					return false;
				}
				
			} catch (Exception e) {
				Log.e(tag, "EXCEPTION BoundService.init(): " + e.getMessage());
				return false;
			}
		}
		
		Log.e(tag, "ftD2xx.createDeviceInfoList(this) not recognized usb devices.");
		return false;
	}


	/**
	 * Moves sendDeviceSynch off the calling thread because it blocks in repeated writeAndWait
	 * calls; any exception is only printed.
	 */
	private class TestAsyncTask extends AsyncTask<Void, Void, Void>
	{

		// BACKGROUND THREAD
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				sendDeviceSynch();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns before the handshake finishes, so a successful connection shows up only later
	 * through onConnectToDevice.
	 */
	private void sendDeviceSynchAsync() throws Exception{
		TestAsyncTask task = new TestAsyncTask();
		task.execute(new Void[]{});
	}

	/**
	 * Probes until the adapter answers a device-info request. Each of up to 32 rounds writes one
	 * NOP zero byte and then tries getDeviceInfo up to 32 times, so at most 32 × 33 = 1056 writes.
	 * A reply counts only if it has at least 24 bytes and starts with '#', 0xFF, 0xFF. Returns
	 * false after every round fails or on any exception.
	 */
	private boolean canbusSynch() {
		final byte testCommand[] = CRUsb.hexStringToByteArray("00"); // 00 = NOP (dummy byte!)
		CRUsbWrite usbWrite = new CRUsbWrite(ftDevice);
		int tests ,intents;
		try {
			for(tests = 0; tests < 32; tests++){
				Log.d(tag, String.format("BoundService STEP %d", tests));
				usbWrite.writeAndWait(testCommand, 1);
				for(intents = 0; intents < 32; intents++){
					if(usbWrite.writeAndWait(CRUsb.getDeviceInfo, 10)){
						byte[] data = usbWrite.getReadData();
						if(data != null){
							if(data.length >= 24 && data[0] == '#' && data[1] == (byte)0xFF && data[2] == (byte)0xFF){
								Log.d(tag, String.format("RETURN TRUE getDeviceInfo; return data: %s", CRUsb.bytesToHex(data)));
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Does nothing unless the handle is open, and the sequence goes on whatever canbusSynch
	 * returns. The baud rate and control commands are written without waiting for a reply. The
	 * status command is the only one awaited, and its result alone decides whether the worker
	 * threads start.
	 */
	private void sendDeviceSynch() throws Exception {
		if(ftDevice != null && ftDevice.isOpen()){
			canbusSynch();
			Log.d(BoundService.tag, "\n\n");
			
			CRUsbWrite usbWrite = new CRUsbWrite(this.ftDevice);
			
			synchronized (this) {
				usbWrite.writeAsync(CRUsb.getCanbusBaudrateCommand(7170));
				Log.d(BoundService.tag, "SEND ASYNCHRONICZNIE! ASYNC CRUsb.getCanbusBaudrateCommand(CRUsb.CANBUS_BAUDRATE_500kb)");
			}
			
			boolean queueResult = false;
			
			usbWrite = new CRUsbWrite(this.ftDevice);
			synchronized (this) {
				if(usbWrite.writeAndWait(CRUsb.getCanbusStatusCommand((byte) 1), 2000)){
					Log.d(BoundService.tag, "CORRECT CRUsb.getCanbusStatusCommand(CRUsb.CANBUS_STATUS_ON)");
					queueResult = true;
				}
				else{
					Log.d(BoundService.tag, "INCORRECT CRUsb.getCanbusStatusCommand(CRUsb.CANBUS_STATUS_ON)");
				}
			}
			
			usbWrite = new CRUsbWrite(this.ftDevice);
			synchronized (this) {
				Log.d(BoundService.tag, "SEND ASYNCHRONICZNIE! ASYNC CRUsb.getCanbusBaudrateCommand(CRUsb.CANBUS_CONTROL_START)");
				usbWrite.writeAsync(CRUsb.getCanbusControlCommand((byte) 1));
			}
			
			// The listener is started before the synch thread, so incoming frames are already
			// being read when the keep-alive writes begin.
			if(queueResult){
				Log.d(BoundService.tag, "queueResult == TRUE");
				
				if(mUsbListener != null){
					try {
						mUsbListener.mTerminate = true;
					} catch (Exception e) {
					}
						
				}
				mUsbListener = new CRUSBListener();
				mUsbListener.start();
				
				try {
					if(mVADevice == null)
					{
						log("ERROR: mVADevice == null");
						Log.e(BoundService.tag, "ERROR BoundService mVADevice == null");
					}
					if(mCrusbSynchThread != null){
						try {
							mCrusbSynchThread.mTerminate = true;
						} catch (Exception e) {
						}
					}
					// If mVADevice is null, the call here throws and the empty catch swallows it,
					// so neither the synch thread nor onConnectToDevice happens, though the
					// listener is already running.
					mCrusbSynchThread = new CRUSBSynch(mVADevice.getMasterSlaveNodeID());
					mCrusbSynchThread.start();
					
					if(mCallbackActivity != null){
						mCallbackActivity.onConnectToDevice(mVADevice);
					}
				} catch (Exception e) {
				}
			}
			else{
				Log.d(BoundService.tag, "queueResult = false");
			}
		}
	}
	
	
	/**
	 * Called by VADevice; passes the decoded frame and its result mask to the activity unchanged.
	 */
	@Override
	public void onReceive(VADevice device, VACanBusReceive canBusReceive, final byte resultMask) {
		if(mCallbackActivity != null){
			mCallbackActivity.onReceive(device, canBusReceive, resultMask);
		}
	}

	/**
	 * Passed on to the activity as onDeviceSynchReady.
	 */
	@Override
	public void onSynch(VADevice device) {
		Log.d(BoundService.tag, "BoundService.onDeviceSynchReady(device)");
		
		if(this.mCallbackActivity != null){
			Log.d(BoundService.tag, "BoundService.onDeviceSynchReady(device)");
			this.mCallbackActivity.onDeviceSynchReady(device);
		}
	}
	
	/**
	 * Wraps one raw read buffer, which may hold several frames or a partial one. Until the device
	 * reports it is synchronized, every buffer goes to VADevice.process.
	 */
	private void ReceivedDataEvent(final byte[] data){

		VACanBusReceive aCanbusReceive = new VACanBusReceive(data);
		final String cFT_DeviceName = CRUsb.bytesToHex(aCanbusReceive.getReciveData());
		
		
		
		if(!this.mVADevice.isSynch())
		if(mVADevice != null)
		{
	    	Log.d(BoundService.tag, String.format("mVADevice.process(receive);"));
			mVADevice.process(aCanbusReceive);
		}
		
		// Covers frames starting with '#' whose second byte is not 0xFF and whose third byte is
		// not 2, for example '#', 0x01, 0x05, which go to process when their result flag is set.
		// Device-info replies starting '#', 0xFF, 0xFF fall to the else branch.
		if( aCanbusReceive.getReciveData()[0] == '#' && aCanbusReceive.getReciveData()[1] != (byte) 0xFF &&  aCanbusReceive.getReciveData()[2] != (byte) 2)
		{
			if(aCanbusReceive.getResult() && mVADevice != null)
			{
				mVADevice.process(aCanbusReceive);
			}
		}
		else{
			if(aCanbusReceive.getReciveData().length  >= 24)
			{
				final byte resultMask = aCanbusReceive.getReciveData()[4];
			}
		}
	}



	/**
	 * BOUND SERVICE
	 */

	@Override
	public void onDestroy() {
		// After the handle is closed, isConnectedToDevice reports false and both worker threads
		// leave their loops.
		disconnectDevice();
		super.onDestroy();
	}
	
	
	
	
	
/**
 * 
 * CONNECT TO DEVICE
 * 
 */
	
	public void connectDevice(VADevice device){
		// Replaces the listened-to device, then opens USB and starts the asynchronous handshake.
		// When init fails and an activity is registered, it disconnects and returns. With no
		// activity registered, the handshake task still starts, and sendDeviceSynch then skips its
		// work unless the handle is open.
		Log.d(tag, String.format("CONNECT BoundService.connectDevice(VADevice device)"));
		if(mVADevice != null){
			mVADevice.removeListener(this);
			mVADevice = null;
		}
		mVADevice = device;
		mVADevice.addListener(this);
		
		if(!init()){
			if(mCallbackActivity != null)

			{
				Log.d(tag, String.format("BoundService.init() == FALSE ... disconnectDevice()"));
				disconnectDevice();
				return; // ERROR
			}
		}
		try {
			sendDeviceSynchAsync();
		} catch (Exception e) {
			Log.d(tag, e.getStackTrace().toString());
		}


	}


	/**
	 * Cancels and detaches the current program, detaches from the device, and closes the handle
	 * only if it is open. mVADevice and ftDevice stay referenced afterward.
	 */
	public void disconnectDevice(){
		if(mProgram != null){
			mProgram.cancelTimer();
			mProgram.removeListener(this);
			mProgram = null;
		}
		
		if(this.mVADevice != null)
			this.mVADevice.removeListener(this);

		try {
			Log.d(BoundService.tag, "BoundService.disconnectDevice() ftDevice.close();");
			if(this.ftDevice != null){
				Log.d(BoundService.tag, "if(ftDevice != null) == TRUE");
				if(isConnectedToDevice())
					this.ftDevice.close();
				
			}
				
		} catch (Exception e) {
			Log.e(BoundService.tag, "BoundService.disconnectDevice() " + e.getMessage());
		}
		
		
	}
	
	/**
	 * 
	 * @return true jesli aktualnie BoundService jest podlaczony
	 */
	public boolean isConnectedToDevice(){
		// Reports false when no handle has ever been opened.
		if(this.ftDevice != null){
			return this.ftDevice.isOpen();
		}
		return false;
	}
	
	
	
	/**
	 * USB LISTENER
	 */
	public class CRUSBListener extends Thread {
		/**
		 * Polled on each loop pass; set by onUnbind and by sendDeviceSynch when a replacement
		 * listener starts.
		 */
		public volatile boolean mTerminate = false;
		
		public void run(){
			Log.d(BoundService.tag, "CRUSBListener.start()");
			while(isConnectedToDevice() && !mTerminate){
				int iAvailable = 0;
				
				// wait until at least one full frame (24 bytes) is queued
				while(iAvailable < 24 && !mTerminate && isConnectedToDevice()){
					// Busy-polls the receive queue with no sleep between checks.
					iAvailable = ftDevice.getQueueStatus();
				}
				// Whatever is queued is read in one piece and passed on whole. If the read throws,
				// the buffer is dropped.
				if(iAvailable > 0){
					// If the wait ends on termination or disconnect with 1 to 23 bytes queued,
					// those bytes are still read and passed on.
					byte[] readData  = new byte[iAvailable];
					
					try{
						ftDevice.read(readData, iAvailable);
					}
					catch(Exception e){
						Log.e(BoundService.tag, String.format("BoundService.CRUSBListener ftDevice.read() ERROR! %s", e.getMessage()));
						continue;
					}
					// Runs on this listener thread, so ReceivedDataEvent and VADevice.process
					// never run on the main thread.
					BoundService.this.ReceivedDataEvent(readData);
				}
			}
			Log.d(BoundService.tag, "CRUSBListener.end");
		}
	}
	
	
	
	
	
	
	
/**
 *	SYNCH THREAD
 * 
 */
	
	public class CRUSBSynch extends Thread {
		public volatile boolean mTerminate = false;
		private int mCanID;
		private CRUsbWrite usbWrite;
		private byte[] cmd;
		
		/**
		 * Builds the '@' frame for the device's master/slave node ID once; run resends the same
		 * bytes each time.
		 */
		public CRUSBSynch(int CanID){
			this.mCanID = CanID;
			this.usbWrite = new CRUsbWrite(ftDevice);
			this.cmd = CRUsb.getCanbusCANFrame(mCanID, (byte)'@');
		}
		
		/**
		 * Writes roughly once per second until terminated or the handle closes; errors from the
		 * write and from sleep are ignored, so the loop continues.
		 */
		public void run(){
			Log.d(BoundService.tag, "CRUSBSynch.start()");
			
			while(isConnectedToDevice() && !mTerminate){
				try {
					usbWrite.writeAsync(cmd);
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				
			}
			Log.d(BoundService.tag, "CRUSBSynch.end");
		}
	}
	
	
	@Override
	public void update(Observable observable, Object data) {
		
	}


	/**
	 * PROGRAM
	 */
	
	public void setProgram(Program program){
		// Detaches the old program before attaching the new one, so events come from at most one
		// program; null simply clears it.
		if(mProgram != null){
			mProgram.removeListener(this);
			mProgram = null;
		}
		
		if(program != null){
			mProgram = program;
			program.addListener(this);
		}
	}
	
	public Program getProgram(){
		return mProgram;
	}
	
	/**
	 * Wraps the payload in a CAN frame addressed to the device's node ID and writes it without
	 * waiting for a reply; failures while building or writing are only logged.
	 */
	public void sendCommand(byte[] comman){
		CRUsbWrite usbWrite = new CRUsbWrite(ftDevice);
		
		try {
			
			byte[] cmd = CRUsb.getCanbusCANFrame(mVADevice.getMasterSlaveNodeID(), comman);
			Log.d(tag, "sendCommand: " + SerialFrame.bytesToHex(cmd));
			usbWrite.writeAsync(cmd);
		} catch (Exception e) {
			Log.d(tag, "EXCEPTION sendCommand: " + e.getMessage());
		}
	}

	/**
	 * Program controls delegate straight to mProgram, so setProgram must supply a program before
	 * any of them is called.
	 */
	@Override
	public boolean programIsStarted() {
		return mProgram.programIsStarted();
	}

	@Override
	public boolean programIsPause() {
		return mProgram.programIsPause();
	}
	@Override
	public void programStart() {
		mProgram.programStart();
	}

	@Override
	public void programStop() {
		mProgram.programStop();
	}

	@Override
	public void programEmergencyStop() {
		mProgram.programEmergencyStop();
	}

	@Override
	public void programPause(boolean pause) {
		mProgram.programPause(pause);
	}

	@Override
	public long programTimeTraining() {
		return mProgram.programTimeTraining();
	}

	@Override
	public long programTimeTotal() {
		return mProgram.programTimeTotal();
	}

	@Override
	public void programSetProgramValues(long ms) {
		
	}

	/**
	 * Each program event is passed on only when the activity also implements the matching events
	 * interface.
	 */
	@Override
	public void onProgramTime(Program program, long totalTime, long trainingTime) {
		if(IVAProgramEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramEvents) mCallbackActivity).onProgramTime(program,totalTime, trainingTime);
		}
	}
	
	@Override
	public void onProgramStart(Program program) {
		if(IVAProgramEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramEvents) mCallbackActivity).onProgramStart(program);
		}
	}

	@Override
	public void onProgramStop(Program program) {
		if(IVAProgramEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramEvents) mCallbackActivity).onProgramStop(program);
		}
	}

	@Override
	public void onProgramEmergencyStop(Program program) {
		if(IVAProgramEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramEvents) mCallbackActivity).onProgramEmergencyStop(program);
		}
	}

	@Override
	public void onProgramPause(Program program, boolean pause) {
		Log.d(BoundService.tag, String.format("BoundService.onProgramPause(%s)", pause?"true":"false")); 
		if(IVAProgramEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramEvents) mCallbackActivity).onProgramPause(program, pause);
		}
	}

	@Override
	public float programDistance() {
		// Distance and calories come from the activity, not from the program, and are 0 when the
		// activity does not implement IVAProgram.
		if(IVAProgram.class.isInstance(mCallbackActivity)){
			return ((IVAProgram) mCallbackActivity).programDistance();
		}
		return 0;
	}
	
	@Override
	public float programCalories() {
		if(IVAProgram.class.isInstance(mCallbackActivity)){
			return ((IVAProgram) mCallbackActivity).programCalories();
		}
		return 0;
	}
	
	@Override
	public void onProgramCalories(float cal) {
	}

	/**
	 * The aroma, collagen, speed, vacuum, infrared and incline events use the same pattern:
	 * forwarded only to an activity implementing that specific interface.
	 */
	@Override
	public void onProgramAroma(boolean synch) {
		if(IVAProgramAromaEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramAromaEvents) mCallbackActivity).onProgramAroma(synch);
		}	
	}

	@Override
	public void onProgramCollagen(boolean synch) {
		
		if(IVAProgramCollagenEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramCollagenEvents) mCallbackActivity).onProgramCollagen(synch);
		}	
	}

	@Override
	public void onProgramDistance(float distance) {
	}
	
	@Override
	public void onProgramSpeed(float speed) {
		if(IVAProgramSpeedEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramSpeedEvents) mCallbackActivity).onProgramSpeed(speed);
		}
	}


	@Override
	public void onProgramVacuum(final byte synch) {
		if(IVAProgramVacuumEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramVacuumEvents) mCallbackActivity).onProgramVacuum(synch);
		}
	}


	@Override
	public void onProgramInfrared(final byte synch) {
		if(IVAProgramInfraredEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramInfraredEvents) mCallbackActivity).onProgramInfrared(synch);
		}		
	}


	@Override
	public void onProgramIncline(final byte synch) {
		if(IVAProgramInclineEvents.class.isInstance(mCallbackActivity)){
			((IVAProgramInclineEvents) mCallbackActivity).onProgramIncline(synch);
		}
		
	}


}
