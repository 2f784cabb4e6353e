/*
 * Builds speed and incline command payloads for a treadmill device on top of VADevice, which
 * receives the unit in its constructor; each builder returns a fresh zeroed array whose first two
 * bytes carry the given arguments.
 */
package pl.brivovia.va.device;

import pl.brivovia.va.canbus.CRUsb;

public class VADeviceTreadmill extends VADevice
{

    ////////////////////////////////////////////////////////////////////////////
	public VADeviceTreadmill(int unit) {
		super(unit);
	}

	@Override
	protected void setMasterSlaveNodeID() {
        // Same node ID as VADeviceTreadmillMini.
        mMasterSlaveNodeID = 0x120;				
	}

	public byte[] getTreadmillSpeedCmd(byte speed, byte internal_speed) 
	{
    	byte[] command = CRUsb.hexStringToByteArray("00"+"00"+"00"+"00"+"00"+"00"+"00"+"00");
    	command[0] = speed;
    	command[1] = internal_speed;
		return command;
	}

	public byte[] getInclineCmd(byte inclineStep, byte inclineDegree) 
	{
        byte[] command = CRUsb.hexStringToByteArray("00"+"00"+"00"+"00"+"00"+"00"+"00"+"00");
        command[0] = inclineStep;
        command[1] = inclineDegree;
		return command;
	}  
}
