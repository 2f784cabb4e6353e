package pl.brivovia.va.tools;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class SerialFrame {
	private String mCommandName;
	private byte mBuffer[];
	
	//	Commands
	public final static byte C_READBLOCK = 0x1e;
	public final static byte C_SELECT =  0x12;
	public final static byte C_COPYBLOCK =  0x60;
	public final static byte C_WRITEBLOCK =  0x1c;
	
    public final static byte OC_Successful = (byte)0xff;
    public final static byte OC_Error = (byte)0x00;    
    public final static byte OC_TimeOut = (byte)0x16;
    public final static byte OC_NoAnswer = (byte)0x1e;
	
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray(); 
    
	public SerialFrame() {
		
	}
	
	public SerialFrame setCommandName( String commandName ) {
		mCommandName = commandName;
		return this;
	}
	
	public String getCommandName() {
		return this.mCommandName;
	}
	
	public byte[] getBuffer() {
		return mBuffer;
	}

	public void setBuffer( int size ) {
		this.mBuffer = new byte[ size ];
		Arrays.fill( mBuffer, (byte)0 );
	}
	
	public void setBuffer( byte[] buffer ) {
		mBuffer = new byte[ buffer.length ];
		System.arraycopy( buffer, 0, mBuffer, 0, buffer.length );
	}
	
	public int getBufferSize() {
		return this.mBuffer.length;
	}

	public byte getResponseCommand() {
		return getResponseCommand( mBuffer );
	}

	public static byte getResponseCommand( byte [] cmd ) {
		if( cmd == null || cmd.length <= 2 ) return (byte)0;
		return cmd[2];
	}

	public static byte getResponseResult( byte [] cmd ) {
		if( cmd == null || cmd.length <= 2 ) return(byte)0;
		return cmd[ cmd.length - 3 ];
	}
	
	public static int getBlockUserID( byte [] cmd ) {
		if( cmd.length < 2+6 ) return 0;
		ByteBuffer dbb = ByteBuffer.wrap( cmd );
        return dbb.getInt( 2+1 );
	}

	public static String getResponseResultString( byte result ) {
		switch( result ) {
		case OC_Successful:
			return "OC_Successful";
		case OC_Error:
			return "OC_Error";
		case OC_TimeOut:
			return "OC_TimeOut";
		case OC_NoAnswer:
			return "OC_NoAnswer";
		default:
			return "OC_Unknown";               			
		}
	}
	
	
	
	public SerialFrame setByteHex( int index, String hexValue )  throws Exception {
		if( index < 0 || index > mBuffer.length-1 )  {
			throw new Exception("Out of bounds array.");
		}
		mBuffer[index] = (byte)( Integer.parseInt( hexValue, 16 ));
		return this;
	}
	
	public SerialFrame setByte( int index, byte value ) throws Exception {
		if( index < 0 || index > mBuffer.length-1 )  {
			throw new Exception("Out of bounds array.");
		}
		mBuffer[index] = value;
		return this;
	}
	
	public void calcCRC() {
		int size = getBufferSize()-2;
		if( size <= 0 ) return;
		byte [] data = new byte[ getBufferSize()-2 ];
		//	Get bytes
		for( int i=0; i < getBufferSize()-2; ++i ) {
			data[i] = mBuffer[i];
		}
		//	calculate CRC
		int crc = crc16( data );
		mBuffer[ getBufferSize()-1] = (byte)(crc&0xff);
		crc >>= 8;
		mBuffer[ getBufferSize()-2] = (byte)(crc&0xff);
	}
	
	public static byte[] toBytes( char[] chars ) {
	    CharBuffer charBuffer = CharBuffer.wrap( chars );
	    ByteBuffer byteBuffer = Charset.forName("UTF-8").encode( charBuffer );
	    byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
	    Arrays.fill( charBuffer.array(), '\u0000' ); // clear sensitive data
	    Arrays.fill( byteBuffer.array(), (byte) 0 ); // clear sensitive data
	    return bytes;
	}
	
    public static byte[] hexStringToByteArray(final String s) {
        if (s.length() % 2 != 0) {
            throw new java.lang.IllegalArgumentException("Input string must contain an even number of characters");
        }

        final byte[] result = new byte[s.length() / 2];
        final char enc[] = s.toCharArray();
        for (int i = 0; i < enc.length; i += 2) {
            StringBuilder curr = new StringBuilder(2);
            curr.append(enc[i]).append(enc[i + 1]);
            result[i / 2] = (byte) Integer.parseInt(curr.toString(), 16);
        }
        return result;
    }  

   
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String( hexChars );
    }	
    
    public static long bytesToInt(byte[] b, int len) {
        if (len > 4) throw new RuntimeException("Too big to fit in int");
        int acc = 0;
        for (int i=0; i<len; i++) {
        	acc <<= 8;
            acc |= b[i] & 0xFF;
        }
        return acc;
    }    
    
    public static int crc16( byte[] bytes ) {
        int crc = 0x0000;          // initial value
        int polynomial = 0x1021;   // 0001 0000 0010 0001  (0, 5, 12) 	
        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b   >> (7-i) & 1) == 1);
                boolean c15 = ((crc >> 15    & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
             }
        }
        crc &= 0xffff;
        return crc;
    }
}
