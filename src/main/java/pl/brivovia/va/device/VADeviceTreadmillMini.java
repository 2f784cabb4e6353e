/*
 * Treadmill variant of VADevice that adds unit-dependent speed limits to the same speed and
 * incline command builders and node ID as VADeviceTreadmill.
 */
package pl.brivovia.va.device;

import pl.brivovia.va.canbus.CRUsb;

public class VADeviceTreadmillMini extends VADevice
{

    ////////////////////////////////////////////////////////////////////////////
	public VADeviceTreadmillMini(int unit) {
		super(unit);
	}

	@Override
	protected void setMasterSlaveNodeID() {
        mMasterSlaveNodeID = 0x120;				
	}

	@Override
	public float getMinSpeed() {
		getUnit();
		return 1f;
	}

	@Override
	public float getMaxSpeed() {
		// Unit 1 allows up to 15; every other unit value, including 0, falls through to 10.
		switch (getUnit()) 
		{
			case 1: 
				return 15f;	
		}		
		return 10f;
	}

	public byte[] getTreadmillSpeedCmd(byte speed, byte internal_speed) 
	{
    	// Speed goes in byte 0 and internal speed in byte 1; every other byte stays zero.
    	byte[] command = CRUsb.hexStringToByteArray("00"+"00"+"00"+"00"+"00"+"00"+"00"+"00");
    	command[0] = speed;
    	command[1] = internal_speed;
		return command;
	}

	public byte[] getInclineCmd(byte inclineStep, byte inclineDegree) 
	{
        // Incline step goes in byte 0 and incline degree in byte 1.
        byte[] command = CRUsb.hexStringToByteArray("00"+"00"+"00"+"00"+"00"+"00"+"00"+"00");
        command[0] = inclineStep;
        command[1] = inclineDegree;
		return command;
	} 
}
