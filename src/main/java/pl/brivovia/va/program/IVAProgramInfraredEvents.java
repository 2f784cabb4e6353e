/*
 * Callback reporting a new infrared byte, passed in a parameter named incline.
 */
package pl.brivovia.va.program;

public interface IVAProgramInfraredEvents 
{    
    void onProgramInfrared(byte incline);
}
