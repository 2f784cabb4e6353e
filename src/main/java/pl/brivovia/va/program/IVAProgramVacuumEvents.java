/*
 * Callback reporting a program's new vacuum level as a byte.
 */
package pl.brivovia.va.program;

public interface IVAProgramVacuumEvents
{    
    void onProgramVacuum(byte vacuum);
}
