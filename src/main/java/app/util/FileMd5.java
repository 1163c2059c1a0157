/*
 * Computes the MD5 digest of a file's whole contents by reading it through a FileChannel in 2 KB
 * chunks. It returns the raw bytes, or, via md5Hex, a hex string from StringUtils.bytesToHex. An
 * I/O or algorithm error is logged and gives null bytes or an empty string.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {

    public static byte[] md5Digest(File file) {

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileChannel ch = fis.getChannel();
            MessageDigest md = MessageDigest.getInstance("MD5");
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 2);
            while ((ch.read(byteBuffer)) != -1) {
                ((Buffer) byteBuffer).flip();
                md.update(byteBuffer);
                ((Buffer) byteBuffer).clear();
            }
            byte[] digestBytes = md.digest();
            for (byte b : digestBytes) {
                String.format("%02x", b);
            }
            fis.close();
            ch.close();
            return digestBytes;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.close(fis);
        }
        return null;

    }

    public static String md5Hex(File file) {

        return md5Digest(file) != null ? StringUtils.bytesToHex(md5Digest(file)) : "";
    }

}
