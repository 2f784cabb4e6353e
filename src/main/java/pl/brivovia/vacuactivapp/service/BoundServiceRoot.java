/*
 * Android bound service base that links one VADevice over a CAN-bus adapter and relays device and
 * training-program events to a single registered activity. A client binds, gets the instance
 * through LocalBinder, calls registerCallback and then connectDevice, which starts a polling
 * thread and runs the canbusSynch handshake on the caller's thread. Subclasses supply the write
 * and connection methods and feed raw incoming bytes to ReceivedDataEvent, which routes frames to
 * the device and fills the version fields once per connection. Program control calls go to the
 * Program set through setProgram, and program events are passed on only when the activity
 * implements the matching event interface.
 */
package pl.brivovia.vacuactivapp.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.canbus.VACanBusReceive;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.program.IVAProgram;
import pl.brivovia.va.program.IVAProgramAromaEvents;
import pl.brivovia.va.program.IVAProgramBikeResistanceEvents;
import pl.brivovia.va.program.IVAProgramCollagenEvents;
import pl.brivovia.va.program.IVAProgramEvents;
import pl.brivovia.va.program.IVAProgramInclineEvents;
import pl.brivovia.va.program.IVAProgramInfraredEvents;
import pl.brivovia.va.program.IVAProgramSpeedEvents;
import pl.brivovia.va.program.IVAProgramStepperResistanceEvents;
import pl.brivovia.va.program.IVAProgramVacuumEvents;
import pl.brivovia.va.program.Program;

public abstract class BoundServiceRoot extends Service implements Observer,
		VADevice.VADeviceReceiveListener, IVAProgram, IVAProgramEvents,
		IVAProgramAromaEvents, IVAProgramCollagenEvents,
		IVAProgramSpeedEvents, IVAProgramInclineEvents,
		IVAProgramInfraredEvents, IVAProgramVacuumEvents,
		IVAProgramBikeResistanceEvents, IVAProgramStepperResistanceEvents {
	private static final String tag = BoundServiceRoot.class.getName();
	/**
	 * Handed out by onBind to every client; it gives back this same service object, so clients
	 * must run in the same process.
	 */
	private final IBinder mBinder = new LocalBinder();

	/*
	 * Device
	 */
	protected VADevice mVADevice = null;
	protected Program mProgram = null;

	/**
	 * Polling thread started by init; onUnbind and a later init stop it by setting its mTerminate
	 * flag.
	 */
	private CRUSBSynch mCrusbSynchThread;

	/*
	 * Data for service
	 */
	protected int mCanbusHardwareVersion = 0;
	protected int mCanbusSoftwareVersion = 0;
	protected int mCanbusSerialNumber = 0;
	protected int mDeviceHardwareVersion = 0;
	protected int mDeviceHardwareRevision = 0;
	protected int mDeviceHardwareVariant = 0;
	public int getCanbusHardwareVersion() {
		return mCanbusHardwareVersion;
	}
	public int getCanbusSoftwareVersion() {
		return mCanbusSoftwareVersion;
	}
	public int getCanbusSerialNumber() {
		return mCanbusSerialNumber;
	}
	public int getDeviceHardwareVersion() {
		return mDeviceHardwareVersion;
	}
	public int getDeviceHardwareRevision() {
		return mDeviceHardwareRevision;
	}
	public int getDeviceHardwareVariant() {
		return mDeviceHardwareVariant;
	}
	public int getDeviceSoftwareVersion() {
		return mDeviceSoftwareVersion;
	}
	public int getDeviceSoftwareRevision() {
		return mDeviceSoftwareRevision;
	}
	public int getDeviceSoftwareVariant() {
		return mDeviceSoftwareVariant;
	}

	/**
	 * Joins the three hardware numbers with dots, e.g. 1, 2 and 10 give "1.2.10", or "0x1.0x2.0xA"
	 * when isHex is true.
	 */
	public String getDeviceHardwareFormat(boolean isHex) {
		return String.format(isHex ? "0x%X.0x%X.0x%X" : "%d.%d.%d", getDeviceHardwareVersion(), getDeviceHardwareRevision(), getDeviceHardwareVariant());
	}
	public String getDeviceSoftwareFormat(boolean isHex){
		return String.format(isHex ? "0x%X.0x%X.0x%X" : "%d.%d.%d", getDeviceSoftwareVersion(), getDeviceSoftwareRevision(), getDeviceSoftwareVariant());
	}
	public String getDeviceManufacturer()
	{
		return mDeviceManufacturer;
	}
	public String getDeviceDescription()
	{
		return mDeviceDescription;
	}


	protected int mDeviceSoftwareVersion = 0;
	protected int mDeviceSoftwareRevision = 0;
	protected int mDeviceSoftwareVariant = 0;
	protected String mDeviceManufacturer = "";
	protected String mDeviceDescription = "";

	/*
	 * Write command synchronize and log
	 */
	protected ServiceCallback mCallbackActivity;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Stopping is only a flag request; the thread ends at its next loop check, up to about one
		// sleep period later, and is not joined here.
		if (mCrusbSynchThread != null) {
			try {
				mCrusbSynchThread.mTerminate = true;
				mCrusbSynchThread = null;
			} catch (Exception e) {
			}
		}
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		public BoundServiceRoot getService() {
			// Return this instance of the service so clients can call public
			// methods
			return BoundServiceRoot.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, in which case
		// onStartCommand may get a null intent.
		Log.i(tag, "BoundService Received start id " + startId + ": " + intent);

		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	/**
	 * Callbacks for service clients
	 */
	public interface ServiceCallback {
		void onReceive(VADevice device, VACanBusReceive canbusReceive, byte result);

		void onDeviceSynchReady(VADevice device);

		void onDeviceInfoReady();

		void onLog(String string);

		void onConnectStep(int stepCount, int step, float percent);

		void onConnectToDevice(VADevice device);

		void onConnectToDeviceFailure(VADevice device);

		void onDisconnectDevice();
	}

	/**
	 * The cast throws ClassCastException if the activity does not implement ServiceCallback; the
	 * optional program event interfaces are checked separately with isInstance.
	 */
	public void registerCallback(Activity activity) {
		mCallbackActivity = null;
		mCallbackActivity = (ServiceCallback) activity;
	}

	private void log(String msg) {
		if (mCallbackActivity != null) {
			mCallbackActivity.onLog(msg);
		}
	}

	abstract public void writeCommandAsync(byte[] cmd);

	abstract public boolean writeCommandSync(byte[] cmd, int timeOut);

	public boolean writeCommandSync(byte[] cmd) {
		return writeCommandSync(cmd, DEFAULT_WRITE_TIMEOUT);
	}

	/**
	 * Holds the reply to the last synchronous write; canbusSynch reads it through
	 * readCommandSyncResult right after writeCommandSync returns true.
	 */
	protected byte[] mCommandSyncResult;

	public byte[] readCommandSyncResult() {
		return mCommandSyncResult;
	}

	protected static final int DEFAULT_WRITE_TIMEOUT = 2000; // default

	public abstract boolean isConnectedToDevice();

	/**
	 * Percent is step over step_count times 100, e.g. step 8 of 32 gives 25.0; canbusSynch passes
	 * loop values 0 to 31, so the last report is 96.875.
	 */
	private void doConnectStep(int step_count, int step) {
		if (mCallbackActivity != null) {
			mCallbackActivity.onConnectStep(step_count, step,
					(float) step / (float) step_count * 100.0f);
		}
	}

	/**
	 * Up to 32 rounds, each sending a one-byte "00" command with timeout 1 and then up to 32
	 * device-info requests with timeout 10, so at most 32 × 32 = 1024 info requests. It returns
	 * true on the first reply of at least 24 bytes starting 0x23, 0xFF, 0xFF, after storing it
	 * through setCanbusInfo; exceptions end the search and give false.
	 */
	protected boolean canbusSynch() {
		byte[] dummyCMD = CRUsb.hexStringToByteArray("00");
		try {
			for (int loop = 0; loop < 32; loop++) {
				doConnectStep(32, loop);
				writeCommandSync(dummyCMD, 1);
				for (int loop_ = 0; loop_ < 32; loop_++) {
					if (writeCommandSync(CRUsb.getDeviceInfo, 10)) {
						byte[] deviceInfo = readCommandSyncResult();
						if (deviceInfo != null && deviceInfo.length >= 24
								&& deviceInfo[0] == 0x23
								&& deviceInfo[1] == (byte) 0xFF
								&& deviceInfo[2] == (byte) 0xFF) {
							Log.d(tag, String.format("RETURN TRUE BoundServiceRoot.getDeviceInfo; return data: %s", CRUsb.bytesToHex(deviceInfo)));
							setCanbusInfo(deviceInfo);
							return true;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Resets the three canbus fields to 0, so a reply that fails the header check leaves them at 0
	 * rather than at older values.
	 */
	protected void setCanbusInfo(byte[] deviceInfo)
	{
		String tagLog = BoundServiceRoot.class.getName();
		Log.d(tagLog, String.format("BoundServiceRoot.readDeviceInfo() "));
		mCanbusHardwareVersion = 0;
		mCanbusSoftwareVersion = 0;
		mCanbusSerialNumber = 0;
		byte[] data = deviceInfo;
		if ((data != null) && (data.length >= 24) && (data[0] == 0x23)
				&& (data[1] == (byte) 0xFF) && (data[2] == (byte) 0xFF)) {
			// Bytes 4 and 5 form a big-endian 16-bit value, e.g. 0x01 and 0x02 give 0x0102, which
			// is 258; bytes 6 and 7 give the software version the same way.
			mCanbusHardwareVersion = ((0xFF & data[4]) << 8)
					| (0xFF & data[5]);
			mCanbusSoftwareVersion = ((0xFF & data[6]) << 8)
					| (0xFF & data[7]);
			// Bytes 8 to 11 form a big-endian 32-bit serial; byte 8 lands in the top bits, so a
			// first byte of 0x80 or more gives a negative int.
			mCanbusSerialNumber = (data[8] << 24) | ((0xFF & (int) data[9]) << 16)
					| ((0xFF & (int) data[10]) << 8)
					| (0xFF & (int) data[11]);
			Log.d(tagLog,
					String.format(
							"readDeviceInfo; Hardware version: 0x%02X; Software version: 0x%02X; Serial NB: 0x%02X",
							mCanbusHardwareVersion, mCanbusSoftwareVersion, mCanbusSerialNumber));
		}
	}
	/**
	 * Reads bytes 1 to 6 of the payload, so the data must hold at least 7 bytes or indexing
	 * throws. Each byte is stored as a signed Java byte, so 0x80 is stored as -128.
	 */
	protected void setDeviceInfo(VACanBusReceive result)
	{
		mDeviceHardwareVersion = 0;
		mDeviceHardwareRevision = 0;
		mDeviceHardwareVariant = 0;
		mDeviceSoftwareVersion = 0;
		mDeviceSoftwareRevision = 0;
		mDeviceSoftwareVariant = 0;
		byte[] reciveData = result.getData();
		mDeviceHardwareVersion = reciveData[1];
		mDeviceHardwareRevision = reciveData[2];
		mDeviceHardwareVariant = reciveData[3];
		mDeviceSoftwareVersion = reciveData[4];
		mDeviceSoftwareRevision = reciveData[5];
		mDeviceSoftwareVariant = reciveData[6];
	}
	/**
	 * The old thread is only told to stop before a new one is made, so for a short time both can
	 * run. CRUSBSynch reads mVADevice in its constructor, so the device must be set first, as
	 * connectDevice does. Here init returns true.
	 */
	protected boolean init() {
		/*
		 * Inicjalizacja połączenia
		 */
		if (mCrusbSynchThread != null) {
			try {
				mCrusbSynchThread.mTerminate = true;
			} catch (Exception e) {
			}
		}
		mCrusbSynchThread = new CRUSBSynch();
		mCrusbSynchThread.start();
		return true;
	}



	/**
	 * Device frames reach the activity unchanged; with no callback registered they are dropped.
	 */
	@Override
	public void onReceive(VADevice device, VACanBusReceive result,
			byte command) {
		if (mCallbackActivity != null) {
			mCallbackActivity.onReceive(device, result, command);
		}
	}

	@Override
	public void onSynch(VADevice device) {
		if (mCallbackActivity != null) {
			Log.d(tag, String.format("BoundService.onDeviceSynchReady(device)"));
			mCallbackActivity.onDeviceSynchReady(device);
		}
	}

	/**
	 * Before the device reports synch, every frame goes to the device's process. After synch, the
	 * first frame with command 0x40 fills the device version fields, is logged and triggers
	 * onDeviceInfoReady. connectDevice clears the flag, so this happens once per connection.
	 */
	protected void ReceivedDataEvent(final byte[] recivedData) {
		VACanBusReceive canbusReceive = new VACanBusReceive(recivedData);
		byte[] frame = canbusReceive.getReciveData();
		CRUsb.bytesToHex(frame);
		/*
		 * Przekazanie do Device
		 */
		if (!mVADevice.isSynch()) {
			/*
			 * Jeżeli nie nastąpiła synchronizacja Device z CANBUSem
			 */
			if (mVADevice != null) {
				mVADevice.process(canbusReceive);
			}
		} else {
			/*
			 * Sprawdzenie z którego modułu przyszedł rozkaz
			 */
			int cmd = canbusReceive.getCmd();
			if( ( cmd == 0x40 ) && !mIsDeviceInfoLogged )
			{
				setDeviceInfo(canbusReceive);
				mIsDeviceInfoLogged = true;
				Log.d(tag, String.format("Modules info\n" +
								"Device Hardware: %s\n"+
								"Device Software: %s\n"+
								"Canbus Hardware Version: %d\n" +
								"Canbus Software Version: %d\n" +
								"Canbus Serial: %d\n" +
								"Device Manufacturer: %s\n" +
								"Device description: %s",
						getDeviceHardwareFormat(false),
						getDeviceSoftwareFormat(false),
						getCanbusHardwareVersion(),
						getCanbusSoftwareVersion(),
						getCanbusSerialNumber(),
						getDeviceManufacturer(),
						getDeviceDescription()));
				if( mCallbackActivity != null )
					mCallbackActivity.onDeviceInfoReady();
			}
		}

		// Frames shorter than 24 bytes stop here, after the routing above.
		if (canbusReceive.getReciveData().length < 24) {
			/*
			 * Nieznany format danych
			 */
			return;
		}

		// A frame with header byte 0x23, whose next two bytes differ from 0xFF and 0x02, goes to
		// the device only when its result flag is set.
		if ((canbusReceive.getReciveData()[0] == 0x23)
				&& (canbusReceive.getReciveData()[1] != (byte) 0xFF)
				&& (canbusReceive.getReciveData()[2] != 0x02)) {
			if (canbusReceive.getResult()) {
				if (mVADevice != null) {
					mVADevice.process(canbusReceive);
				}
			}
		} else if (canbusReceive.getReciveData().length >= 24) {
			byte deviceCmd = canbusReceive.getReciveData()[4];
		}
	}

	/**
	 * Sends the command 0x40 frame to the device's node about once a second while
	 * isConnectedToDevice is true. Exceptions are caught inside the loop, so a failing write or
	 * interrupted sleep does not end the thread; only mTerminate does.
	 */
	public class CRUSBSynch extends Thread {
		public volatile boolean mTerminate = false;
		private byte[] cmd = null;

		public CRUSBSynch() {
			cmd = CRUsb.getCanbusCANFrame(mVADevice.getMasterSlaveNodeID(),
					(byte) 0x40);
		}

		@Override
		public void run() {
			Log.d(tag, "CRUSBSynch start");
			while (!mTerminate) {
				try {
					if (isConnectedToDevice()) {
						writeCommandAsync(cmd);
					}
					Thread.sleep(1000);
				} catch (Exception e) {
				}

			}
			Log.d(tag, "CRUSBSynch end");
		}

	}
	/**
	 * Reset by connectDevice and set by ReceivedDataEvent after the first command 0x40 frame after
	 * synch, so version parsing runs once per connection.
	 */
	private boolean mIsDeviceInfoLogged = false;

	/**
	 * vaDevice must not be null. The listener is moved off any earlier device so it stops
	 * reporting here. synchDevice runs on the caller's thread and can block through the whole
	 * canbusSynch loop. Its exceptions are logged and reported through onConnectToDeviceFailure.
	 */
	public void connectDevice(VADevice vaDevice) {
		String tagLog = BoundServiceRoot.class.getName();
		Log.d(tagLog, String.format("CONNECT BoundServiceRoot.connectDevice(VADevice device)"));
		//- Zapamiętanie obiektu Device
		if (mVADevice != null) {
			mVADevice.removeListener(this);
			mVADevice = null;
		}
		// Listener is attached before init, so frames caused by the polling thread or the
		// handshake already reach this service.
		mVADevice = vaDevice;
		mIsDeviceInfoLogged = false;
		mVADevice.addListener(this);

		// disconnectDevice here runs only when a callback is registered; without one, a failing
		// init still goes on to synchDevice.
		if (!init()) {
			if (mCallbackActivity != null) {
				Log.d(tagLog,
					String.format("BoundServiceRoot.init() == FALSE ... disconnectDevice()"));
				disconnectDevice();
				return;
			}
		}
		try{
			synchDevice();
		}catch (Exception e){
			Log.e(tag, "synchDevice failed", e);
			if (mCallbackActivity != null) {
				mCallbackActivity.onConnectToDeviceFailure(mVADevice);
			}
		}
	}
	protected void synchedDevice(){

	}
	/**
	 * canbusSynch runs first and fills the canbus fields when it gets a valid reply; the sequence
	 * then goes on either way. After the baud rate and control commands, only the status command's
	 * synchronous result decides success, which runs the synchedDevice hook before
	 * onConnectToDevice.
	 */
	protected void synchDevice() {
		canbusSynch();

		String tagLog = BoundServiceRoot.class.getName();
		Log.d(tagLog, "BoundServiceRoot.synchDevice()");
		int baudrate = 7170;
		writeCommandAsync(CRUsb.getCanbusBaudrateCommand(baudrate));
		boolean result = writeCommandSync(CRUsb.getCanbusStatusCommand((byte) 0x01));
		writeCommandAsync(CRUsb.getCanbusControlCommand((byte) 0x01));
		if (result) {
			synchedDevice();
			if (mCallbackActivity != null) {
				mCallbackActivity.onConnectToDevice(mVADevice);
			}
		} else {
			Log.e(tag, "queueResult = FALSE");
		}
	}

	/**
	 * Releasing the program and device listeners on destroy keeps them from calling into a dead
	 * service.
	 */
	@Override
	public void onDestroy() {
		disconnectDevice();
		super.onDestroy();
	}

	/**
	 * Cancels the program timer and detaches both listeners. mVADevice keeps its reference and the
	 * polling thread is not stopped here; onUnbind or the next init does that.
	 */
	public void disconnectDevice() {
		if (mProgram != null) {
			mProgram.cancelTimer();
			mProgram.removeListener(this);
			mProgram = null;
		}
		if (mVADevice != null) {
			mVADevice.removeListener(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * Detaches the old program before attaching the new one, so events come from at most one
	 * program; passing null just clears it.
	 */
	public void setProgram(Program newProgram) {
		if (mProgram != null) {
			mProgram.removeListener(this);
			mProgram = null;
		}
		if (newProgram != null) {
			mProgram = newProgram;
			mProgram.addListener(this);
		}
	}

	public Program getProgram() {
		return mProgram;
	}

	/**
	 * Wraps a raw command in a CAN frame addressed to the connected device's node ID, so mVADevice
	 * must already be set.
	 */
	public void sendCommand(byte[] command) {
		byte[] cmd = CRUsb.getCanbusCANFrame(mVADevice.getMasterSlaveNodeID(), command);
		writeCommandAsync(cmd);
	}

	/**
	 * Distance and calories come from the activity when it implements IVAProgram, otherwise 0.
	 */
	@Override
	public float programDistance() {
		if (IVAProgram.class.isInstance(mCallbackActivity)) {
			return ((IVAProgram) mCallbackActivity).programDistance();
		}
		return 0;
	}

	@Override
	public float programCalories() {
		if (IVAProgram.class.isInstance(mCallbackActivity)) {
			return ((IVAProgram) mCallbackActivity).programCalories();
		}
		return 0;
	}

	/**
	 * This method and the program control calls below use mProgram directly, so setProgram must
	 * have been called with a non-null program first or they throw NullPointerException.
	 */
	@Override
	public long programTimeTotal() {
		return mProgram.programTimeTotal();
	}

	@Override
	public long programTimeTraining() {
		return mProgram.programTimeTraining();
	}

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
	/**
	 * Each program event below reaches the activity only if it implements the matching event
	 * interface; otherwise the event is dropped.
	 */
	@Override
	public void onProgramTime(Program program, long totalTimeMs, long timeTrainingMs) {
		if (IVAProgramEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramEvents) mCallbackActivity).onProgramTime(program, totalTimeMs, timeTrainingMs);
		}
	}

	@Override
	public void onProgramStart(Program program) {
		if (IVAProgramEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramEvents) mCallbackActivity).onProgramStart(program);
		}
	}

	@Override
	public void onProgramStop(Program program) {
		if (IVAProgramEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramEvents) mCallbackActivity).onProgramStop(program);
		}
	}

	@Override
	public void onProgramEmergencyStop(Program program) {
		if (IVAProgramEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramEvents) mCallbackActivity).onProgramEmergencyStop(program);
		}
	}

	@Override
	public void onProgramPause(Program program, boolean pause) {
		Log.d(tag, String.format("BoundService.onProgramPause(%s)", pause ? "true" : "false"));
		if (IVAProgramEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramEvents) mCallbackActivity).onProgramPause(program, pause);
		}
	}

	@Override
	public void onProgramAroma(boolean started) {
		if (IVAProgramAromaEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramAromaEvents) mCallbackActivity).onProgramAroma(started);
		}
	}

	@Override
	public void onProgramCollagen(boolean started) {
		if (IVAProgramCollagenEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramCollagenEvents) mCallbackActivity)
					.onProgramCollagen(started);
		}
	}

	@Override
	public void onProgramSpeed(float value) {
		if (IVAProgramSpeedEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramSpeedEvents) mCallbackActivity).onProgramSpeed(value);
		}
	}

	@Override
	public void onProgramIncline(byte value) {
		if (IVAProgramInclineEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramInclineEvents) mCallbackActivity).onProgramIncline(value);
		}
	}

	@Override
	public void onProgramInfrared(byte ir) {
		if (IVAProgramInfraredEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramInfraredEvents) mCallbackActivity)
					.onProgramInfrared(ir);
		}
	}

	@Override
	public void onProgramVacuum(byte value) {
		if (IVAProgramVacuumEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramVacuumEvents) mCallbackActivity).onProgramVacuum(value);
		}
	}

	@Override
	public void onProgramBikeResistance(byte resistance) {
		if (IVAProgramBikeResistanceEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramBikeResistanceEvents) mCallbackActivity).onProgramBikeResistance(resistance);
		}
	}

	@Override
	public void onProgramStepperResistance(byte resistance) {
		if (IVAProgramStepperResistanceEvents.class.isInstance(mCallbackActivity)) {
			((IVAProgramStepperResistanceEvents) mCallbackActivity).onProgramStepperResistance(resistance);
		}

	}

	/**
	 * Calorie and distance events are received but not forwarded; the activity supplies these
	 * values instead through programCalories and programDistance.
	 */
	@Override
	public void onProgramCalories(float value) {
	}

	@Override
	public void onProgramDistance(float value) {
	}

	/**
	 * Accepts the program duration but stores nothing in this class.
	 */
	@Override
	public void programSetProgramValues(long programTimeMillis) {
	}
}
