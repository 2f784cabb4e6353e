/*
 * Models one CAN-bus device type. factory maps a configured name to a subclass, and the unit
 * setting picks the locale and the speed and infrared limits. process routes received frames to
 * registered listeners. Each subclass sets its node ID through setMasterSlaveNodeID, which the
 * constructor calls, and overrides the get*Cmd builders that here return zeroed 8-byte payloads.
 * The first 0x40 command sets the synch flag and triggers a one-time onSynch callback.
 */
package pl.brivovia.va.device;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.canbus.VACanBusReceive;

public class VADevice 
{
	/**
	 * factory refers to indexes 0, 1, 3 and 4; index 2 equals the literal it checks first.
	 */
	public static final String[] DEVICESLIST = {  "CAPSULE-TREADMILL", "CAPSULE-TREADMILL-X", "TREADMILL",  
	    	"CAPSULE-BIKE", "CAPSULE-ELIPTIC", };
	public static final int UNIT_INTERNATIONAL = 1;
	public static final int UNIT_IMPERIAL = 2;
	public static final int UNIT_USA_SOFTWARE_MODE = 3;
	
	public static final String SENSOR_TYPE_1 = "Sensor type 1";		
	public static final String SENSOR_TYPE_2 = "Sensor type 2";	
	public static final int SENSOR_TYPE_INT_1 = 1;		
	public static final int SENSOR_TYPE_INT_2 = 2;	
	  
	protected static final String tag = "VacuActivApp";
	private boolean mIsSynch = false;
	  
	/**
	 * Zero here; each subclass overrides setMasterSlaveNodeID to assign its own value.
	 */
	protected int mMasterSlaveNodeID = 0x00;

	private List<VADeviceReceiveListener> mListeners;	
		
	private int mSensorType;

	private int mUnit;	
	
	/**
	 * Runs from the VADevice constructor, before any subclass field initializer, so overrides may
	 * only assign fields declared in this class.
	 */
	protected void setMasterSlaveNodeID()
	{
		
	}

	
	public interface VADeviceReceiveListener
	{
		void onSynch(VADevice sender); 
		void onReceive(VADevice sender, VACanBusReceive receive, byte cmd); 
	}
	
	public VADevice(int unit)
	{
		mListeners = new ArrayList<VADevice.VADeviceReceiveListener>();
		mUnit = unit;
		setMasterSlaveNodeID();
	}
	
	/**
	 * Names match ignoring case, so "capsule-bike" gives VADeviceCapsuleBike; any unmatched name
	 * also yields a bike, and a null name throws NullPointerException.
	 */
	public static VADevice factory(String devicenameconfig, int unit)
	{
		if(devicenameconfig.equalsIgnoreCase("TREADMILL"))
		{
			return new VADeviceTreadmillMini(unit);
		}
		if(devicenameconfig.equalsIgnoreCase(DEVICESLIST[0]/*"CAPSULE-TREADMILL"*/))
		{
			return new VADeviceCapsuleTreadmill(unit);
		}
		if(devicenameconfig.equalsIgnoreCase(/*"CAPSULE-BIKE"*/DEVICESLIST[3]))
		{
			return new VADeviceCapsuleBike(unit);
		}
		if(devicenameconfig.equalsIgnoreCase(/*"CAPSULE-ELIPTIC"*/DEVICESLIST[4]))
		{
			return new VADeviceCapsuleStepper(unit);
		}
		if(devicenameconfig.equalsIgnoreCase(DEVICESLIST[1]/*"CAPSULE-TREADMILL-X"*/))
		{
			return new VADeviceCapsuleTreadmillX(unit);
		}
		return new VADeviceCapsuleBike(unit);
	}

	public int getUnit()
	{
		return mUnit;
	}
	
	public Locale getLocale()
	{
		// Unit 1 maps to German, 2 to English and 3 to US; any other value falls back to German.
		switch(this.getUnit())
		{
		case VADevice.UNIT_INTERNATIONAL:
		{
			return Locale.GERMAN;
		}
		case VADevice.UNIT_IMPERIAL:
		{
			return Locale.ENGLISH;
		}
		case VADevice.UNIT_USA_SOFTWARE_MODE:
		{
			return Locale.US;
		}
		}
		
		return Locale.GERMAN;		
	}
	
	/**
	 * Return string representing className of the object, eg. VADeviceCapsuleBike
	 * @return
	 */
	public String getDeviceClassName()
	{
		return getClass().getSimpleName();
	}

	// Speed
	public float getMinSpeed()
	{
		// International units give a range of 1 to 15 in steps of 1; every other unit gives 1 to
		// 10 in steps of 0.5.
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 1.0f;
		}
		return 1f;			
	}
	public float getMaxSpeed()
	{
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 15.0f;
		}
		return 10f;			
	}
	public float getStepSpeed()
	{
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 1.0f;
		}
		return 1.0f/2.0f;		
	}
	// Infrared
	public byte getMinInfrared()
	{
		// The non-international limits are the international ones converted with F = C × 9/5 + 32:
		// 25 gives 77 and 50 gives 122, both within byte range.
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 25;
		}
		return 77;
	}	
	
	public byte getMaxInfrared() 
	{
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 50;
		}
		return 122; //~50C
	}
	
	// SensorType
	public void setSensorType(int sensortype)
	{
		mSensorType = sensortype;
	}
	public int getSensorType()
	{
		return mSensorType;
	}
	
	public boolean getIsSynch()
	{
		return mIsSynch;
	}
	
	protected void doOnReceiveListener(VADevice sender, VACanBusReceive receive, byte cmd)
	{

		// Iterates a plain ArrayList, so a listener must not add or remove listeners from inside
		// its callback, or the loop throws ConcurrentModificationException.
		for (VADeviceReceiveListener l : mListeners)
		{
			l.onReceive(sender, receive, cmd);
		}

	}

	protected void doOnSynchListener(VADevice sender)
	{
		
		Log.d(tag, "VADevice.doOnSynchListener()");
		
		for (VADeviceReceiveListener l : mListeners)
		{
			l.onSynch(sender);
		}
	}
	
	public void addListener(VADeviceReceiveListener l)
	{
		mListeners.add(l);
	}
	
	public void removeListener(VADeviceReceiveListener l)
	{
		mListeners.remove(l);
	}
	
	public void removeAllListeners()
	{
		mListeners.clear();
	}
	
	public boolean isSynch()
	{
		return mIsSynch;
	}	

	public int getMasterSlaveNodeID()
	{
		return mMasterSlaveNodeID;
	}
	
	public void process(VACanBusReceive receive)
	{
		Log.d(tag, String.format("VADevice.process(VACanBusReceive receive) mIsSynch = %s; CMD: %x", mIsSynch?"true":"false", receive.getCmd()));

		// process receive CAN id
		if (receive.getCanID() == 0x07)
		{
			this.doOnReceiveListener(this, receive, receive.getCmd());
			return;
			
		}
		
		if (receive.getCmd() == 0x40)
		{
			// Nothing here clears mIsSynch, so onSynch fires at most once per device object, just
			// before the first 0x40 frame reaches onReceive; later 0x40 frames go only to
			// onReceive, and other frames are left to subclasses.
			if (!mIsSynch)
			{
				doOnSynchListener(this);
			}
			mIsSynch = true;			
			this.doOnReceiveListener(this, receive, receive.getCmd());
		}		
					
	}
	
	/**
	 * Byte 0 holds cmd and byte 1 the value; for example getCmd(0x10, 5) gives 10 05 followed by
	 * six zero bytes.
	 */
	public byte[] getCmd(byte cmd, byte value)
	{
		byte[] buf = getCmd(cmd);
		buf[0x01] = value;		
		return buf;
	}	
	
	public byte[] getHardwareOffFunCmd(byte value, byte cyclicperiod)
	{
		// Byte 0 takes the value and byte 1 the cycle period; the remaining bytes stay zero.
		byte[] buf = CRUsb.hexStringToByteArray("0000000000000000");
		buf[0] = value;
		buf[1] = cyclicperiod;
		return buf;
	}
	
	public byte[] getAromaCmd(byte cmd, byte cyclicperiod)
	{
		// The base builders return eight zero bytes; a subclass that supports the function
		// overrides them.
		return new byte[8];
	}	
	
	public byte[] getCmd(byte cmd)
	{
		byte[] buf = new byte[8];
		
		buf[0] = cmd;
		
		return buf;
	}
	
	public byte[] getCollagenCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}

	public byte[] getGetSpeedBikeCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}
	
	public byte[] getGetSpeedStepperCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}
	
	public byte[] getHeaterCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}
	
	public byte[] getInclineCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}
	
	public byte[] getLoadBikeCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}
	
	public byte[] getLoadStepperCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}

	
	/**
	 * Default limits are 0 to 15 for bike and stepper resistance, 0 to 13 for incline and 0 to 30
	 * for vacuum; the two treadmill subclasses lower the incline maximum.
	 */
	public byte getMaxBikeValueResistance()
	{
		return 0x0f;
	}
	

	public byte getMaxIncline()
	{
		return 0x0d;
	}
	
	public byte getMaxStepperValueResistance()
	{
		return 0x0f;
	}
	
	public byte getMaxVacuum()
	{
		return 30;
	}	

	
	public byte getMinBikeValueResistance()
	{
		return 0x00;
	}
	
	
	
	public byte getMinIncline()
	{
		return 0x00;
	}
	
	public byte getMinStepperValueResistance()
	{
		return 0x00;
	}
	
	public byte getMinVacuum()
	{
		return 0;
	}
	
	public byte[] getOzoneCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}
	
	public byte[] getTreadmillSpeedCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}
	
	public byte[] getVacuumCmd(byte cmd, byte cyclicperiod)
	{
		return new byte[8];
	}	
	
}
