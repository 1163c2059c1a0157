/*
 * Shader program that, once linked, looks up one matrix uniform and the position and
 * texture-coordinate attributes, and declares two vertex buffers. The asset and variable names it
 * uses are set by the overrides and constants below.
 */
package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import app.crypto.StringCipher;

/**
 * Three-texture program kept by the resource manager for size previews.
 */
public class MultiTextureProgram3 extends ShaderProgram {
    private static final String MATRIX_UNIFORM = StringCipher.decrypt("");
    private static final String POSITION_ATTRIB = StringCipher.decrypt("");
    private static final String TEX_COORD_ATTRIB = StringCipher.decrypt("");
    /**
     * The locations are filled by fetchLocations; they stay 0 until it runs and are -1 for a name
     * the shader lacks.
     */
    int matrixLocation;
    int positionLocation;
    int texCoordLocation;

    public MultiTextureProgram3(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.programId, POSITION_ATTRIB);
        this.texCoordLocation = GLES30.glGetAttribLocation(this.programId, TEX_COORD_ATTRIB);
        this.matrixLocation = GLES30.glGetUniformLocation(this.programId, MATRIX_UNIFORM);
    }

    @Override
    protected void assignAssetNames() {
        this.vertexAssetName = StringCipher.decrypt("");
        this.fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    protected int getVertexBufferCount() {
        // Two vertex buffers, one for each of the two attributes looked up above.
        return 2;
    }
}
