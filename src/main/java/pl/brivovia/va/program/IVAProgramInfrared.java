/*
 * Infrared level as a byte, with a device setter and an offset.
 */
package pl.brivovia.va.program;

public interface IVAProgramInfrared 
{
	void setInfrared(byte infrared);
	byte getInfrared();	
	void setInfraredDevice(byte infrared);	
	
	void setInfraredOffset(byte offset);
	byte getInfraredOffset();	
}
