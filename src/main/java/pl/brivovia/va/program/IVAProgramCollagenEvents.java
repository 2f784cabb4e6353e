/*
 * Callback fired when a program turns collagen on or off.
 */
package pl.brivovia.va.program;

public interface IVAProgramCollagenEvents 
{    
    void onProgramCollagen(boolean on);
}
