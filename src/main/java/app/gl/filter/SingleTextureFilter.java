package app.gl.filter;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.render.ShaderProgram;

import app.gl.Defaults;

import app.crypto.StringCipher;

public class SingleTextureFilter extends ShaderProgram {

	private int positionLocation;
	private int matrixLocation;
	private int textureLocation;

	public SingleTextureFilter(Resources r) {
		super(r);
	}

	@Override
	protected void fetchLocations() {
		positionLocation = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));
		matrixLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
		textureLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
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
		GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
		super.release();
	}

	public SingleTextureFilter bindTexture(int texture0Id) {
		GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture0Id);
		GLES30.glUniform1i(textureLocation, 0);
		Defaults.init();
		return this;
	}

	public SingleTextureFilter setMatrix(float[] value) {
		GLES30.glUniformMatrix4fv(matrixLocation, 1, false, value, 0);
		Defaults.init();
		return this;
	}

	public SingleTextureFilter setPosition(FloatBuffer buffer, int size) {
		uploadBuffer(0, size, buffer);
		GLES30.glVertexAttribPointer(positionLocation, 4, GLES30.GL_FLOAT, false, 0, 0);
		GLES30.glEnableVertexAttribArray(positionLocation);
		return this;
	}

}
