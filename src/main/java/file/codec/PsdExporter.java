package file.codec;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.melteria.draw.paint.BrushRenderer;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.FileHelper;

import app.crypto.StringCipher;

/**
 * PSD文件导入导出主类
 */
public class PsdExporter {
    
    public static String lastError;
    
    /**
     * 从PSD文件加载位图
     */
    public static Bitmap loadBitmap(String filePath) {
        lastError = "";
        
        try {
            RandomAccessFile file = new RandomAccessFile(new File(filePath), StringCipher.decrypt("Ag=="));
            
            // 读取并验证文件头
            PsdHeader header = new PsdHeader();
            if (!header.readHeader(file)) {
                lastError = header.getErrorMessage();
                return null;
            }
            
            PlaceholderChunk placeholder = new PlaceholderChunk(header);
            placeholder.readHeader(file);
            
            CanvasInfoCodec canvasCodec = new CanvasInfoCodec();
            canvasCodec.readRecords(file);
            
            LayerBlockWriter writer = new LayerBlockWriter(header, null);
            writer.skipBlock(file);
            
            // 读取位图数据
            LayerBitmapCodec bitmapCodec = new LayerBitmapCodec(header);
            if (bitmapCodec.readBitmap(file)) {
                return bitmapCodec.getDecodedBitmap();
            } else {
                lastError = bitmapCodec.getErrorMessage();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        
        return null;
    }
    
    /**
     * 导出完整PSD文件（包含图层）
     * 成功时返回输出路径，失败时返回null
     */
    public static String exportPsd(int exportType, int exportScale, 
                                  DrawInfo drawInfo, LayerManager layerManager, 
                                  Bitmap bitmap, BrushRenderer brushRenderer) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        // 创建文件头及各数据块
        PsdHeader header = new PsdHeader(width, height);
        PlaceholderChunk placeholder = new PlaceholderChunk();
        CanvasInfoCodec canvasCodec = new CanvasInfoCodec();
        LayerBitmapCodec bitmapCodec = new LayerBitmapCodec(bitmap);
        
        RandomAccessFile file = null;
        try {
            // 确定输出路径
            String outputPath = FileHelper.getExportPath(exportScale, 2);
            file = new RandomAccessFile(new File(outputPath), StringCipher.decrypt("AhY="));
            
            // 1. 写入文件头
            long position = 0;
            position += header.writeHeader(file);
            position += placeholder.writeEmpty(file);
            position += canvasCodec.writeHeader(file);
            
            // 2. 写入图层块
            LayerBlockWriter layerBlockWriter = new LayerBlockWriter(
                exportType, drawInfo, layerManager, 
                width, height, file, position, brushRenderer
            );
            layerBlockWriter.writeLayers(file);

            // 3. 写入位图数据
            bitmapCodec.writeBitmap(file);

            return outputPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    // 忽略
                }
            }
        }
        
        return null;
    }
}
