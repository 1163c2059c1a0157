/*
 * Skips an existing layer block on read, and on write lays out the canvas layers as a
 * layer-and-mask section. writeLayers collects an optional background layer plus the layers of one
 * group or of all groups. It queues each layer's record with a 24-byte placeholder for channel
 * info, seeks past the records and writes each layer's four RLE channels, filling the placeholders
 * as it goes. It then seeks back to dataOffset to write the two section lengths and the records,
 * and ends with a zero global mask length. All writes go to outputFile at dataOffset, and the
 * layer manager and renderer also come from the eight-argument constructor.
 */
package file.codec;

import android.graphics.Rect;
import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.paint.BrushRenderer;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.ResourceHelper;


import app.codec.RleCodec;

import app.crypto.StringCipher;

import app.layer.Layer;

/**
 * 跳过图层信息区块，或将当前画布图层重新写为 PSD layer/mask info 块。
 * 使用 ByteBuffer 处理大端序数据。
 */
public class LayerBlockWriter {
    private PsdHeader header;
    private DrawInfo drawInfo;
    private LayerManager layerManager;
    private BrushRenderer renderer;
    /**
     * -1 keeps every group; any other value keeps only the group whose key matches.
     */
    private int layerId = -1;
    private int width;
    private int height;
    private RandomAccessFile outputFile;
    private long dataOffset;
    private String errorMessage = "";

    public LayerBlockWriter(PsdHeader mHeader, DrawInfo drawInfo) {
        this.header = mHeader;
        this.drawInfo = drawInfo;
    }

    /**
     * vw and vh are the visible size, centered in the canvas; writeOffset is where the section
     * starts.
     */
    public LayerBlockWriter(int layerId, DrawInfo drawInfo, LayerManager layerManager, int vw,
                            int vh, RandomAccessFile outFile, long writeOffset, BrushRenderer renderer) {
        this.layerId = layerId;
        this.drawInfo = drawInfo;
        this.layerManager = layerManager;
        this.width = vw;
        this.height = vh;
        this.outputFile = outFile;
        this.dataOffset = writeOffset;
        this.renderer = renderer;
    }

    /**
     * 分割并压缩通道数据
     *
     * @param type       压缩方式
     * @param index      通道索引
     * @param infoBuffer 通道信息
     * @param queue      压缩后的数据
     * @param buffer     数据
     * @param layer      图层实体
     * @param source     源数据
     */
    private void writeLayerChunk(int type, int index, ByteBuffer infoBuffer,
                                 ByteBuffer buffer, List<byte[]> queue, Layer layer, byte[] source) {

        if (type == 1) {
            // The fourth channel, index 3, is tagged -1; the others use their index.
            infoBuffer.putShort((short) (index == 3 ? -1 : index));

            // Starts at 2 for the flag plus 2 per row-length entry, then adds each packed row:
            // height 3 with rows of 5, 4 and 6 bytes gives 2+6+15 = 23.
            int length = 2 + layer.getVisibleHeight() * 2;

            // The flag goes first. The row-length table is inserted after it later, because row
            // sizes are known only once encoded.
            queue.add(buffer.array());

            // 为了存储行压缩度的占位空间
            int lengthOffset = queue.size();

            // 行压缩版本
            ByteBuffer lenBuffer = ByteBuffer.allocate(layer.getVisibleHeight() * 2);

            // 从最后一行开始逐行压缩
            for (int y = layer.getVisibleHeight() - 1; y >= 0; y--) {
                // Rows are encoded bottom-up, so the queue and lenBuffer both list the last row
                // first and stay in step.
                byte[] rowData = Arrays.copyOfRange(source,layer.getVisibleWidth() * y,layer.getVisibleWidth() * (y + 1));
                byte[] packBits = RleCodec.encode(rowData);

                queue.add(packBits);
                length += packBits.length;
                lenBuffer.putShort((short) packBits.length);
            }

            // The length counts the flag, the table and all packed rows.
            infoBuffer.putInt(length);
            // 填充预先存储的行压缩度占位空间
            queue.add(lengthOffset, lenBuffer.array());

        } else {
            // 写入通道标识
            infoBuffer.putShort((short) (index == 3 ? -1 : index));
            // 数据长度 压缩方式+图像宽x高
            infoBuffer.putInt((2 + layer.getVisibleWidth() * layer.getVisibleHeight()));

            // The raw path records a length of 2 plus width×height, stores infoBuffer on the
            // layer, then queues the flag and the plane unchanged.
            layer.setPixelBuffer(infoBuffer);

            queue.add(buffer.array());
            // 没有压缩过的图层不要压缩下
            queue.add(source);
        }
    }

    /**
     * 跳过图层数据块
     *
     * @param file 文件
     * @return 执行结果
     */
    public boolean skipBlock(RandomAccessFile file) throws IOException {
        long current = file.getFilePointer();
        int length = file.readInt();
        // The length excludes its own 4 bytes, so a start of 200 with length 1000 seeks to 1204.
        long next = current + length + 4;

        /*这一块直接忽略掉*/
        file.seek(next);
        // Always true once the seek is done.
        return isValid();
    }



    /**
     * 写入图块
     */
    public long writeLayers(RandomAccessFile outFile) throws IOException {

        // An instance from the two-argument constructor has no layerManager, so nothing is written
        // and 0 is returned.
        if (drawInfo == null || layerManager == null)
            return 0;

        int length = 0;
        int sw = layerManager.getCanvasWidth();
        int sh = layerManager.getCanvasHeight();

        int vw = width;
        int vh = height;

        // Centers the view: a 1000×800 canvas with a 600×400 view gives offset 200,200 and rect
        // (200,200)-(800,600).
        int xOffset = (sw - vw) / 2;
        int yOffset = (sh - vh) / 2;
        Rect parentRect = new Rect(xOffset, yOffset, xOffset + vw, yOffset + vh);

        List<byte[]> queue = new ArrayList<>();
        List<byte[]> zipQueue = new ArrayList<>();

        List<Layer> layers = new ArrayList<>();
        // A visible background is added first, so it becomes the first record.
        if (!drawInfo.getDrawDataBuilder().getBgIsHide()) {
            Layer bottomLayer = Layer.create(parentRect, drawInfo.getDrawDataBuilder().getBgColor());
            layers.add(bottomLayer);
        }


        // One buffer of 4 bytes per visible pixel is shared by every Layer built below.
        ByteBuffer layerDataBuffer = ByteBuffer.allocate(parentRect.width() * parentRect.height() * 4);
        // 获取新的图层集合
        int size = layerManager.getLayerGroups().size();
        for (int i = 0; i < size; i++) {
            int key = layerManager.getLayerGroups().keyAt(i);
            ArrayList<layer.Layer> layerParents = layerManager.getLayerGroups().valueAt(i);
            // Skips every group but the chosen one when layerId is set.
            if (layerId != -1 && layerId != key) {
                continue;
            }
            for (int j = 0; j < layerParents.size(); j++) {
                layer.Layer nLayer = layerParents.get(j);

                Layer layer = new Layer(nLayer, parentRect, layerDataBuffer);
                String name = nLayer.getBuilder().getName();
                // An unnamed layer gets a resource string followed by its layer number.
                if (TextUtils.isEmpty(name)) {
                    name = ResourceHelper.getString(R.string.not_name_layer) + nLayer.getBuilder().getLayerNo();
                }
                layer.setName(name);
                layers.add(layer);
            }
        }


        // Queue index of each layer's channel-info placeholder, in layer order.
        List<Integer> pixelsOffsets = new ArrayList<>();
        // 图层个数
        ByteBuffer buffer = ByteBuffer.allocate(2);
        // The layer count as a short opens the records.
        buffer.putShort((short) layers.size());
        queue.add(buffer.array());


        for (Layer layer : layers) {
            // 图层边界
            ByteBuffer rectBuffer = ByteBuffer.allocate(16);
            // Bounds are written in top, left, bottom, right order.
            rectBuffer.putInt(layer.getOffsetY()); // top
            rectBuffer.putInt(layer.getOffsetX()); // left
            rectBuffer.putInt(layer.getOffsetY() + layer.getHeight()); // bottom
            rectBuffer.putInt(layer.getOffsetX() + layer.getWidth()); // right
            queue.add(rectBuffer.array());

            // 通道数目
            ByteBuffer channelBuffer = ByteBuffer.allocate(2);
            channelBuffer.putShort((short) 4);
            queue.add(channelBuffer.array());

            // 数据偏移
            pixelsOffsets.add(queue.size());
            // 24 bytes cover four channel entries of a 2-byte ID plus a 4-byte length; they are
            // replaced once the pixels are written.
            queue.add(new byte[4 * 6]);

            // 写入叠加选项
            // 标识
            ByteBuffer signature = ByteBuffer.allocate(4);
            signature.put(StringCipher.decrypt("").getBytes());
            queue.add(signature.array());

            // 混合模式
            ByteBuffer blend = ByteBuffer.allocate(4);
            // Each case writes the key for its mode into a 4-byte buffer; modes not listed fall to
            // the default.
            switch (layer.getBlendMode()) {
                case NORMAL:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case MULTIPLY:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case SCREEN:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case LINEAR_DODGE:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case DARK:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case COLOR_BURN:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case COLOR_DODGE:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case OVERLAY:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case SOFT_LIGHT:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case DIVIDE:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case COLOR:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case LUMINOSITY:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                case SATURATION:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
                default:
                    blend.put(StringCipher.decrypt("").getBytes());
                    break;
            }
            queue.add(blend.array());

            // 透明度
            queue.add(new byte[]{(byte) layer.getAlpha()});
            // Clipping flag: 1 if clipped, else 0.
            queue.add(new byte[]{(byte) (layer.isClipMask() ? 1 : 0)});
            // Flag bits: 0x1 hidden, 0x2 not visible, 0x4 locked, 0x8 selected, 0x10 dirty, so a
            // hidden, locked layer gives 0x05.
            byte physical = 0;
            if (layer.isHidden()) {
                physical |= 0x1; // bit 0
            }
            if (!layer.isVisible()) {
                physical |= 0x2; // bit 1
            }
            if (layer.isLocked()) {
                physical |= 0x4; // bit 2
            }
            if (layer.isSelected()) {
                physical |= 0x8;
            }
            if (layer.isDirty()) {
                physical |= 0x10;
            }
            queue.add(new byte[]{physical});
            // Filler byte after the flags.
            queue.add(new byte[]{(byte) 0});

            // 图层蒙版数据
            ByteBuffer extraBuffer = ByteBuffer.allocate(44);

            // Mask data is a length of 40 followed by ten 0xFFFF ints, 44 bytes in all.
            extraBuffer.putInt(40);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            extraBuffer.putInt(0xFFFF);
            byte[] extraArray = extraBuffer.array();

            byte[] pascalArray;
            String name = layer.getName();
            try {
                pascalArray = name.getBytes(StringCipher.decrypt(""));
            } catch (UnsupportedEncodingException ex) {
                pascalArray = name.getBytes();
            }
            // 图层名称
            int len = pascalArray.length & 0xFF;
            // One length byte plus the name bytes is padded to a multiple of 4: a 5-byte name
            // gives (1+5+3)&~3 = 8, and the stored length byte is 7.
            int paddedLen = ((1 + len + 3) & ~3);
            buffer = ByteBuffer.allocate(paddedLen);
            buffer.put((byte) (paddedLen - 1));
            buffer.put(pascalArray);
            pascalArray = buffer.array();


            // The length int counts the 4-byte character count plus 2 bytes per UTF-16 char, so a
            // 3-character name gives 10.
            char[] name_ = layer.getName().toCharArray();

            buffer = ByteBuffer.allocate(name_.length * 2 + 12 + 4);
            buffer.put(StringCipher.decrypt("").getBytes());
            buffer.put(StringCipher.decrypt("").getBytes());
            buffer.putInt(4 + name_.length * 2);
            buffer.putInt(name_.length);
            for (char c: name_) {
                buffer.putShort((short) c);
            }
            byte[] unicodeArray = buffer.array();


            buffer = ByteBuffer.allocate(4);
            // Extra-data length covers the mask block, the zero 4-byte field queued next, the
            // Pascal name and the Unicode block.
            buffer.putInt(extraArray.length + 4 + pascalArray.length + unicodeArray.length);

            queue.add(buffer.array());
            queue.add(new byte[4]);

            queue.add(extraArray);

            queue.add(pascalArray);

            queue.add(unicodeArray);
        }



        for (byte[] b : queue) {
            length += b.length;
        }
        // Pixel data starts after the two 4-byte lengths and all records; length still holds only
        // the record size here.
        outputFile.seek(dataOffset + 4 + 4 + length);




        // One plane, sized to the visible area, is reused for every channel of every layer.
        byte[] channelsDatas = new byte[vw * vh];
        // 写像素
        int pixelsIndex = 0;

        for (Layer layer : layers) {
            // RLE 压缩
            ByteBuffer zipBuffer = ByteBuffer.allocate(2);
            zipBuffer.putShort((short) 1);

            // Rendered bytes are interleaved, 4 per pixel.
            byte[] pixels = layer.render(renderer);



            // 色彩通道顺序RGBA
            // 需要拆分每一个通道的字节
            ByteBuffer channelBuffer = ByteBuffer.allocate(4 * 6);
            for (int ch = 0; ch < 4; ch++) {
                // 拆分数据

                for (int c = ch, i = 0; c < pixels.length; c += 4, i++) {
                    // Deinterleaves channel ch: bytes ch, ch+4, ch+8 go to plane indices 0, 1, 2.
                    channelsDatas[i] = pixels[c];
                }
                // 写入
                writeLayerChunk(1, ch, channelBuffer, zipBuffer, zipQueue, layer, channelsDatas);
                // Each channel is written at once and added to length. Clearing zipQueue keeps the
                // next channel from rewriting it.
                for (byte[] b : zipQueue) {
                    outputFile.write(b);
                    length += b.length;
                }
                zipQueue.clear();
            }
            // 封装像素索引
            layer.setPixelBuffer(channelBuffer);
            // The 24-byte channel info replaces this layer's placeholder. Layers run in record
            // order, so pixelsIndex lines up.
            queue.set(pixelsOffsets.get(pixelsIndex), layer.getPixelBuffer().array());
            pixelsIndex++;

        }

        //写入分割数组
        outputFile.seek(dataOffset);

        // 图层和图层蒙版区块长度
        outputFile.writeInt(length + 4 + 4);

        // 图层信息区块长度
        outputFile.writeInt(length);
        // 图层和蒙版信息等数据
        for (byte[] b : queue) {
            // Filled placeholders keep their size, so the records end exactly where the pixel data
            // begins.
            outputFile.write(b);
        }
        // 移动到图层信息之后
        outputFile.seek(dataOffset + 4 + length + 4);
        // This lands just past the pixel data, where a zero global mask length closes the section.
        outputFile.writeInt(0); // 全局图层蒙版区块长度


        queue.clear();


        // 图层和图层蒙版区块长度
        length += 8;
        // 长度字段
        length += 4;


        // Returns length plus 12 for the two length ints and the global mask int, so 1000 bytes of
        // records and pixels gives 1012.
        return length;
    }

    /**
     * Always true.
     */
    public boolean isValid() {
        return true;
    }
}
