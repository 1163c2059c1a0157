/*
 * Base class for GLES 3.0 shader programs: its constructor runs subclass hooks in a fixed order
 * (prepare, buffer allocation, source loading, compile and link, location lookup) and checks for
 * GL errors after each one. It also owns a set of array buffers that subclasses fill through
 * uploadBufferData, which enlarges a buffer by doubling when new data no longer fits.
 */
package net.melteria.draw.paint.gl;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import net.melteria.draw.common.AppGlobals;
import net.melteria.draw.paint.utils.GlUtils;

public abstract class GlProgram {
    protected int programId;
    protected String vertexSource;
    protected String fragmentSource;
    protected int[] bufferIds;
    /**
     * Counted in floats, so each buffer's byte size is four times its entry.
     */
    private int[] bufferCapacities;
    int bufferCount;

    protected abstract void fetchLocations();

    protected String getDefines() {
        return null;
    }

    protected abstract int getBufferCount();

    protected abstract void loadSources();

    public GlProgram(Resources res) {
        this(res, null);
    }

    protected void prepare(Object state) {
    }

    protected void loadShaders(Resources res) {
        this.programId = ShaderLoader.createProgram(getDefines(), res, this.vertexSource, this.fragmentSource);
    }

    /**
     * Sources must be set before loadShaders compiles them, and locations can only be fetched once
     * programId is linked. Subclass instance field initialisers have not run yet when these hooks
     * execute, so the hooks should use only static data and base fields.
     */
    public GlProgram(Resources res, Object state) {
        prepare(state);
        allocateBuffers(getBufferCount());
        GlUtils.checkGlError();
        loadSources();
        GlUtils.checkGlError();
        loadShaders(res);
        GlUtils.checkGlError();
        fetchLocations();
        GlUtils.checkGlError();
    }

    /**
     * Returns an empty string unless this is a debug or preview build; in those builds it joins
     * two decrypted strings.
     */
    public String describe() {
        String result = "";
        if (AppGlobals.isDebugBuild) {
            result = "" + StringCipher.decrypt("");
            return result + StringCipher.decrypt("");
        } else if (!AppGlobals.isPreview) {
            return result;
        } else {
            result = "" + StringCipher.decrypt("");
            return result + StringCipher.decrypt("");
        }
    }

    public void useProgram(int texture) {
        GLES30.glUseProgram(this.programId);
    }

    public void unbind() {
    }

    public void allocateBuffers(int buffersCount) {
        this.bufferCount = buffersCount;
        if (this.bufferCount > 0) {
            GlUtils.checkGlError();
            this.bufferIds = new int[this.bufferCount];
            this.bufferCapacities = new int[this.bufferCount];
            GLES30.glGenBuffers(buffersCount, this.bufferIds, 0);
            GlUtils.checkGlError();
            for (int i = 0; i < this.bufferCount; i++) {
                // 500 floats matches the 2000 bytes reserved below; 34962 is GL_ARRAY_BUFFER and
                // 35040 is GL_STREAM_DRAW.
                this.bufferCapacities[i] = 500;
                GLES30.glBindBuffer(34962, this.bufferIds[i]);
                GLES30.glBufferData(34962, 2000, null, 35040);
                GLES30.glBindBuffer(34962, 0);
            }
        }
    }

    protected void uploadBufferData(int index, int size, FloatBuffer data) {
        // Out-of-range indexes are ignored without any error. The buffer is left bound on return,
        // and the subclass attribute-pointer calls rely on that.
        if (index >= 0 && index < this.bufferCount) {
            ((Buffer) data).position(0);
            GLES30.glBindBuffer(34962, this.bufferIds[index]);
            int capacity = this.bufferCapacities[index];
            if (capacity < size) {
                // Double the capacity until the data fits, then recreate the buffer
                while (capacity < size) {
                    // For example, capacity 500 with size 1200 grows to 1000 and then 2000, so the
                    // new buffer gets 8000 bytes.
                    capacity *= 2;
                }
                this.bufferCapacities[index] = capacity;
                GLES30.glBindBuffer(34962, 0);
                GLES30.glDeleteBuffers(1, this.bufferIds, index);
                GLES30.glGenBuffers(1, this.bufferIds, index);
                GLES30.glBindBuffer(34962, this.bufferIds[index]);
                GLES30.glBufferData(34962, capacity * 4, null, 35040);
            }
            GLES30.glBufferSubData(34962, 0, size * 4, data);
        }
    }
}
