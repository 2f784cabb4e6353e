/*
 * Vacuum level as a byte, with a device setter and an offset.
 */
package pl.brivovia.va.program;

public interface IVAProgramVacuum 
{
	void setVacuum(byte vacuum);
	byte getVacuum();	
	void setVacuumDevice(byte vacuum);	
	
	void setVacuumOffset(byte offset);
	byte getVacuumOffset();	
}
