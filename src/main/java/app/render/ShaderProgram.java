package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;
import app.state.AppSession;

public abstract class ShaderProgram {
    protected int[] bufferIds;
    protected int programId;
    protected String vertexAssetName;
    protected String fragmentAssetName;
    private int[] bufferSizes;
    int bufferCount;

    public void allocateBuffers(int numBuffers) {
        this.bufferCount = numBuffers;
        if (numBuffers > 0) {
            GlErrorGuard.Defaults.init();
            this.bufferIds = new int[this.bufferCount];
            this.bufferSizes = new int[this.bufferCount];
            GLES30.glGenBuffers(numBuffers, this.bufferIds, 0);
            GlErrorGuard.Defaults.init();
            for (int i = 0; i < this.bufferCount; i++) {
                this.bufferSizes[i] = 500;
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.bufferIds[i]);
                GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, 2000, null, GLES30.GL_STREAM_DRAW);
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            }
        }
    }

    protected void uploadBuffer(int bufferIndex, int size, FloatBuffer data) {
        if (bufferIndex >= 0 && bufferIndex < this.bufferCount) {
            data.position(0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.bufferIds[bufferIndex]);
            int capacity = this.bufferSizes[bufferIndex];
            if (capacity < size) {
                // double the capacity until the data fits, then recreate the buffer
                while (capacity < size) {
                    capacity *= 2;
                }
                this.bufferSizes[bufferIndex] = capacity;
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
                GLES30.glDeleteBuffers(1, this.bufferIds, bufferIndex);
                GLES30.glGenBuffers(1, this.bufferIds, bufferIndex);
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.bufferIds[bufferIndex]);
                GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, capacity * 4, null, GLES30.GL_STREAM_DRAW);
            }
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, size * 4, data);
        }
    }

    private final java.util.HashMap<String, Integer> uniformLocations = new java.util.HashMap<>();

    /** Location of a uniform looked up by name, cached per program. */
    protected int uniformLocation(String name) {
        Integer location = uniformLocations.get(name);
        if (location == null) {
            location = GLES30.glGetUniformLocation(this.programId, name);
            uniformLocations.put(name, location);
        }
        return location;
    }

    public void useProgram(int matrixModifier) {
        GLES30.glUseProgram(this.programId);
    }

    public void release() {
    }

    protected abstract void fetchLocations();

    protected abstract void assignAssetNames();

    protected abstract int getVertexBufferCount();

    protected String getFragmentHeader() {
        return null;
    }

    protected void onPrepare(Object args) {
    }

    protected void loadProgram(Resources res) {
        this.programId = ShaderUtils.createProgramFromAssets(getFragmentHeader(), res, this.vertexAssetName, this.fragmentAssetName);
    }

    public String getFlagDefines() {
        String defs = "";
        if (AppSession.AppState.isSpecialDevice) {
            defs = defs + StringCipher.decrypt("");
            defs = defs + StringCipher.decrypt("");
        } else if (AppSession.AppState.isPro) {
            defs = defs + StringCipher.decrypt("");
            defs = defs + StringCipher.decrypt("");
        }
        return defs;
    }

    public ShaderProgram(Resources res) {
        this(res, null);
    }

    public ShaderProgram(Resources res, Object args) {
        onPrepare(args);
        allocateBuffers(getVertexBufferCount());
        GlErrorGuard.Defaults.init();
        assignAssetNames();
        GlErrorGuard.Defaults.init();
        loadProgram(res);
        GlErrorGuard.Defaults.init();
        fetchLocations();
        GlErrorGuard.Defaults.init();
    }
}
