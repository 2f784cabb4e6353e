/*
 * Holds two byte vacuum range bounds, set together and read separately.
 */
package pl.brivovia.va.program;

public interface IVAProgramVacuumRangeset 
{
	void 	setProgramVacuumRange(byte range1, byte range2);
	byte 	getProgramVacuumRange1();
	byte 	getProgramVacuumRange2();
}
