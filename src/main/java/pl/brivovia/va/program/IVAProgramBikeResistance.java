/*
 * Bike resistance as a byte value, with a device-level setter and an adjustable offset.
 */
package pl.brivovia.va.program;

public interface IVAProgramBikeResistance 
{
	void setBikeValueResistance(byte resistance);
	byte getBikeValueResistance();
	void setBikeValueResistanceDevice(byte resistance);
	
	void setBikeValueResistanceOffset(byte offset);
	byte getBikeValueResistanceOffset();
}
