/*
 * Shader program for the merge pass. A caller runs useProgram, then binds textures and sets
 * uniforms through the chained setters, uploads the position and texture-coordinate buffers, and
 * calls release to undo the attribute state. Uniform locations are looked up by name on first use
 * and cached per instance. Each useProgram call starts textures again at unit 0, so the order of
 * the bind calls decides which unit each sampler reads.
 */
package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;
import java.util.HashMap;

import app.crypto.StringCipher;

/**
 * Merges a layer, or a stroke with its shape, onto a target layer in one pass: the source and target
 * textures are read and the blended result written, with the layer's opacity, clip and blend type.
 */
public class LayerMergeProgram extends ShaderProgram {
    private static final String MERGE_TYPE = "mergeType";
    /**
     * Maps a uniform name to its location; a name the shader lacks is stored as -1, which GL
     * ignores in glUniform calls, so each name is looked up only once.
     */
    private final HashMap<String, Integer> locations = new HashMap<>();
    private int positionLocation;
    private int texCoordLocation;
    /**
     * Next free texture unit: useProgram resets it to 0 and each bind call raises it by one.
     */
    private int textureUnit;

    public LayerMergeProgram(Resources res) {
        super(res);
    }

    @Override
    protected void assignAssetNames() {
        this.vertexAssetName = StringCipher.decrypt("");
        this.fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    protected int getVertexBufferCount() {
        // Two vertex buffers: slot 0 holds positions and slot 1 texture coordinates, as
        // setPositionBuffer and setTexCoordBuffer upload them.
        return 2;
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES30.glGetAttribLocation(programId, "aTexCoord");
    }

    /**
     * Looks the location up against programId, so the program must be linked before any setter
     * runs.
     */
    private int uniform(String name) {
        Integer location = locations.get(name);
        if (location == null) {
            location = GLES30.glGetUniformLocation(programId, name);
            locations.put(name, location);
        }
        return location;
    }

    @Override
    public void useProgram(int matrixModifier) {
        super.useProgram(matrixModifier);
        // Resets the unit counter on each use; for example, bindSourceTexture followed by
        // bindTargetTexture puts the source on unit 0 and the target on unit 1 in every pass.
        textureUnit = 0;
    }

    private LayerMergeProgram bindTexture(String name, int textureId) {
        // Activates the unit, binds the texture to it and points the sampler uniform at that unit
        // number; glUniform affects the program in use, so useProgram must come first.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + textureUnit);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(uniform(name), textureUnit);
        textureUnit++;
        return this;
    }

    private LayerMergeProgram setFlag(String name, boolean value) {
        // Booleans reach the shader as int uniforms, 1 for true and 0 for false.
        GLES30.glUniform1i(uniform(name), value ? 1 : 0);
        return this;
    }

    private LayerMergeProgram setValue(String name, float value) {
        GLES30.glUniform1f(uniform(name), value);
        return this;
    }

    public LayerMergeProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(uniform("uMatrix"), 1, false, matrix, 0);
        return this;
    }

    public LayerMergeProgram bindSourceTexture(int textureId) {
        return bindTexture("sourceTexture", textureId);
    }

    public LayerMergeProgram bindTargetTexture(int textureId) {
        return bindTexture("targetTexture", textureId);
    }

    public LayerMergeProgram bindShapeTexture(int textureId) {
        return bindTexture("shapeTexture", textureId);
    }

    public LayerMergeProgram bindStrokeTexture(int textureId) {
        return bindTexture("strokeTexture", textureId);
    }

    public LayerMergeProgram bindMaskTexture(int textureId) {
        return bindTexture("maskTexture", textureId);
    }

    public LayerMergeProgram setStrokeMode(boolean strokeMode) {
        return setFlag("strokeMode", strokeMode);
    }

    public LayerMergeProgram setAlpha(float alpha) {
        return setValue("alpha", alpha);
    }

    public LayerMergeProgram setOpacity(float opacity) {
        return setValue("opacity", opacity);
    }

    public LayerMergeProgram setStrokeAlpha(float alpha) {
        return setValue("strokeAlpha", alpha);
    }

    public LayerMergeProgram setHollow(boolean hollow) {
        return setFlag("hollow", hollow);
    }

    /**
     * Merge and blend types are passed to the shader unchanged as int uniforms.
     */
    public LayerMergeProgram setMergeType(int type) {
        GLES30.glUniform1i(uniform(MERGE_TYPE), type);
        return this;
    }

    public LayerMergeProgram setBlendType(int type) {
        GLES30.glUniform1i(uniform("blendType"), type);
        return this;
    }

    public LayerMergeProgram setClip(boolean clip) {
        return setFlag("clip", clip);
    }

    public LayerMergeProgram setEraser(boolean eraser) {
        return setFlag("eraser", eraser);
    }

    public LayerMergeProgram setShapeColor(boolean shapeColor) {
        return setFlag("shapeColor", shapeColor);
    }

    public LayerMergeProgram setLockAlpha(boolean lockAlpha) {
        return setFlag("lockAlpha", lockAlpha);
    }

    public LayerMergeProgram setLegacy(boolean legacy) {
        return setFlag("legacy", legacy);
    }

    public LayerMergeProgram setUseMask(boolean useMask) {
        return setFlag("useMask", useMask);
    }

    public LayerMergeProgram setColor(float[] rgba) {
        // Needs at least three components, and a three-component colour gets alpha 1; for example,
        // {1, 0, 0} is sent as (1, 0, 0, 1).
        GLES30.glUniform4f(uniform("color"), rgba[0], rgba[1], rgba[2], rgba.length > 3 ? rgba[3] : 1f);
        return this;
    }

    public LayerMergeProgram setColorRand(boolean colorRand) {
        return setFlag("colorRand", colorRand);
    }

    public LayerMergeProgram setPositionBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(0, count, buffer);
        // Positions are three tightly packed floats per vertex, with stride 0 and offset 0.
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public LayerMergeProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(1, count, buffer);
        // Texture coordinates are two tightly packed floats per vertex, with the same layout as
        // the positions.
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    @Override
    public void release() {
        // Disables both attribute arrays and unbinds the array buffer, so a later program does not
        // read this pass's vertex state.
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }
}
