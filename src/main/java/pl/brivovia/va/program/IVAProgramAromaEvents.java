/*
 * Callback fired when a program switches aroma on or off.
 */
package pl.brivovia.va.program;

public interface IVAProgramAromaEvents 
{    
    void onProgramAroma(boolean on);
}
