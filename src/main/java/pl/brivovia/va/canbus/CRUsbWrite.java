/*
 * Sends command bytes to an FTDI USB device and, for the blocking variant, collects the device's
 * reply. Before writing, writeAsync and writeAndWait clear debug, readData and canbusData, so
 * those getters reflect only the latest exchange. writeAndWait polls the receive queue until a
 * reply arrives or time runs out, then reads the reply and extracts eight CAN data bytes into
 * canbusData.
 */
package pl.brivovia.va.canbus;

import android.util.Log;

import com.ftdi.j2xx.FT_Device;

import java.util.Timer;
import java.util.TimerTask;

public class CRUsbWrite {
    /**
     * Static, so it is shared by all instances; timerTask sets it when it fires.
     */
    static boolean fTimer;

    public String debug = new String();

    private static final String tag = "VacuActivApp";
    
    private byte[] readData = null;
    private byte[] canbusData = null;
    
    
    private FT_Device mFtDevice = null;
    private Timer mTimer = new Timer(true);


    public CRUsbWrite(FT_Device ftDevice){
        mFtDevice = ftDevice;
    }
    
    public byte[] getReadData(){
    	return readData;
    }
    
    public byte[] getCanbusData(){
    	return canbusData;
    }
    
    /**
     * Copies bytes 7 to 14, the same offsets where CRUsb.getCanbusCANFrame places the eight data
     * bytes. A null reply or one shorter than 23 bytes leaves canbusData unchanged.
     */
    private void calcCanbusframe(byte[] canData){
    	if(canData != null
    			&& canData.length >= 23){
		        byte[] frame = new byte[8];
		        frame[0] = canData[7];
		        frame[1] = canData[8];
		        frame[2] = canData[9];
		        frame[3] = canData[10];
		        frame[4] = canData[11];
		        frame[5] = canData[12];
		        frame[6] = canData[13];
		        frame[7] = canData[14];
		        canbusData = frame;
    	}
    }

    
    /**
     * Works on a copy of the caller's array. A closed device raises CRUSBException, but a failing
     * write is only logged, so callers are not told of it.
     */
    public void writeAsync(byte[] data) throws Exception{  	
        //copy original data
    	int dataLength = data.length;
        byte[] writeData = new byte[dataLength];
        System.arraycopy(data, 0, writeData, 0, dataLength);
        
        debug = "";
        readData = null;
        canbusData = null;

        if(!mFtDevice.isOpen()){
            throw(new CRUSBException("Device is closed."));
        }

        try{
            mFtDevice.write(writeData, dataLength, true);
        }  catch(Exception e){
            Log.e(tag, "CRUsbWrite.writeAsync() ERROR command: %s" + CRUsb.bytesToHex(data));
            Log.e(tag, "CRUsbWrite.writeAsync() ERROR " + e.getMessage());
        }
    }
    
    
    /**
     * Returns false without touching state when the device is closed. Otherwise it waits until at
     * least as many bytes as were sent are queued or max_read_time_ms passes, then reads
     * everything queued. A timeout of 0 or less skips the wait and returns false. Only a reply of
     * 23 or more bytes returns true; shorter replies stay in readData.
     */
    public boolean writeAndWait(byte[] data, long max_read_time_ms) throws Exception{
        int dataLength = data.length;
        if(!mFtDevice.isOpen()){
            return false;
        }
        debug = "";
        readData = null;
        canbusData = null;
        synchronized(mFtDevice)
        {
        	mFtDevice.write(data, dataLength, true);
        }
        int rxq;
        long end_time = System.currentTimeMillis() + max_read_time_ms;
        for(rxq = 0; rxq < dataLength && System.currentTimeMillis() < end_time; //oczekiwanie na dane
               rxq = mFtDevice.getQueueStatus()){;}
        debug += String.format("\n rxq=%d", rxq );
        if(rxq > 0){
            readData = new byte[rxq];
        	synchronized(mFtDevice)
            {
                mFtDevice.read(readData, rxq);
            }
            String readHex = CRUsb.bytesToHex(readData);
            debug += String.format("\ndebug read data: %s",  readHex);
            if(readData != null
            		&& readData.length >= 23){
            	calcCanbusframe(readData);
            	return true;
            }
            else
            	return false;
        }else{
        	return false;
        }
    }
    
    
	public boolean writeAndWait2(byte[] commandData) throws Exception {
        if(!mFtDevice.isOpen()){
            throw(new CRUSBException("Device is closed."));
        }
    	Log.e(tag, "writeAndWait2 NIE UZYWAC!!!");
    	return false;
    }
    

    public class timerTask extends TimerTask{

        @Override
        public void run() {
            debug += String.format("\n timeTask");
            fTimer = true;
        }
        
    }
    
    
} //class CRusbwrite
