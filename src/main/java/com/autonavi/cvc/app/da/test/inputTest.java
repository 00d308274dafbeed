/*
 * Formats raw touch-gesture byte packets and converts between ints and 4-byte arrays. bytesToPx
 * and bytesToLog read the same packet layout. Byte 8 is the gesture type (1 or 2). Each finger
 * then has one ID byte followed by a 16-bit little-endian X and Y, and each coordinate is rebuilt
 * through the 4-byte bytesToInt. The int/byte helpers come in little-endian and big-endian pairs,
 * and each is the inverse of its partner.
 */
package com.autonavi.cvc.app.da.test;

public class inputTest {
    public static void main(String[] args) {
        System.out.println("--------------");
    }

    /**
     * Builds a labelled text for one packet. Type 1 reads the finger ID at 9 and X/Y at 10–13, and
     * type 2 adds a second finger at 14–18. Any other type yields only the timestamp suffix. The
     * array must hold at least 14 bytes for type 1 and 19 for type 2, or indexing throws. Finger
     * IDs are appended as signed bytes.
     */
    public static String bytesToPx(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        // Scratch buffer reused for every coordinate. Its top two bytes stay zero, so each value
        // falls in 0–65535; for example, bytes 0x34, 0x12 give 0x1234 = 4660.
        byte[] fig = new byte[4];
        if (bytes[8] == 0x01) {
            sb.append("单指手势，手指ID：").append(bytes[9]);
            fig[0] = bytes[10];
            fig[1] = bytes[11];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" X：").append(bytesToInt(fig));
            fig[0] = bytes[12];
            fig[1] = bytes[13];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" Y：").append(bytesToInt(fig));
        } else if (bytes[8] == 0x02) {
            sb.append("双指指手势，手指ID：").append(bytes[9]);
            fig[0] = bytes[10];
            fig[1] = bytes[11];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" X：").append(bytesToInt(fig));
            fig[0] = bytes[12];
            fig[1] = bytes[13];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" Y：").append(bytesToInt(fig));
            sb.append(";手指ID：").append(bytes[14]);
            fig[0] = bytes[15];
            fig[1] = bytes[16];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" X：").append(bytesToInt(fig));
            fig[0] = bytes[17];
            fig[1] = bytes[18];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" Y：").append(bytesToInt(fig));
        }
        // The timestamp is the wall-clock time of formatting, not a value taken from the packet.
        sb.append(" ; 时间").append(System.currentTimeMillis());
        return sb.toString();
    }

    //包含时间
    public static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        String sTemp;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF gives the unsigned value, so byte -1 becomes FF rather than a
            // sign-extended ffffffff. A single digit such as a is padded to 0A.
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase()).append(" ");

        }
        sb.append(" ; 时间").append(System.currentTimeMillis());
        return sb.toString();
    }


    /**
     * Reads the first four bytes little-endian. Each byte is masked after shifting, so a negative
     * byte adds only its own eight bits. Example: {0x78,0x56,0x34,0x12} gives 0x12345678.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }

    /**
     * Little-endian inverse of bytesToInt: 0x12345678 becomes {0x78,0x56,0x34,0x12}.
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Big-endian order: 0x12345678 becomes {0x12,0x34,0x56,0x78}, the inverse of bytesToInt2.
     */
    public static byte[] intToBytes2(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Same little-endian decoding as bytesToInt(byte[]), starting at offset. offset+3 must lie
     * inside the array.
     */
    public static int bytesToInt(byte[] src, int offset) {
        return (src[offset] & 0xFF)
                | ((src[offset + 1] & 0xFF) << 8)
                | ((src[offset + 2] & 0xFF) << 16)
                | ((src[offset + 3] & 0xFF) << 24);
    }

    /**
     * Big-endian decoding from offset, with the most significant byte first.
     */
    public static int bytesToInt2(byte[] src, int offset) {
        return (src[offset] & 0xFF) << 24
                | ((src[offset + 1] & 0xFF) << 16)
                | ((src[offset + 2] & 0xFF) << 8)
                | (src[offset + 3] & 0xFF);
    }

    /**
     * Same layout and bounds as bytesToPx, but writes only space-separated numbers with a leading
     * 1 or 2 and no timestamp. For example, finger 3 at (4660, 100) gives "1 3 4660 100".
     */
    public static String bytesToLog(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        byte[] fig = new byte[4];
        if (bytes[8] == 0x01) {
            sb.append("1 ").append(bytes[9]);
            fig[0] = bytes[10];
            fig[1] = bytes[11];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" ").append(bytesToInt(fig));
            fig[0] = bytes[12];
            fig[1] = bytes[13];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" ").append(bytesToInt(fig));
        } else if (bytes[8] == 0x02) {
            sb.append("2 ").append(bytes[9]);
            fig[0] = bytes[10];
            fig[1] = bytes[11];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" ").append(bytesToInt(fig));
            fig[0] = bytes[12];
            fig[1] = bytes[13];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" ").append(bytesToInt(fig));
            sb.append(" ").append(bytes[14]);
            fig[0] = bytes[15];
            fig[1] = bytes[16];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" ").append(bytesToInt(fig));
            fig[0] = bytes[17];
            fig[1] = bytes[18];
            fig[2] = 0;
            fig[3] = 0;
            sb.append(" ").append(bytesToInt(fig));
        }
        return sb.toString();
    }
}
