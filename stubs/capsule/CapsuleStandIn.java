/*
 * Stand-in for the USB-to-CAN adapter and the capsule on the CAN bus behind it, shared by the
 * com.ftdi.j2xx and com.felhr.usbserial stand-ins. The app writes 16-byte frames (see
 * pl.brivovia.va.canbus.CRUsb) and gets 24-byte frames back (0x23 .. 0x0D, CAN id in bytes 2-5,
 * command and data in bytes 7-14).
 */
package capsule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public final class CapsuleStandIn {
    private static final List<byte[]> sWritten = new ArrayList<>();
    private static final List<Consumer<byte[]>> sPorts = new ArrayList<>();

    private CapsuleStandIn() {
    }

    /** Copies of every write the app made through either driver, in order. */
    public static synchronized List<byte[]> written() {
        return new ArrayList<>(sWritten);
    }

    public static synchronized void clear() {
        sWritten.clear();
    }

    /**
     * Sends a CAN frame from canId (e.g. 0x07, the emergency broadcast) with up to 8 data bytes
     * to every open port. Returns false when no port is open.
     */
    public static boolean sendFrame(int canId, byte[] data) {
        List<Consumer<byte[]>> ports;
        synchronized (CapsuleStandIn.class) {
            ports = new ArrayList<>(sPorts);
        }
        for (Consumer<byte[]> port : ports) {
            port.accept(canFrame(canId, data));
        }
        return !ports.isEmpty();
    }

    /** Called by a driver stand-in when its device opens; port receives the frames. */
    public static synchronized void attach(Consumer<byte[]> port) {
        sPorts.add(port);
    }

    public static synchronized void detach(Consumer<byte[]> port) {
        sPorts.remove(port);
    }

    /** Records a write and hands each reply to the port that wrote it. */
    public static void write(Consumer<byte[]> port, byte[] data) {
        synchronized (CapsuleStandIn.class) {
            sWritten.add(data.clone());
        }
        for (int i = 0; i + 16 <= data.length; i += 16) {
            if (data[i] == 0x23 && data[i + 15] == 0x0D) {
                byte[] reply = answer(Arrays.copyOfRange(data, i, i + 16));
                if (reply != null) {
                    port.accept(reply);
                }
            }
        }
    }

    private static byte[] answer(byte[] cmd) {
        if (cmd[1] == (byte) 0xFF) {
            // adapter command (device info, control, status, baud rate): echoed as a 24-byte reply
            byte[] reply = Arrays.copyOf(cmd, 24);
            reply[15] = 0;
            reply[23] = 0x0D;
            if (cmd[2] == (byte) 0xFF) {
                // hardware version 0x0102, software version 0x0203, serial 0x00012345
                byte[] info = {0x01, 0x02, 0x02, 0x03, 0x00, 0x01, 0x23, 0x45};
                System.arraycopy(info, 0, reply, 4, info.length);
            }
            return reply;
        }
        if (cmd[1] == 0x01 && cmd[7] == 0x40) {
            // sync request to node N: the node answers from N + 0x100 with its versions
            int node = ((cmd[2] & 0xFF) << 24) | ((cmd[3] & 0xFF) << 16) | ((cmd[4] & 0xFF) << 8) | (cmd[5] & 0xFF);
            return canFrame(node + 0x100, new byte[]{0x40, 1, 0, 0, 1, 2, 0, 0});
        }
        // any other CAN frame is accepted by the capsule without a reply
        return null;
    }

    private static byte[] canFrame(int canId, byte[] data) {
        byte[] frame = new byte[24];
        frame[0] = 0x23;
        frame[1] = 0x01;
        frame[2] = (byte) (canId >> 24);
        frame[3] = (byte) (canId >> 16);
        frame[4] = (byte) (canId >> 8);
        frame[5] = (byte) canId;
        frame[6] = 0x18;
        System.arraycopy(data, 0, frame, 7, Math.min(data.length, 8));
        frame[23] = 0x0D;
        return frame;
    }
}
