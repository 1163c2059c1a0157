package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

public class MultiTextureFilter extends ShaderProgram {
	private static final String matrixName = StringCipher.decrypt("");
	private static final String positionName =StringCipher.decrypt("");
	private static final String texCoordName = StringCipher.decrypt("");
	private static final String flag4Name = StringCipher.decrypt("");
	private static final String texture2Name = StringCipher.decrypt("");
	private static final String texture1Name = StringCipher.decrypt("");
	private static final String texture0Name = StringCipher.decrypt("");
	private static final String texture4Name =StringCipher.decrypt("");
	private static final String enabledName = StringCipher.decrypt("");
	private static final String intensityName = StringCipher.decrypt("");
	private static final String strengthName = StringCipher.decrypt("");
	private static final String tintName = StringCipher.decrypt("");
	private static final String flag1Name = StringCipher.decrypt("");
	private static final String colorName = StringCipher.decrypt("");
	private static final String flag2Name = StringCipher.decrypt("");
	private static final String extraName = StringCipher.decrypt("");
	private static final String flag5Name = StringCipher.decrypt("");
	private static final String flag3Name = StringCipher.decrypt("");
	private static final String flag6Name = StringCipher.decrypt("");
	private static final String flag7Name = StringCipher.decrypt("");
	private static final String flag8Name = StringCipher.decrypt("");
	private static final String intName = StringCipher.decrypt("");

	private int positionLocation;
	private int texCoordLocation;
	private int matrixLocation;
	private int texture0Location;
	private int texture1Location;
	private int texture2Location;
	private int texture4Location;
	private int enabledLocation;
	private int flag4Location;
	private int intensityLocation;
	private int strengthLocation;
	private int tintLocation;
	private int flag1Location;
	private int colorLocation;
	private int flag2Location;
	private int extraLocation;
	private int flag5Location;
	private int flag3Location;
	private int flag6Location;
	private int flag7Location;
	private int flag8Location;
	private int intLocation;

	public MultiTextureFilter(Resources r) {
		super(r);
	}

	@Override
	protected void fetchLocations() {
		positionLocation = GLES30.glGetAttribLocation(programId, positionName);
		texCoordLocation = GLES30.glGetAttribLocation(programId, texCoordName);
		matrixLocation = GLES30.glGetUniformLocation(programId, matrixName);
		texture0Location = GLES30.glGetUniformLocation(programId, texture0Name);
		texture1Location = GLES30.glGetUniformLocation(programId, texture1Name);
		texture4Location = GLES30.glGetUniformLocation(programId, texture4Name);
		enabledLocation = GLES30.glGetUniformLocation(programId, enabledName);
		flag4Location = GLES30.glGetUniformLocation(programId, flag4Name);
		texture2Location = GLES30.glGetUniformLocation(programId, texture2Name);
		intensityLocation = GLES30.glGetUniformLocation(programId, intensityName);
		strengthLocation = GLES30.glGetUniformLocation(programId, strengthName);
		tintLocation = GLES30.glGetUniformLocation(programId, tintName);
		flag1Location = GLES30.glGetUniformLocation(programId, flag1Name);
		colorLocation = GLES30.glGetUniformLocation(programId, colorName);
		flag2Location = GLES30.glGetUniformLocation(programId, flag2Name);
		extraLocation = GLES30.glGetUniformLocation(programId, extraName);
		flag5Location = GLES30.glGetUniformLocation(programId, flag5Name);
		flag3Location = GLES30.glGetUniformLocation(programId, flag3Name);
		flag6Location = GLES30.glGetUniformLocation(programId, flag6Name);
		flag7Location = GLES30.glGetUniformLocation(programId, flag7Name);
		flag8Location = GLES30.glGetUniformLocation(programId, flag8Name);
		intLocation = GLES30.glGetUniformLocation(programId, intName);
		Defaults.init();
	}

	@Override
	protected void assignAssetNames() {
		vertexAssetName = StringCipher.decrypt("");
		fragmentAssetName = StringCipher.decrypt("");
	}

	@Override
	protected int getVertexBufferCount() {
		return 2;
	}

	@Override
	public void release() {
		GLES30.glDisableVertexAttribArray(positionLocation);
		GLES30.glDisableVertexAttribArray(texCoordLocation);
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
		GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
		GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
		GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
		GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
		super.release();
	}

	public MultiTextureFilter bindTexture2(int texture2Id) {
		GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture2Id);
		GLES30.glUniform1i(texture2Location, 2);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setIntValue(int value) {
		GLES30.glUniform1i(intLocation, value);
		return this;
	}

	public MultiTextureFilter bindTexture0(int texture0Id) {
		GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture0Id);
		GLES30.glUniform1i(texture0Location, 0);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setStrength(float strength) {
		GLES30.glUniform1f(strengthLocation, strength);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setTint(float[] color) {
		GLES30.glUniform4f(tintLocation, color[0], color[1], color[2], color[3]);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setTexCoord(FloatBuffer buffer, int size) {
		uploadBuffer(1, size, buffer);
		GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
		GLES30.glEnableVertexAttribArray(texCoordLocation);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setPosition(FloatBuffer buffer, int size) {
		uploadBuffer(0, size, buffer);
		GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
		GLES30.glEnableVertexAttribArray(positionLocation);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setFlag1(boolean value) {
		GLES30.glUniform1i(flag1Location, value ? 1:0);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setMatrix(float[] value) {
		GLES30.glUniformMatrix4fv(matrixLocation, 1, false, value, 0);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setFlag2(boolean value) {
		GLES30.glUniform1i(flag2Location, value ? 1:0);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setFlag3(boolean value) {
		GLES30.glUniform1i(flag3Location, value ? 1:0);
		return this;
	}

	public MultiTextureFilter setColor(float[] value) {
		GLES30.glUniform4f(colorLocation, value[0], value[1], value[2], value[3]);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter bindTexture1(int texture1Id) {
		GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture1Id);
		GLES30.glUniform1i(texture1Location, 1);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setFlag6(boolean value) {
		GLES30.glUniform1i(flag6Location, value ? 1:0);
		return this;
	}

	public MultiTextureFilter setIntensity(float intensity) {
		GLES30.glUniform1f(intensityLocation, intensity);
		Defaults.init();
		return this;
	}
	public MultiTextureFilter bindTexture4(int texture4Id) {
		GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture4Id);
		GLES30.glUniform1i(texture4Location, 4);
		Defaults.init();
		return this;
	}

	public MultiTextureFilter setFlag8(boolean value) {
		GLES30.glUniform1i(flag8Location, value ? 1:0);
		return this;
	}

	public MultiTextureFilter setFlag4(boolean value) {
		GLES30.glUniform1i(flag4Location, value ? 1:0);
		return this;
	}

	public MultiTextureFilter setFlag5(boolean value) {
		GLES30.glUniform1i(flag5Location, value ? 1:0);
		return this;
	}

	public MultiTextureFilter setEnabled(boolean enabled) {
		GLES30.glUniform1i(enabledLocation, enabled ? 1 : 0);
		return this;
	}

	public MultiTextureFilter setFlag7(boolean value) {
		GLES30.glUniform1i(flag7Location, value ? 1:0);
		return this;
	}

    public MultiTextureFilter setAlpha(float alpha) {
        GLES30.glUniform1f(uniformLocation("uAlpha"), alpha);
        return this;
    }

    public MultiTextureFilter bindMaskTexture(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE5);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(uniformLocation("uMaskTexture"), 5);
        return this;
    }

    public MultiTextureFilter setGrid(int columns, int rows) {
        GLES30.glUniform2i(uniformLocation("uGrid"), columns, rows);
        return this;
    }

    public MultiTextureFilter setTexRect(float left, float top, float right, float bottom) {
        GLES30.glUniform4f(uniformLocation("uTexRect"), left, top, right, bottom);
        return this;
    }

    public MultiTextureFilter setUseColor(boolean useColor) {
        GLES30.glUniform1i(uniformLocation("uUseColor"), useColor ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setUseMask(boolean useMask) {
        GLES30.glUniform1i(uniformLocation("uUseMask"), useMask ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setPreserveAlpha(boolean value) {
        GLES30.glUniform1i(uniformLocation("uPreserveAlpha"), value ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setCanvasSize(int x, int y) {
        GLES30.glUniform2f(uniformLocation("uCanvasSize"), x, y);
        return this;
    }

    public MultiTextureFilter setScale(float value) {
        GLES30.glUniform1f(uniformLocation("uScale"), value);
        return this;
    }

    public MultiTextureFilter setCellSize(int value) {
        GLES30.glUniform1f(uniformLocation("uCellSize"), value);
        return this;
    }
}
