/*
 * Compresses and expands byte arrays with a run-length scheme where each block starts with a
 * signed header byte: zero or more announces that many plus one literal bytes, and a negative
 * value -k announces one byte repeated k+1 times. encode scans adjacent pairs, collecting
 * differing bytes in a list and counting equal ones, and flushes a block when the run kind changes
 * or a size limit is hit. decode expands such blocks into a caller's array.
 */
package app.codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RleCodec {
    public static byte[] encode(byte[] bytes) {

        // The output is sized at twice the input, enough for a header before every input byte, and
        // is trimmed to the used length at the end.
        byte[] bytes1 = new byte[bytes.length * 2];
        int pairCount = 0;
        int notPairCount = 0;
        int index = 0;
        int i = 0;
        List<Byte> temp = new ArrayList<>();
        // Empty input yields null rather than an empty array; a single byte becomes the literal
        // block {0, b}.
        if (bytes.length == 0) return null;
        if (bytes.length == 1) {
            bytes1[0] = 0;
            bytes1[1] = bytes[0];
            return Arrays.copyOfRange(bytes1, 0, 2);
        }
        // Each step compares bytes[i] with bytes[i+1]; pairCount marks an open repeat run,
        // notPairCount counts its bytes so far, and the last byte is handled after the loop.
        for (i = 0; i < bytes.length - 1; i++) {
            if (bytes[i] == bytes[i + 1]) {
                if (pairCount == 0) {
                    if (temp.size() != 0) {
                        bytes1[index++] = (byte) (temp.size() - 1);
                        for (int j = 0; j < temp.size(); j++) {
                            bytes1[index++] = temp.get(j);
                        }
                        temp.clear();
                    }
                    pairCount = 1;
                    notPairCount = 1;
                } else if (pairCount == 1) {
                    if (notPairCount ==127) {
                        notPairCount--;
                        bytes1[index++] = (byte) (256 - (notPairCount));
                        bytes1[index++] = bytes[i];
                        notPairCount = 0;
                    }
                    notPairCount++;


                }
            } else {
                if (pairCount == 1) {
                    notPairCount++;
                    // Closing a run of three equal bytes: notPairCount becomes 3, the header is
                    // 256 - 2, stored as the byte -2, which decode turns into 1 - (-2) = 3 copies.
                    bytes1[index++] = (byte) (256 - ((notPairCount - 1)));
                    bytes1[index++] = bytes[i];
                    pairCount = 0;
                    notPairCount = 0;
                } else if (pairCount == 0) {
                    // A literal block is flushed once it holds 127 bytes, before the next byte is
                    // added.
                    if (temp.size() == 127) {
                        if (temp.size() != 0) {
                            bytes1[index++] = (byte) (temp.size() - 1);
                            for (int j = 0; j < temp.size(); j++) {
                                bytes1[index++] = temp.get(j);
                            }
                            temp.clear();
                        }
                    }
                    temp.add(bytes[i]);
                }

            }
        }
        // After the loop i equals bytes.length - 1, so the last byte either joins the pending
        // literal bytes or extends the open run by one.
        if (pairCount == 0) {
            temp.add(bytes[i]);
            if (temp.size() != 0) {
                bytes1[index++] = (byte) (temp.size() - 1);
                for (int j = 0; j < temp.size(); j++) {
                    bytes1[index++] = temp.get(j);
                }
                temp.clear();
            }
        } else {

            bytes1[index++] = (byte) (256 - ((notPairCount + 1 - 1)));
            bytes1[index++] = bytes[i];
        }
        return Arrays.copyOfRange(bytes1, 0, index);
    }

    public static void decode(byte[] data,  int offset, int length,  byte[] target, int targetOffset) {
        int bidx = targetOffset;
        // end is the last index of the range, and a header is read only while pos is below it and
        // still inside data.
        int end = offset + length - 1;
        int pos = offset;
        while (pos < end && pos < data.length) {
            byte next = data[pos++];
            // A negative header repeats the next byte 1 - next times; zero or more copies next + 1
            // literal bytes.
            if (next < 0) {
                int n = 1 - next;
                // A block that would read past data or write outside target stops decoding
                // silently, keeping what was already written.
                if (pos >= data.length || bidx < 0 || bidx + n > target.length) break;
                byte b = data[pos++];
                for (int j = 0; j < n; j++) target[bidx++] = b;
            } else {
                int n = next + 1;
                if (pos + n > data.length || bidx < 0 || bidx + n > target.length) break;
                System.arraycopy(data, pos, target, bidx, n);
                bidx += n;
                pos += n;
            }
        }
    }
}
