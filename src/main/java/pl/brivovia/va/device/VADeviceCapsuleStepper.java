/*
 * Stepper variant with node ID 0x123 that keeps the base speed limits and also forwards command
 * 0xD5 received on CAN id 0x1A3. Aroma, collagen and ozone payloads carry cmd at byte 2 and the
 * period at byte 3. Vacuum, heater and speed payloads carry cmd at byte 0 and the period at byte
 * 2, and the load payload uses bytes 0 and 1.
 */
package pl.brivovia.va.device;

import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.canbus.VACanBusReceive;

public class VADeviceCapsuleStepper extends VADevice {

	public VADeviceCapsuleStepper(int constructor) {
		super(constructor);
	}
	
	@Override
	protected void setMasterSlaveNodeID()
	{
		mMasterSlaveNodeID = 0x123;		
	}	
	
	@Override
	public void process(VACanBusReceive receive)
	{
		// Runs the base routing first; a 0x07 frame returns from there, and since its id is not
		// 0x1A3 it is not forwarded a second time.
		super.process(receive);
				
		// process receive CAN id
		if (receive.getCanID() == 0x1A3)
		{
			// Casting keeps the comparison in signed byte form; without it, 0xD5 would be the int
			// 213 and never match.
			if (receive.getCmd() == (byte) 0xD5)
			{
				this.doOnReceiveListener(this, receive, receive.getCmd());
			}
		}				
	}	

	//Aroma
	@Override
	public byte[] getAromaCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("A1FF000000000000");
		buf[2] = cmd;
		buf[3] = cyclicperiod;
		return buf;
	}	
	//Collagen
	@Override
	public byte[] getCollagenCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("A4FF000000000000");
		buf[2] = cmd;
		buf[3] = cyclicperiod;
		return buf;
	}
	//Ozon
	@Override
	public byte[] getOzoneCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("A2FF000000000000");
		buf[2] = cmd;
		buf[3] = cyclicperiod;
		return buf;
	}	
	//Vacuum
	@Override
	public byte[] getVacuumCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("00FF000000000000");
		buf[0] = cmd;
		buf[2] = cyclicperiod;
		return buf;
	}
	//Heater
	@Override
	public byte[] getHeaterCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("00FF000000000000");		
		buf[0] = cmd;
		buf[2] = cyclicperiod;
		return buf;
	}

	@Override
	public byte[] getLoadStepperCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("0000000000000000");		
		buf[0] = cmd;
		buf[1] = cyclicperiod;
		return buf;
	}
	
	@Override
	public byte[] getGetSpeedStepperCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("00FF000000000000");
		buf[0] = cmd;
		buf[2] = cyclicperiod;
		return buf;
	}		
	
}
