package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;
import android.text.TextUtils;

import java.io.InputStream;

import app.crypto.StringCipher;
import net.melteria.draw.conceal.ConcealHelper;
import net.evretro.gltextureview.Logger;

public class ShaderUtils {
    private static final String TAG;

    static {
        TAG = StringCipher.decrypt("");
    }

    public static void log(String msg) {
        Logger.debug(TAG, msg);
    }

    public static int createProgram(String defines, String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(35633, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader;
        if (!TextUtils.isEmpty(defines)) {
            fragmentShader = compileShader(35632, defines + fragmentSource);
        } else {
            fragmentShader = compileShader(35632, fragmentSource);
        }
        if (fragmentShader == 0) {
            return 0;
        }
        int program = GLES30.glCreateProgram();
        if (program != 0) {
            GLES30.glAttachShader(program, vertexShader);
            log(StringCipher.decrypt(""));
            GLES30.glAttachShader(program, fragmentShader);
            log(StringCipher.decrypt(""));
            GLES30.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != 1) {
                Logger.error(TAG, StringCipher.decrypt("") + GLES30.glGetProgramInfoLog(program));
                GLES30.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    public static int createProgramFromAssets(String defines, Resources res, String vertexAssetName, String fragmentAssetName) {
        return createProgram(defines, readAsset(vertexAssetName, res), readAsset(fragmentAssetName, res));
    }

    public static String readAsset(String asset, Resources res) {
        String source;
        try {
            InputStream is = res.getAssets().open(asset);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            source = new String(ConcealHelper.decrypt(buffer));
        } catch (Exception e) {
            return null;
        }
        return source.replaceAll(StringCipher.decrypt(""), "\n");
    }

    public static int compileShader(int shaderType, String shaderCode) {
        int shader = GLES30.glCreateShader(shaderType);
        if (shader != 0) {
            GLES30.glShaderSource(shader, shaderCode);
            GLES30.glCompileShader(shader);
            int[] params = new int[1];
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, params, 0);
            if (params[0] == 0) {
                Logger.error(TAG, StringCipher.decrypt("") + shaderType);
                Logger.error(TAG, StringCipher.decrypt("") + GLES30.glGetShaderInfoLog(shader));
                GLES30.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
