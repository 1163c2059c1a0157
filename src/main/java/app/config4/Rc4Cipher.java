/*
 * RC4 stream cipher: the key schedule permutes a 256-byte state from the identity, then each call
 * to nextKeyByte advances two indices and yields one keystream byte that is XORed with the data.
 * The static helpers build a fresh cipher per call, so each starts the keystream from the
 * beginning, and the same call both encrypts and decrypts.
 */
package app.config4;

import app.logging.LogUtil;
import app.push.core.Base64Codec;

public class Rc4Cipher {

    private byte[] state = new byte[256];
    private int counter = 0;
    private int swapIndex = 0;
    /**
     * Only written when keySchedule runs fewer than 256 rounds; the full schedule used here leaves
     * it at its initial value.
     */
    private int outputIndex = -666;

    /**
     * Returns a new array the same length as data; an empty key makes the key index n % length
     * throw ArithmeticException.
     */
    public static byte[] rc4Crypt(byte[] key, byte[] data) {
        byte[] result = new byte[data.length];

        Rc4Cipher rc4 = new Rc4Cipher();
        rc4.initWithKey(key);
        // The schedule leaves counter at 256 and swapIndex nonzero, so both are zeroed before
        // generating keystream.
        rc4.resetState();

        for (int index = 0; index < data.length; ++index) {
            byte keyStreamByte = rc4.nextKeyByte();
            result[index] = (byte) (data[index] ^ keyStreamByte);
        }

        return result;
    }


    public static int toUnsigned(byte value) {
        // Maps a signed byte to 0..255, e.g. -1 becomes 255 and 127 stays 127.
        return (value >= 0) ? value : value + 256;
    }

    private void resetState() {
        counter = 0;
        swapIndex = 0;
    }

    private void keySchedule(int round, byte[] keyData, boolean verbose) {
        int length = keyData.length;
        int i;
        int stateIndex;

        // Resets the state to the identity permutation
        for (int index = 0; index < 256; ++index) {
            state[index]  = (byte) index;
        }

        // Initialises for each round
        swapIndex = 0;
        counter = 0;
        for (int n = 0; n < round; ++n) {
            stateIndex = n;
            swapIndex = (swapIndex + toUnsigned(state[stateIndex]) + toUnsigned(keyData[n % length])) % 256;
            swap(state, stateIndex, swapIndex);
            counter++;
        }

        // Computes the swap index of the next round
        if (round != 256) {
            // Only valid when round is below 256, since state[round] would be out of range at 256.
            outputIndex = (swapIndex + toUnsigned(state[round]) + toUnsigned(keyData[round % length])) % 256;
        }

        // Print our results for the round
        if (verbose) {
            StringBuilder sb = new StringBuilder();
            sb.append("S_").append(round - 1).append(":");
            for (i = 0; i <= round; ++i) {
                sb.append(" ").append(toUnsigned(state[i]));
            }
            sb.append("   j_").append(round - 1).append("=").append(swapIndex);
            sb.append("   j_").append(round).append("=").append(outputIndex);
            sb.append("   S_").append(round - 1).append("[j_").append(round - 1).append("]=").append(toUnsigned(state[swapIndex]));
            sb.append("   S_").append(round - 1).append("[j_").append(round).append("]=").append(toUnsigned(state[outputIndex]));
            if (state[1] != 0) {
                sb.append("   S[1]!=0");
            }
            LogUtil.logInfo(sb.toString());
        }
    }

    private static void swap(byte[] x, int i,int j) {
        byte temp = x[i];
        x[i] = x[j];
        x[j] = temp;
    }

    private void initWithKey(byte[] key) {
        keySchedule(256, key, false);
    }

    /**
     * Concatenates the Base64-decoded key, an underscore byte and the suffix in the platform
     * default charset, e.g. 3 decoded bytes and suffix "ab" give 6 bytes with '_' at index 3.
     */
    public static byte[] buildPayloadKey(String encodedKey, String suffix) {
        byte[] decoded = Base64Codec.decodeToBytes(encodedKey);
        byte[] secondPart = suffix.getBytes();
        byte[] result = new byte[decoded.length + 1 + secondPart.length];

        for (int i = 0; i < decoded.length; i++) {
            result[i] = decoded[i];
        }

        result[decoded.length] = '_';


        for (int j = 0; j < secondPart.length; j++) {
            result[decoded.length + 1 + j] = secondPart[j];
        }

        return result;
    }

    public static byte[] rc4CryptString(byte[] key, String base64Data) {
        return rc4Crypt(key, Base64Codec.decodeToBytes(base64Data));
    }

    public static byte[] rc4CryptRange(byte[] key, byte[] data, boolean encrypt, int offset, int length) {
        // Rejects a range outside data, e.g. with data length 10, offset 8 and length 3 fails
        // because 8 + 3 exceeds 10.
        if (offset < 0 || offset > data.length || offset + length > data.length) {
            throw new IllegalArgumentException("start = " + offset + " len = " + length);
        }

        byte[] output;
        int outputOffset;

        // When the flag is set the data is transformed in place
        if (!encrypt) {
            output = new byte[length];
            outputOffset = 0;
        } else {
            output = data;
            outputOffset = offset;
        }

        Rc4Cipher rc4 = new Rc4Cipher();
        rc4.initWithKey(key);
        rc4.resetState();

        for (int index = 0; index < length; ++index) {
            byte keyStreamByte = rc4.nextKeyByte();
            output[outputOffset + index] = (byte) (data[offset + index] ^ keyStreamByte);
        }

        return output;
    }

    /**
     * Advances counter by one and swapIndex by the state byte at counter, swaps the two entries,
     * and returns the entry indexed by their sum mod 256; the state stays a permutation because it
     * only ever swaps.
     */
    byte nextKeyByte() {
        counter = (counter + 1) % 256;
        swapIndex = (swapIndex + toUnsigned(state[counter])) % 256;
        swap(state, counter, swapIndex);
        return state[(toUnsigned(state[counter]) + toUnsigned(state[swapIndex])) % 256];
    }

}
