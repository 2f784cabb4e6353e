/*
 * Callback reporting a new stepper resistance step from a program.
 */
package pl.brivovia.va.program;

public interface IVAProgramStepperResistanceEvents 
{    
    void onProgramStepperResistance(byte step);
}
