/*
 * Builds outgoing paint frames from protobuf messages and turns incoming frames back into
 * WebSocketDataEntity objects. Each pack method wraps its message in an Any and hands it to
 * packAndCompress. That method serializes the Any and lets splitPaintData cut the bytes into
 * chunks of at most 10240 bytes, each carried Base64-encoded inside an entity. It then runs every
 * entity through compressEntity, which gives LZ4-compressed JSON behind a four-byte length.
 * decompressEntity undoes that framing for a received frame, and all methods are static with no
 * shared state.
 */
package app.paint.codec;

import android.util.Base64;

import androidx.annotation.NonNull;

import app.crypto.StringCipher;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;
import net.melteria.draw.paint.model.ActionFragment;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.ByteUtils;
import net.melteria.draw.utils.JsonUtils;

/**
 * Centralized WebSocket packet encode/decode pipeline for paint events.
 * Encapsulates packing, chunking and LZ4 de/compression.
 */
public class PaintPacketCodec {
    /**
     * Walks the data in 10240-byte steps and builds one entity per chunk. For 25000 bytes the
     * chunks hold 10240, 10240 and 4520 bytes with markers 1, 3 and 2, while 8000 bytes give a
     * single chunk marked 4. Empty data skips the loop and yields an empty list.
     */
    public static ArrayList<WebSocketDataEntity> splitPaintData(byte[] data, int start, int end, ArrayList<Integer> penIds, int dataType) {

        int mMaxDataLength = 10 * 1024;
        ArrayList<WebSocketDataEntity> paintPacketArr = new ArrayList<>();

        int dataLength = data.length;
        int offsetS = 0;
        while (offsetS < dataLength) {
            int offsetE = offsetS + mMaxDataLength;
            if (offsetE > dataLength) {
                offsetE = dataLength;
            }
            WebSocketDataEntity socketData = new WebSocketDataEntity();
            socketData.action = StringCipher.decrypt("AAAHChVeAxsBFQUTEQMV");
            socketData.msgType = StringCipher.decrypt("AgQfEQQDFQ==");
            socketData.status = 0;
            socketData.direction = StringCipher.decrypt("E1Md");

            WebSocketDataEntity.SendPaintData sendPaintData = new WebSocketDataEntity.SendPaintData();
            // First byte marks the chunk position: 1 first, 2 last, 3 middle, 4 single
            byte[] sendData = new byte[offsetE - offsetS + 1];
            // The marker case is chosen from the total length, so data of exactly 10240 bytes
            // still goes out as one chunk marked 4.
            if (dataLength > mMaxDataLength) {
                if (offsetS == 0) {
                    sendData[0] = 1;
                    sendPaintData.startId = 0;
                    sendPaintData.endId = 0;
                    sendPaintData.penIds = null;
                } else if (offsetE == dataLength) {
                    // Only the final chunk of a multi-chunk message carries the id range and pen
                    // ids; the first and middle chunks send zeros and null.
                    sendData[0] = 2;
                    sendPaintData.startId = start;
                    sendPaintData.endId = end;
                    sendPaintData.penIds = penIds;
                } else {
                    sendData[0] = 3;
                    sendPaintData.startId = 0;
                    sendPaintData.endId = 0;
                    sendPaintData.penIds = null;
                }
            } else {
                sendData[0] = 4;
                sendPaintData.startId = start;
                sendPaintData.endId = end;
                sendPaintData.penIds = penIds;
            }

            // Copies the chunk behind the marker byte; sendData.length - 1 equals offsetE -
            // offsetS.
            System.arraycopy(data, offsetS, sendData, 1, sendData.length - 1);
            String encodedMsg = Base64.encodeToString(sendData, Base64.NO_WRAP);
            offsetS = offsetE;

            sendPaintData.data = encodedMsg;
            sendPaintData.type = dataType;
            socketData.data = sendPaintData;
            paintPacketArr.add(socketData);
        }

        return paintPacketArr;
    }

    /**
     * Serializes the entity to JSON with the platform default charset and compresses it with the
     * fast LZ4 compressor into a buffer sized by maxCompressedLength, so the output fits. A
     * 300-byte JSON that compresses to 120 bytes returns a 124-byte array.
     */
    public static byte[] compressEntity(WebSocketDataEntity packet) {
        LZ4Compressor fastCompressor = LZ4Factory.fastestInstance().fastCompressor();
        byte[] rawBytes = JsonUtils.toJson(packet).getBytes();
        int maxCompressedLength = fastCompressor.maxCompressedLength(rawBytes.length);
        byte[] compressed = new byte[maxCompressedLength];

        int len = fastCompressor.compress(rawBytes, 0, rawBytes.length, compressed, 0, maxCompressedLength);

        // 4-byte original length header followed by the compressed payload
        byte[] arr = new byte[4 + len];
        System.arraycopy(ByteUtils.intToBytes(rawBytes.length), 0, arr, 0, 4);
        System.arraycopy(compressed, 0, arr, 4, len);
        return arr;
    }

    /**
     * Sends one brush as type 1, using its certificate as start id, end id and the only pen id;
     * returns null if packing fails.
     */
    public static ArrayList<byte[]> packBrush(@NonNull BrushModel.Brush brush, int cer) {
        BrushModel.BrushMsg brushMsg = BrushModel.BrushMsg.newBuilder()
                .setBrush(brush)
                .setCertificate(cer)
                .build();
        Any any = Any.pack(brushMsg);
        ArrayList<Integer> cers = new ArrayList<>();
        cers.add(cer);
        return packAndCompress(any, cer, cer, cers, 1);
    }

    /**
     * Pairs a brush with its certificate for packLayerActions, which adds each as a BrushMsg and
     * collects the certificates as pen ids.
     */
    public static class BrushEntry {
        public BrushEntry(BrushModel.Brush brush, int cer) {
            this.brush = brush;
            certificate = cer;
        }

        public BrushModel.Brush brush;
        public int certificate;
    }

    /**
     * Serializes the Any into an array of exactly its serialized size, splits it, and compresses
     * each chunk, returning one byte array per chunk in order. Any exception is printed and null
     * returned, so every pack method can return null. Callers pass type 0 for layer actions, 1 for
     * brushes and 2 for user info.
     */
    private static ArrayList<byte[]> packAndCompress(@NonNull Any any,
                                                     int startId, int endId,
                                                     ArrayList<Integer> penIds,
                                                     int type) {
        try {

            byte[] allByteArray = new byte[any.getSerializedSize()];
            CodedOutputStream output = CodedOutputStream.newInstance(allByteArray);
            any.writeTo(output);

            ArrayList<WebSocketDataEntity> result = PaintPacketCodec.splitPaintData(allByteArray, startId, endId, penIds, type);
            ArrayList<byte[]> arrayList = new ArrayList<>();
            for (WebSocketDataEntity packet : result) {
                arrayList.add(compressEntity(packet));
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<byte[]> packUserInfo(int key, int userId, String nick, int cer) {
        // Protobuf builder setters throw on a null string, so a missing nick is sent as a single
        // space.
        if (nick == null) {
            nick = " ";
        }
        DrawModel.UserInfo userInfo = DrawModel.UserInfo.newBuilder()
                .setKey(key)
                .setUserId(userId)
                .setNick(nick)
                .build();
        Any any = Any.pack(userInfo);
        return packAndCompress(any, cer, cer, null, 2);
    }

    /**
     * Packs the histories in list order into one MPSendMsg whose start number is the first
     * history's transferNumber, plus one BrushMsg per brush entry. The id range runs from the
     * first to the last transferNumber; for example, histories numbered 7, 8 and 9 give start 7
     * and end 9.
     */
    public static ArrayList<byte[]> packLayerActions(@NonNull ArrayList<BrushEntry> brushes, @NonNull ArrayList<ActionFragment> histories) {
        LayerAction.MPSendMsg.Builder builder = LayerAction.MPSendMsg.newBuilder();

        int startId = -1;
        int endId = -1;
        for (int i = 0; i < histories.size(); i++) {
            ActionFragment history = histories.get(i);
            if (i == 0) {
                builder.setStartNumber(history.transferNumber);
            }
            builder.addActions(history.getAction());
            if (i == 0) {
                startId = history.transferNumber;
            }
            if (i == histories.size() - 1) {
                endId = history.transferNumber;
            }
        }

        ArrayList<Integer> penIds = new ArrayList<>();
        for (BrushEntry entry : brushes) {
            builder.addBrushMsgs(BrushModel.BrushMsg.newBuilder()
                    .setBrush(entry.brush)
                    .setCertificate(entry.certificate)
                    .build());
            penIds.add(entry.certificate);
        }

        // With no histories both ids stay -1 and null is returned, even when brushes were given.
        if (startId != -1 && endId != -1) {
            LayerAction.MPSendMsg msg = builder.build();
            Any any = Any.pack(msg);
            return packAndCompress(any, startId, endId, penIds, 0);
        }
        return null;
    }

    /**
     * Reverses compressEntity: null input or fewer than four bytes gives null. Otherwise it reads
     * the original length, inflates the LZ4 block into an array of that size and parses it as JSON
     * using the platform default charset. Decompressor exceptions are not caught here.
     */
    public static WebSocketDataEntity decompressEntity(byte[] bytes) {
        LZ4SafeDecompressor decompressor = LZ4Factory.safeInstance().safeDecompressor();
        if (bytes == null || bytes.length < 4) {
            return null;
        }
        byte[] lenArr = new byte[4];
        System.arraycopy(bytes, 0, lenArr, 0, 4);
        // The length is read little-endian. With 10 compressed bytes after it, any value above
        // 2550 or below zero is rejected by the check below.
        int oriLen = ByteUtils.readIntLittleEndian(lenArr, 0);
        // An LZ4 block expands to at most 255 bytes per compressed byte
        if (oriLen < 0 || oriLen > (long) (bytes.length - 4) * 255L) {
            return null;
        }

        byte[] restored = new byte[oriLen];
        decompressor.decompress(bytes, 4, bytes.length - 4, restored, 0);
        String jsonStr = new String(restored);
        return JsonUtils.parseObject(WebSocketDataEntity.class, jsonStr);
    }

    /**
     * Parses protobuf Any bytes; an IOException is printed and null returned.
     */
    public static com.google.protobuf.Any parseAny(byte[] data) {
        CodedInputStream input = CodedInputStream.newInstance(data);
        com.google.protobuf.Any any = null;
        try {
            any = com.google.protobuf.Any.parseFrom(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return any;
    }
}
