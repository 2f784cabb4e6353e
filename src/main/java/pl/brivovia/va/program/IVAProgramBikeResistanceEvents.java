/*
 * Callback reporting a new bike resistance step from a program.
 */
package pl.brivovia.va.program;

public interface IVAProgramBikeResistanceEvents 
{    
    void onProgramBikeResistance(byte step);
}
