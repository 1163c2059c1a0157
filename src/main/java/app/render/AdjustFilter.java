package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

public class AdjustFilter extends ShaderProgram {

	static final String matrixName;
	static final String positionName;
	static final String colorName;
	static final String enabledName;
	static final String intensityName;
	int matrixLocation;
	int colorLocation;
	int positionLocation;
	int enabledLocation;
	int intensityLocation;

	public AdjustFilter(Resources r) {
		super(r);
	}

	@Override
	protected void fetchLocations() {
		positionLocation = GLES30.glGetAttribLocation(programId, positionName);
		matrixLocation = GLES30.glGetUniformLocation(programId, matrixName);
		colorLocation = GLES30.glGetUniformLocation(programId, colorName);
		enabledLocation = GLES30.glGetUniformLocation(programId, enabledName);
		intensityLocation = GLES30.glGetUniformLocation(programId, intensityName);
	}

	@Override
	protected void assignAssetNames() {
		vertexAssetName = StringCipher.decrypt("");
		fragmentAssetName = StringCipher.decrypt("");
	}

	@Override
	protected int getVertexBufferCount() {
		return 1;
	}

	@Override
	public void release() {
		GLES30.glDisableVertexAttribArray(positionLocation);
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
		super.release();
	}

	public AdjustFilter setColor(float[] value) {
		GLES30.glUniform4f(colorLocation, value[0], value[1], value[2], value[3]);
		return this;
	}

	public AdjustFilter setEnabled(boolean enabled) {
		GLES30.glUniform1i(enabledLocation, enabled ? 1 : 0);
		return this;
	}

	public AdjustFilter setPosition(FloatBuffer buffer, int size) {
		uploadBuffer(0, size, buffer);
		GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
		GLES30.glEnableVertexAttribArray(positionLocation);
		Defaults.init();
		return this;
	}

	public AdjustFilter setMatrix(float[] value) {
		GLES30.glUniformMatrix4fv(matrixLocation, 1, false, value, 0);
		Defaults.init();
		return this;
	}

	public AdjustFilter setIntensity(float intensity) {
		GLES30.glUniform1f(intensityLocation, intensity);
		return this;
	}

	static {
		matrixName = StringCipher.decrypt("");
		positionName = StringCipher.decrypt("");
		colorName = StringCipher.decrypt("");
		enabledName = StringCipher.decrypt("");
		intensityName = StringCipher.decrypt("");
	}
}
