/*
 * Byte incline with device setters, a zeroing call and an offset.
 */
package pl.brivovia.va.program;

public interface IVAProgramIncline 
{
	void setIncline(byte incline);
	byte getIncline();
	void setInclineDevice(byte incline);
	void setInclineDeviceZero();
	
	void setInclineOffset(byte offset);
	byte getInclineOffset();	
}
