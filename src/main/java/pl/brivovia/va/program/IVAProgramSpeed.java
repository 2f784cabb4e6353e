/*
 * Float speed with a device setter and an adjustable float offset.
 */
package pl.brivovia.va.program;

public interface IVAProgramSpeed 
{
	void setSpeed(float speed);
	float getSpeed();
	void setSpeedDevice(float speed);
	
	void setSpeedOffset(float offset);
	float getSpeedOffset();	
}
