/*
 * Sets and reads a program's vacuum period as a long.
 */
package pl.brivovia.va.program;

public interface IVAProgramVacuumTimeset 
{
	void 	setProgramVacuumPeriod(long vacuumPeriod);
	long 	getProgramVacuumPeriod();
}
