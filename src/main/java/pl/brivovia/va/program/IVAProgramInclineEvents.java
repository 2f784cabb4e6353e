/*
 * Callback reporting a program's new incline value as a byte.
 */
package pl.brivovia.va.program;

public interface IVAProgramInclineEvents 
{    
    void onProgramIncline(byte incline);
}
