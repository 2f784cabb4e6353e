/*
 * Parses one received 24-byte text frame into a CAN identifier, a command byte and eight data
 * bytes. The parsing is done in the constructor, so callers should check getResult before they
 * trust the other getters.
 */
package pl.brivovia.va.canbus;

public class VACanBusReceive {

	private int mCanID;
	private boolean mResult = false;
	private byte mData[] = new byte[8];
	private byte mReceiveData[];
	private byte mCmd = 0x00;
	
	public VACanBusReceive(byte[]receive){
		
		// The input is copied first, so later changes to the caller's array do not affect the
		// parsed frame.
		mReceiveData = new byte[receive.length];
		System.arraycopy(receive, 0, mReceiveData, 0, receive.length);
		analizeData();
		
	}
	
	public int getCanID(){
		return mCanID;
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller show up in later calls. If
	 * parsing failed, it stays at eight zero bytes.
	 */
	public byte[] getData(){
		return mData;
	}
	
	public byte[] getReciveData(){
		return mReceiveData;
	}
	
	public boolean getResult(){
		return mResult;
	}
	
	public byte getCmd(){
		return mCmd;
	}
	
	private void analizeData() {
		
		// On any rejection the identifier stays 0, the command stays 0x00 and the data stays all
		// zero.
		if (mReceiveData.length != 24) {
			mResult = false;
			return;
		}
		
		// frame must start with '#' and end with '\r'
		if(mReceiveData[0] != 0x23 || mReceiveData[mReceiveData.length-1] != 0x0d ){
			mResult = false;
			return;
		}
		
		// The command is the first payload byte, so it always equals mData[0].
		mCmd = mReceiveData[7];
		// Bytes 2 to 5 form a big-endian identifier, and each mask stops sign extension of a
		// negative byte. Example: bytes 00 00 01 A1 give 0x1A1.
		mCanID =  ((mReceiveData[2] << 24) & 0xFF000000) | ((mReceiveData[3] << 16) & 0xFF0000) | ((mReceiveData[4] << 8) & 0xFF00) | ((mReceiveData[5])  & 0xFF);
		mData[0] = mReceiveData[7];
		mData[1] = mReceiveData[8];
		mData[2] = mReceiveData[9];
		mData[3] = mReceiveData[10];
		mData[4] = mReceiveData[11];
		mData[5] = mReceiveData[12];
		mData[6] = mReceiveData[13];
		mData[7] = mReceiveData[14];
		mResult = true;
	}
}
