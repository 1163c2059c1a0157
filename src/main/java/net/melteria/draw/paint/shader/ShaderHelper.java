package net.melteria.draw.paint.shader;

import android.content.res.Resources;

import java.io.InputStream;

import net.evretro.gltextureview.Logger;
import app.crypto.StringCipher;
import net.melteria.draw.conceal.ConcealHelper;

import static android.opengl.GLES30.*;

public class ShaderHelper {
    private static final String TAG = StringCipher.decrypt("");

    public static void log(String log){
        Logger.debug(TAG, log);
    }

    public static int createProgramFromAssets(Resources res, String vertexAssetName, String fragmentAssetName) {
        String vertexShader = readAssetSource(vertexAssetName, res);
        String fragmentShader = readAssetSource(fragmentAssetName, res);
        return createProgram(vertexShader, fragmentShader);
    }

    public static int createProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShaderId = compileShader(GL_VERTEX_SHADER, vertexShaderSource);
        if (vertexShaderId == 0) {
            return 0;
        }
        int fragmentShaderId = compileShader(GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (fragmentShaderId == 0) {
            return 0;
        }
        //创建程序
        int programId = glCreateProgram();
        if (programId != 0) {
            //向程序中加入顶点着色器
            glAttachShader(programId, vertexShaderId);
            log(StringCipher.decrypt(""));
            //向程序中加入片段着色器
            glAttachShader(programId, fragmentShaderId);
            log(StringCipher.decrypt(""));
            //将定点着色器于片段着色器连接成一个可以执行的程序
            glLinkProgram(programId);
            //检查是否正确链接
            final int[] linkStatus = new int[1];
            glGetProgramiv(programId, GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GL_TRUE) {
                Logger.error(TAG, StringCipher.decrypt("") + glGetProgramInfoLog(programId));
                glDeleteProgram(programId);
                return 0;
            }
        }
        return programId;
    }

    public static String readAssetSource(String fileName, Resources res) {
        String result = null;
        try {
            InputStream in = res.getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(ConcealHelper.decrypt(buffer));
        } catch (Exception e) {
            return null;
        }
        return result.replaceAll(StringCipher.decrypt(""), "\n");
    }

    public static int compileShader(int type, String shaderCode) {
        //创建一个执行着色器
        int shaderId = glCreateShader(type);
        if (shaderId != 0) {
            //将脚本传给着色器
            glShaderSource(shaderId, shaderCode);
            //编译着色器
            glCompileShader(shaderId);
            //检查是否成功编译着色器
            final int[] compileStatus = new int[1];
            glGetShaderiv(shaderId, GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                Logger.error(TAG, StringCipher.decrypt("") + type);
                Logger.error(TAG, StringCipher.decrypt("") + glGetShaderInfoLog(shaderId));
                glDeleteShader(shaderId);
                shaderId = 0;
            }
        }
        return shaderId;
    }

}
