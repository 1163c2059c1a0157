package net.melteria.draw.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtils {
    public static byte[] compress(byte[] input) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(input);
        deflater.finish();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try{
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                outputStream.write(buffer, 0, count);
            }
        }finally {
            outputStream.close();
            deflater.end();
        }

        return outputStream.toByteArray();
    }

    public static byte[] decompress(byte[] input) throws IOException{
        Inflater inflater = new Inflater();
        inflater.setInput(input);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try{
            while (!inflater.finished()) {
                int count = 0;
                try {
                    count = inflater.inflate(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                if (count == 0)
                    break;
                outputStream.write(buffer, 0, count);
            }
        }finally {
            outputStream.close();
            inflater.end();
        }
        return outputStream.toByteArray();
    }
}
