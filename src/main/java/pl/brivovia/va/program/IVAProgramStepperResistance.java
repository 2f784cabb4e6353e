/*
 * Stepper resistance as a byte value, with a device-level setter and an adjustable offset.
 */
package pl.brivovia.va.program;

public interface IVAProgramStepperResistance 
{
	void setStepperValueResistance(byte resistance);
	byte getStepperValueResistance();
	void setStepperValueResistanceDevice(byte resistance);
	
	void setStepperValueResistanceOffset(byte offset);
	byte getStepperValueResistanceOffset();
}
