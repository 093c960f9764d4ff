/*
 * Reads files into byte arrays and converts bytes to and from lowercase hex text, two characters
 * per byte. fileToHexString passes the result of readAllBytes into bytesToHexString and rewraps
 * any failure as a RuntimeException. readFileBytes reads the same bytes through try-with-resources
 * and also rewraps failures.
 */
package com.zalveren.library.commonlibrary.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Describe:文件工具类
 */
public class FileUtils {

    /**
     * 文件转16进制字符串
     */
    public static String fileToHexString(File file) {
        try {
            return bytesToHexString(readAllBytes(file));
        } catch (Exception e) {
            throw new RuntimeException("transform file into bin String 出错", e);
        }
    }

    /**
     * 文件转2进制数组
     */
    public static byte[] readFileBytes(File file) {
        try (InputStream is = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            //创建字节缓冲区用来存储每次读取到的字节数据
            byte[] b = new byte[2048];
            // Reads chunks of up to 2048 bytes until read returns -1 at end of file.
            int len = is.read(b);
            while (len != -1) {
                bos.write(b, 0, len);
                len = is.read(b);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException("transform file into bin Array 出错", e);
        }
    }

    /**
     * 获取文件的2进制byte
     */
    public static byte[] readAllBytes(File file) throws Exception {
        // Declares Exception, so callers must handle failures to open or read the file.
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] temp = new byte[1024];
        int size = 0;
        while ((size = in.read(temp)) != -1) {
            out.write(temp, 0, size);
        }
        out.close();
        in.close();
        return out.toByteArray();
    }

    /**
     * 2进制byte转16进制的string
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0–255. For example, byte -1 becomes 255, written
            // "ff", and byte 10 becomes "a", padded to "0a".
            int value = bytes[i] & 0xFF;
            String hexString = Integer.toHexString(value);
            if (hexString.length() == 1) {
                stringBuffer.append("0" + hexString);
            } else {
                stringBuffer.append(hexString);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 功能简述：十六进制转换为字节数组
     */
    private static byte[] hexStringToBytes(String hexString)
            throws Exception {
        byte[] bytes = hexString.getBytes();
        int size = bytes.length;
        // Expects even-length input; with an odd length, the final new String(bytes, i, 2) throws
        // IndexOutOfBoundsException. For example, "0aff" becomes {10, -1}, because 255 cast to
        // byte is -1.
        byte[] targetBytes = new byte[size / 2];
        for (int i = 0; i < size; i = i + 2) {
            String str = new String(bytes, i, 2);
            targetBytes[i / 2] = (byte) Integer.parseInt(str, 16);
        }
        return targetBytes;
    }
}
