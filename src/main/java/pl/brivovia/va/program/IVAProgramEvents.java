/*
 * Listener for program lifecycle changes, time progress against the total, and running distance
 * and calorie updates.
 */
package pl.brivovia.va.program;

public interface IVAProgramEvents
{    
    void onProgramStart(Program program);
    void onProgramStop(Program program);
    void onProgramEmergencyStop(Program program);
    void onProgramPause(Program program, boolean pause);
    void onProgramTime(Program program, long progress, long total);
    void onProgramDistance(float distance);
    void onProgramCalories(float calories);
}
