/*
 * Treadmill variant with node ID 0x124 whose payload layouts match VADeviceCapsuleTreadmill but
 * whose limits differ. Speed runs from 0.8 to 12 for international units and from 0.5 to 8
 * otherwise. The speed step is 0.5 in every unit, and incline is capped at 12. Frame routing is
 * inherited from the base class.
 */
package pl.brivovia.va.device;

import pl.brivovia.va.canbus.CRUsb;

public class VADeviceCapsuleTreadmillX extends VADevice {

	public VADeviceCapsuleTreadmillX(int constructor) {
		super(constructor);
	}


	@Override
	public float getMinSpeed()
	{
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 0.8f;
		}
		return 0.5f;			
	}
	
	@Override
	public float getMaxSpeed()
	{
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 12f;
		}
		return 8.0f;			
	}	

	@Override
	public float getStepSpeed()
	{
		// Both branches return 0.5, so the step does not depend on the unit; the international
		// step is half the base value of 1.
		if(this.getUnit() == VADevice.UNIT_INTERNATIONAL)
		{
			return 0.5f;
		}
		return 0.5f;		
	}

	@Override
	protected void setMasterSlaveNodeID()
	{
		mMasterSlaveNodeID = 0x124;		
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
	public byte[] getTreadmillSpeedCmd(byte cmd, byte cyclicperiod)
	{
		// Byte 0 takes cmd and byte 1 the cycle period; for example cmd 0x05 with period 0x0A
		// gives 05 0A followed by zeros.
		byte[] buf = CRUsb.hexStringToByteArray("0000000000000000");
		buf[0] = cmd;
		buf[1] = cyclicperiod;
		return buf;									
	}
	
	@Override
	public byte[] getInclineCmd(byte cmd, byte cyclicperiod)
	{
		byte[] buf = CRUsb.hexStringToByteArray("0000000000000000");
		buf[0] = cmd;
		buf[1] = cyclicperiod;
		return buf;									
	}	

	@Override
	public byte getMaxIncline()
	{
		// 0x0C is 12, between VADeviceCapsuleTreadmill's 10 and the base maximum of 13.
		return 0x0C;
	}	
	
}
