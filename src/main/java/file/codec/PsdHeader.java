package file.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import app.crypto.StringCipher;

/**
 * PSD文件头处理类
 */
public class PsdHeader {

    private String errorMessage = "";
    
    // 文件头字段
    private String signature = StringCipher.decrypt("");
    private short version = 1;
    private short channels = 4;      // RGBA
    private short depth = 8;         // 8位深度
    private short colorMode = 3;     // RGB模式
    private int width;
    private int height;

    
    /**
     * 默认构造
     */
    public PsdHeader() {
    }
    
    /**
     * 根据宽高构造
     */
    public PsdHeader(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    /**
     * 验证文件头
     */
    public boolean validate() {

        
        if (!StringCipher.decrypt("").equals(signature)) {
            errorMessage = StringCipher.decrypt("");
            return false;
        }
        
        if (version != 1) {
            errorMessage = StringCipher.decrypt("");
            return false;
        }
        
        if (channels > 5 || channels < 3) {
            errorMessage = StringCipher.decrypt("");
            return false;
        }
        
        if (depth != 8) {
            errorMessage = StringCipher.decrypt("");
            return false;
        }
        
        return true;
    }
    
    /**
     * 从文件读取文件头
     */
    public boolean readHeader(RandomAccessFile file) throws IOException {
        try {
            // 读取签名
            byte[] sigBytes = new byte[4];
            file.read(sigBytes);
            signature = new String(sigBytes);
            
            // 读取版本号
            version = file.readShort();
            
            // 跳过6个保留字节
            file.skipBytes(6);
            
            // 读取通道数
            channels = file.readShort();
            
            // 读取高度和宽度（注意顺序）
            height = file.readInt();
            width = file.readInt();
            
            // 读取位深度和颜色模式
            depth = file.readShort();
            colorMode = file.readShort();
            
            return validate();
            
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public short getChannels() {
        return channels;
    }
    
    public short getColorMode() {
        return colorMode;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getWidth() {
        return width;
    }
    
    /**
     * 将文件头转换为字节数组
     * 布局:
     * - 签名 (4字节)
     * - 版本 (2字节)
     * - 保留 (6字节)
     * - 通道 (2字节)
     * - 高度 (4字节)
     * - 宽度 (4字节)
     * - 深度 (2字节)
     * - 颜色模式 (2字节)
     * 总大小: 26字节
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(26);
        
        // 签名 (4字节)
        buffer.put(signature.getBytes());
        
        // 版本 (2字节)
        buffer.putShort(version);
        
        // 保留 (6字节)
        buffer.put(new byte[6]); // 6个零填充字节
        
        // 通道 (2字节)
        buffer.putShort(channels);
        
        // 高度 (4字节)
        buffer.putInt(height);
        
        // 宽度 (4字节)
        buffer.putInt(width);
        
        // 深度 (2字节)
        buffer.putShort(depth);
        
        // 颜色模式 (2字节)
        buffer.putShort(colorMode);
        
        return buffer.array();
    }
    
    /**
     * 将文件头写入文件
     * 
     * @param file RandomAccessFile对象，定位到写入位置
     * @return 写入的字节数
     * @throws IOException IO操作异常
     */
    public long writeHeader(RandomAccessFile file) throws IOException {
        // 将头部字段转换为字节数组
        byte[] data = toBytes();
        if (data == null) {
            return 0;
        }
        
        // 写入文件
        try {
            file.write(data);
            return data.length;
        } catch (Exception e) {
            return 0;
        }
    }
}
