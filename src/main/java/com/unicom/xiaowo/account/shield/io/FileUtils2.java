/*
 * Static helpers for three file chores: deleting a file or a whole directory tree depth-first,
 * draining an InputStream into a byte array, and writing a byte array to a path. None of them
 * throws a checked exception. I/O failures are printed as stack traces, so the caller sees only a
 * null result or a silently incomplete file. readBytes closes the stream it is given, so the
 * caller must not reuse that stream afterwards.
 */
package com.unicom.xiaowo.account.shield.io;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {

    /**
     * 砍死单文件 或则 目录
     */
    public static void deleteRecursively(File file){
        // A null or missing file does nothing, which also covers entries that vanish while the
        // tree is being walked.
        if(file != null && file.exists()) {

            if (file.isDirectory()) {

                /**
                 * 这如果是目录 就获取该目录下的文件
                 */
                File[] listFiles = file.listFiles();
                // listFiles returns null when the directory cannot be listed; the children are
                // then skipped and the later delete of the non-empty directory fails without
                // notice.
                if (listFiles != null) {
                    // Children go first because File.delete will not remove a non-empty directory;
                    // every delete result is ignored.
                    for (File file2 : listFiles) {

                        /** 在遍历子目录 */
                        deleteRecursively(file2);
                    }
                }
                /** 所有子目录都被删除 然后删除目录 */
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    /**
     * inputStream -- byte[]
     */
    public static byte[] readBytes(InputStream inputStream){
        // Stays null if reading fails, so null means an IOException occurred, while an empty
        // stream yields a zero-length array.
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {

            byteArrayOutputStream = new ByteArrayOutputStream(1024*8);
            byte[] bs = new byte[1024*8];

            int len = 0;
            // Reads in 8 KB chunks and copies only the first len bytes each time, e.g. a
            // 10,000-byte stream arrives as 8192 then 1808.
            while ((len = inputStream.read(bs)) != -1) {

                byteArrayOutputStream.write(bs, 0, len);
            }
            byteArrayOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // The caller's stream is closed here whether or not reading succeeded.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * byte[] -- 文件
     */
    public static void writeBytes(byte[] bytes, String path){
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            // Creates or truncates the file; a missing parent directory makes this throw, which
            // the broad catch prints. After this point a failed write can leave an empty or
            // partial file behind.
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(bytes);
            bufferedOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered stream also closes the file stream beneath it, so the
                // second close acts on a stream that is already closed.
                if (bufferedOutputStream != null)
                    bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
