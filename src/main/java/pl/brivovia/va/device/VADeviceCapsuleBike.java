/*
 * Bike variant with node ID 0x122 and a speed range that starts at 0 in every unit and reaches 25
 * or 20. It also handles command 0xD4 on CAN id 0x1A2. Its builders fill fixed 8-byte templates:
 * aroma, collagen and ozone put cmd at byte 2 and the period at byte 3. Vacuum, heater and speed
 * put cmd at byte 0 and the period at byte 2, and load uses bytes 0 and 1.
 */
package pl.brivovia.va.device;

import pl.brivovia.va.canbus.CRUsb;
import pl.brivovia.va.canbus.VACanBusReceive;

public class VADeviceCapsuleBike extends VADevice {

	public VADeviceCapsuleBike(int constructor) {
		super(constructor);
	}
	
	@Override
	protected void setMasterSlaveNodeID()
	{
		mMasterSlaveNodeID = 0x122;		
	}		

	@Override
	public float getMaxSpeed()
	{
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 25.0f;
		}
		return 20.0f;			
	}
	
	@Override
	public void process(VACanBusReceive receive)
	{
		// Base routing runs first, so a 0x40 frame can set the synch state before the id check
		// below.
		super.process(receive);
				
		// process receive CAN id
		if (receive.getCanID() == 0x1A2)
		{
			// The cast is needed because the command is a signed byte: 0xD4 as an int is 212 and
			// would never equal it.
			if (receive.getCmd() == (byte) 0xD4)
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
	public byte[] getLoadBikeCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("0000000000000000");
		buf[0] = cmd;
		buf[1] = cyclicperiod;
		return buf;									
	}	
	
	@Override
	public byte[] getGetSpeedBikeCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("00FF000000000000");
		buf[0] = cmd;
		buf[2] = cyclicperiod;
		return buf;
	}
	/**
	 * Lowers the base minimum of 1 to 0 in every unit.
	 */
	@Override
	public float getMinSpeed()
	{
		return 0f;			
	}
	
	
}
