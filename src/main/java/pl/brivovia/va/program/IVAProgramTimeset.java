/*
 * Sets and reads a program's total run time in seconds.
 */
package pl.brivovia.va.program;

public interface IVAProgramTimeset 
{
	void 	setProgramTotalTime(long totalSeconds);
	long 	getProgramTotalTime();
}
