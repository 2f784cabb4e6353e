/*
 * Callback contract for a heart-rate measurement: a start signal, each reading as a long, then a
 * stop signal.
 */
package pl.brivovia.va.device;

public interface IVAHeartRateMeasurement 
{
	void onHRMStart();
	void onHRMMeasure(long value);
	void onHRMStop();
}
