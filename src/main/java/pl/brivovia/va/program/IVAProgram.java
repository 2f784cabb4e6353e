/*
 * Lifecycle contract for a training program: start, stop, emergency stop and pause, plus queries
 * for elapsed time, distance and calories.
 */
package pl.brivovia.va.program;

public interface IVAProgram 
{
	void programStart();
	void programStop();
	void programEmergencyStop();
	void programPause(boolean pause);
	boolean programIsPause();
	boolean programIsStarted();
	
	void programSetProgramValues(long value_sec);
	float programDistance();
	float programCalories();
	long programTimeTotal();
	long programTimeTraining();
}
