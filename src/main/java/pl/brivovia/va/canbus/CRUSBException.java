/*
 * Checked exception signalling USB device failures, such as a closed device.
 */
package pl.brivovia.va.canbus;

public class CRUSBException extends Exception {
	private static final long serialVersionUID = 4098914858184858398L;

	public CRUSBException(){
		
	}
	
	public CRUSBException(String msj){
        super(msj);
			
	}
	
}
