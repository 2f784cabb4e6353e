package pl.brivovia.va.canbus;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class CRUsb {
    public final static int CANBUS_BAUDRATE_500kb = 0x1C02;
    public final static int CANBUS_BAUDRATE_100kb = 0x1C06;
    public final static byte CANBUS_STATUS_ON = 1;
    public final static byte CANBUS_STATUS_OFF = 0;
    public final static byte CANBUS_CONTROL_STOP = 0;
    public final static byte CANBUS_CONTROL_START = 1;
    public final static byte CANBUS_CONTROL_LISTEN = 3;
    public final static byte CANBUS_CONTROL_RESET = (byte)0xFF;
    public final static byte[] getDeviceInfo = hexStringToByteArray("23FFFF0000000000000000000000000D");

    public static byte[] getCanbusStatusCommand(byte status){
        byte[] command = hexStringToByteArray("23FF020000000000000000000000000D");
        command[3] = 1;
        command[4] = status;
        return command;
    }

    public static byte[] getCanbusControlCommand(byte control){
        byte[] command = hexStringToByteArray("23FF010000000000000000000000000D");
        command[3] = 1;
        command[4] = control;
        return command;
    }

    public static byte[] getCanbusBaudrateCommand(int baudrate){
        byte[] command = hexStringToByteArray("23FF030100001800000000000000000D");
        command[4] = (byte)(baudrate >> 8);
        command[5] = (byte)(baudrate);
        return command;
    }

    public static byte[] getCanbusCANFrame(int CanID, byte[] VALayerData){
        byte[] command = hexStringToByteArray("2301000000001800000000000000000D");
        command[2] = (byte)(CanID >> 24);
        command[3] = (byte)(CanID >> 16);
        command[4] = (byte)(CanID >> 8);
        command[5] = (byte)(CanID);
        command[7] = VALayerData[0];
        command[8] = VALayerData[1];
        command[9] = VALayerData[2];
        command[10] = VALayerData[3];
        command[11] = VALayerData[4];
        command[12] = VALayerData[5];
        command[13] = VALayerData[6];
        command[14] = VALayerData[7];
        return command;
    }

    public static byte[] getCanbusCANFrame(int CanID, byte VALayerCommand){
        byte[] VALayerData = hexStringToByteArray("0000000000000000");
        VALayerData[0] = VALayerCommand;
        return getCanbusCANFrame(CanID, VALayerData);
    }

    public static byte[] toBytes(char[] chars) {
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(),
                byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000'); // clear sensitive data
        Arrays.fill(byteBuffer.array(), (byte) 0); // clear sensitive data
        return bytes;
    }

    public static byte[] hexStringToByteArray(final String hexString) {
        String s;
        s = hexString;
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("Input string must contain an even number of characters");
        }
        final byte[] result = new byte[s.length() / 2];
        final char enc[] = s.toCharArray();
        for (int i = 0; i < enc.length; i += 2) {
            StringBuilder curr = new StringBuilder(2);
            curr.append(enc[i]).append(enc[i + 1]);
            result[i/2] = (byte)Integer.parseInt(curr.toString(), 16);
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();





}
