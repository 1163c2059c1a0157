/*
 * Wraps a GLES 3.0 shader program that draws the selection outline, fed by two vertex buffers
 * (positions in slot 0, texture coordinates in slot 1) and uniforms set through chained setters
 * that each return this. Uniform locations are looked up by name on first use and cached, and
 * attribute locations are read in fetchLocations. release disables both attributes and unbinds the
 * array buffer.
 */
package net.melteria.draw.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;
import java.util.HashMap;

import app.crypto.StringCipher;
import app.render.ShaderProgram;

/**
 * Draws a selection's outline (rectangle or ellipse, as marching lines) while it is being made.
 */
public class SelectAreaProgram extends ShaderProgram {

    /**
     * The ordinal is sent as the shader's mode (NORMAL 0, RECT 1, ELLIPSE 2), so reordering these
     * constants changes what the shader receives.
     */
    public enum Mode {
        NORMAL, RECT, ELLIPSE
    }

    private final HashMap<String, Integer> locations = new HashMap<>();
    private int positionLocation;
    private int texCoordLocation;

    /**
     * The uniform setters below act on whichever GL program is currently in use, as glUniform
     * calls do.
     */
    public SelectAreaProgram(Resources res) {
        super(res);
    }

    @Override
    protected void assignAssetNames() {
        this.vertexAssetName = StringCipher.decrypt("");
        this.fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    protected int getVertexBufferCount() {
        // Matches the two upload slots used below: 0 for positions and 1 for texture coordinates.
        return 2;
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES30.glGetAttribLocation(programId, "aTexCoord");
    }

    private int uniform(String name) {
        Integer location = locations.get(name);
        // A name the program lacks gets -1 from GL; it is cached like any other location, and GL
        // ignores uniform writes to -1.
        if (location == null) {
            location = GLES30.glGetUniformLocation(programId, name);
            locations.put(name, location);
        }
        return location;
    }

    public SelectAreaProgram setWorkState(int state) {
        GLES30.glUniform1i(uniform("workState"), state);
        return this;
    }

    public SelectAreaProgram setMode(Mode mode) {
        GLES30.glUniform1i(uniform("mode"), mode.ordinal());
        return this;
    }

    public SelectAreaProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(uniform("uMatrix"), 1, false, matrix, 0);
        return this;
    }

    public SelectAreaProgram setLineWidth(int width) {
        // The int width is widened to a float uniform, e.g. 3 becomes 3.0.
        GLES30.glUniform1f(uniform("lineWidth"), width);
        return this;
    }

    /** The ellipse in texture space: its two foci and the length of its major axis. */
    public SelectAreaProgram setEllipse(float focus1X, float focus1Y, float focus2X, float focus2Y, float majorAxis) {
        // Both foci travel in one vec4 as (x1, y1, x2, y2).
        GLES30.glUniform4f(uniform("foci"), focus1X, focus1Y, focus2X, focus2Y);
        GLES30.glUniform1f(uniform("majorAxis"), majorAxis);
        return this;
    }

    public SelectAreaProgram setPositionBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(0, count, buffer);
        // Two floats per vertex, tightly packed (stride 0), read from offset 0 of the currently
        // bound array buffer.
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public SelectAreaProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(1, count, buffer);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }
}
