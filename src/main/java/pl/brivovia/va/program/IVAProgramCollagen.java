/*
 * Collagen switch for a program, plus a separate device-level setter.
 */
package pl.brivovia.va.program;

public interface IVAProgramCollagen 
{
	void setCollagen(boolean on);
	boolean getCollagen();
	void setCollagenDevice(boolean on);
}
