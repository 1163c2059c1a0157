/*
 * Base for hand-written message classes that size, write and read themselves field by field.
 * Subclasses supply computeSerializedSize, writeTo(c) and mergeFrom(OooO00o_2). The byte-array
 * helpers here wrap a slice, call the subclass method and turn an IOException into a
 * RuntimeException. toByteArray sizes the message first and then writes into an array of exactly
 * that length, so a subclass must size and write the same fields.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;
import com.xiaomi.push.d;

import java.io.IOException;

public abstract class BaseMessage {

    public abstract int computeSerializedSize();

    public abstract int getSerializedSize();

    public abstract BaseMessage mergeFrom(OooO00o_2 in);

    /**
     * Parses the whole array; a null array throws NullPointerException at data.length.
     */
    public BaseMessage mergeFrom(byte[] data) {
        return mergeFrom(data, 0, data.length);
    }

    /**
     * Merges into this instance rather than a new one, so fields already set stay unless the input
     * sets them again; returns this for chaining.
     */
    public BaseMessage mergeFrom(byte[] data, int off, int len) {
        try {
            OooO00o_2 input = OooO00o_2.OooO0o(data, off, len);
            mergeFrom(input);
            input.OooOO0(0);
            return this;
        } catch (d e) {
            // sneakyThrow always throws, so this outer throw only ends the catch block; the caller
            // gets the original exception without it being declared.
            throw sneakyThrow(e);
        } catch (IOException e) {
            // The input is an in-memory array, so an IOException here is turned into an unchecked
            // error rather than declared.
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    public void writeTo(byte[] data, int off, int len) {
        try {
            c out = c.OooOOOo(data, off, len);
            writeTo(out);
            out.Oooo0OO();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    public abstract void writeTo(c out) throws IOException;

    /**
     * Subclass parsing loops stop when this returns false and keep what was read so far.
     */
    protected boolean parseUnknownField(OooO00o_2 in, int tag) {
        return in.OooOOO0(tag);
    }

    /**
     * computeSerializedSize also refreshes the cached size, and writing exactly result.length
     * bytes relies on writeTo matching it.
     */
    public byte[] toByteArray() {
        byte[] result = new byte[computeSerializedSize()];
        writeTo(result, 0, result.length);
        return result;
    }

    // Rethrows the parse exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
