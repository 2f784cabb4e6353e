/*
 * Aroma control with on/off timing, and a separate device-level setter.
 */
package pl.brivovia.va.program;

public interface IVAProgramAroma 
{
	void setAroma(boolean on, long sec_on, long sec_off);
	boolean getAroma();
	void setAromaDevice(boolean on);
}
