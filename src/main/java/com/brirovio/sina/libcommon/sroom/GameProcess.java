/*
 * Receives game proxy packets, converts their byte payloads into strings and fields, and hands
 * them to a single registered IListner. With no listener set, decoded data is discarded.
 * onGameProxyData treats the payload as text, onGameProxyDataEx parses a fixed little-endian
 * binary header followed by a trailing id string, and onConnectState relays a state code. Static
 * helpers convert between ints and byte arrays.
 */
package com.brirovio.sina.libcommon.sroom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GameProcess {
    private IListner listener;

    /**
     * 单例
     */
    public static GameProcess getInstance() {
        if (instance == null) {
            instance = new GameProcess();
        }
        return instance;
    }

    static GameProcess instance;

    public interface IListner {

        void onReciveProxyData(int iSndUserId, int iRcvUserID, int nSelect,
                               long iOID, int iDataLen, long iSerialNo, int iIndex, long iSeqno,
                               long iFlag, String encoded);

        void onReciveProxyDataEx(int iSndUserId, int iRcvUserID, int version,
                                 byte nSelect, long iAssignUlToken, String szAssignIP, int iAssignSCPort,
                                 long iOID, String szAsigId);

        void onConnectState(int iConnectState);
    }

    public void onGameProxyData(int iSndUserId, int iRcvUserID, int nSelect,
                                long iOID, int iDataLen, long iSerialNo, int iIndex, long iSeqno,
                                long iFlag, Object data) {
        // data must be a byte array, or the cast throws ClassCastException. Bytes are decoded with
        // the platform default charset, and an empty payload is replaced by "{}" so listeners
        // never get an empty string.
        String encoded = new String((byte[]) data);
        if (encoded.isEmpty()) {
            encoded = "{}";
        }

        if (listener != null) {
            listener.onReciveProxyData(iSndUserId, iRcvUserID, nSelect,
                    iOID, iDataLen, iSerialNo, iIndex, iSeqno, iFlag, encoded);
        }
    }

    public void onGameProxyDataEx(int iSndUserId, int iRcvUserID, Object data) {

        ByteBuffer buffer = ByteBuffer.wrap((byte[]) data);
        // The header is little-endian and 55 bytes long: 2 version bytes, 1 select byte, an 8-byte
        // token, a 32-byte IP field, a 4-byte port and an 8-byte OID. Whatever follows is the id.
        // A shorter array makes ByteBuffer throw BufferUnderflowException.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        byte[] version = new byte[2];
        buffer.get(version);
        // The version bytes are combined with version[0] as the high byte, whatever the buffer's
        // order: bytes 0x01, 0x02 give 258.
        int iVersion = byte2ArrayToInt(version);

        byte nSelect = buffer.get();
        long iAssignUlToken64 = buffer.getLong();
        byte[] assignIP = new byte[32];
        buffer.get(assignIP);
        int iAssignSCPort = buffer.getInt();
        long iOID64 = buffer.getLong();

        byte[] szAssignIP = new byte[buffer.remaining()];
        buffer.get(szAssignIP);

        // The IP field is cut at its first zero byte, so an address followed by zero padding
        // yields just the address text.
        String assignIP11S = parseToString(assignIP);
        String asignId = new String(szAssignIP);

        if (listener != null) {
            listener.onReciveProxyDataEx(iSndUserId, iRcvUserID, iVersion, nSelect, iAssignUlToken64, assignIP11S,
                    iAssignSCPort, iOID64, asignId);
        }
    }

    public void setListner(IListner listener) {
        this.listener = listener;
    }


    public void onConnectState(int iConnectState) {
        if (listener != null) {
            listener.onConnectState(iConnectState);
        }
    }

    /**
     * 两个字节按高位在前转int
     */
    public static int byte2ArrayToInt(byte[] b) {
        // b needs at least two bytes, and only the first two are read: {0x01, 0x02} gives 0x0102 =
        // 258.
        return b[1] & 0xFF |
                (b[0] & 0xFF) << 8;
    }

    /**
     * 字节数组转int
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        int len = bytes.length - 1;
        for (int i = len; i >= 0; i--) {
            // The last byte lands lowest: {0x01, 0x00} gives 256.
            int shift = (len - i) * 8;
            value |= (bytes[i] & 0xFF) << shift;//往高位游
        }

        return value;
    }

    private String parseToString(byte[] bytes) {
        int nEnd = bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '\0') {
                nEnd = i;
                break;
            }
        }

        return new String(bytes, 0, nEnd);
    }

    /**
     * Big-endian: 258 becomes {0, 0, 1, 2}, which byteArrayToInt turns back into 258.
     */
    public static byte[] intToByteArray(int a) {
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }

}
