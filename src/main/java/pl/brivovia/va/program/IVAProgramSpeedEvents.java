/*
 * Callback reporting a program's new speed as a float value.
 */
package pl.brivovia.va.program;

public interface IVAProgramSpeedEvents 
{    
    void onProgramSpeed(float speed);
}
