/*
 * Shows a full-screen translucent animation drawn by OpenGL ES 3 in continuous render mode, with a
 * line of text under the user's nickname and a close button. The activity is its own renderer.
 * onSurfaceCreated records the start time and builds the OffsetProgram. onSurfaceChanged builds a
 * two-triangle quad in pixel coordinates plus a y-flipped orthographic matrix. Each onDrawFrame
 * passes the matrix, the view size, the vertices and the elapsed seconds to the program.
 */
package net.melteria.draw.activities;

import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.melteria.draw.R;
import net.melteria.draw.theme.UiMode;

import app.crypto.StringCipher;
import app.render.OffsetProgram;
import app.state.AppState;

/**
 * 使用 OpenGL ES 绘制烟花效果的 activity。
 */
public class FireWorksActivity extends BaseActivity implements GLSurfaceView.Renderer {
    /**
     * The buffer and mvpMatrix are rebuilt on every surface size change and read on the GL thread
     * in onDrawFrame.
     */
    FloatBuffer vertexBuffer;
    OffsetProgram renderer;
    private GLSurfaceView glView;
    private View closeView;
    private long startTime;
    float[] mvpMatrix;

    /**
     * Picks the translucent full-screen theme for the UI mode. Any mode not matched above gets the
     * green variant.
     */
    @Override
    public int getThemeIdByUiMode(int mode) {
        if (mode == UiMode.NIGHT.ordinal()) {
            return R.style.AppThemeNight_FullScreen_Translucent;
        } else if (mode == UiMode.DEFAULT.ordinal()) {
            return R.style.AppTheme_FullScreen_Translucent;
        } else if (mode == UiMode.PINK.ordinal()) {
            return R.style.AppThemePink_FullScreen_Translucent;
        } else if (mode == UiMode.BLUE.ordinal()) {
            return R.style.AppThemeBlue_FullScreen_Translucent;
        } else { // GREEN
            return R.style.AppThemeGreen_FullScreen_Translucent;
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_fireworks);
    }

    private void setupGlView() {
        // These must be set before setRenderer, since GLSurfaceView rejects them afterwards. They
        // request an ES 3 context with 8-bit RGBA and no depth or stencil buffer.
        glView.setEGLContextClientVersion(3);
        glView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        glView.setRenderer(this);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Keeps the GL context across pause, so the program built in onSurfaceCreated can survive.
        glView.setPreserveEGLContextOnPause(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on glView having been found in initView.
        setupGlView();
    }

    @Override
    protected void initView() {
        glView = findViewById(R.id.glView);
        closeView = findViewById(R.id.closeView);

        TextView userNickTextView = findViewById(R.id.userNick);
        // The nickname line is set only for a positive user id with a non-empty nick; otherwise
        // the layout text stays.
        if (AppState.currentUser.getId() > 0 && !TextUtils.isEmpty(AppState.currentUser.getNick())) {
            userNickTextView.setText(AppState.currentUser.getNick() + StringCipher.decrypt("n93igNzQh/HBkNvKmefViPjhl+DWiffjl+r0hu37hvHKhtL4h+bAldjagd7bhdD+m93x"));
        }
    }

    @Override
    protected void bindListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView.setVisibility(View.GONE);
                finish();
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        int viewWidth = glView.getWidth();
        int viewHeight = glView.getHeight();
        GLES30.glViewport(0, 0, viewWidth, viewHeight);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        renderer.useProgram(0);
        // 2 * 3 * 3 = 18, the same as the number of floats put into vertexBuffer. The scale is
        // elapsed seconds, for example 2500 ms after creation gives 2.5f.
        renderer.setMatrix(mvpMatrix)
                .setOffset(viewWidth, viewHeight)
                .setPosition(vertexBuffer, 2 * 3 * 3)
                .setScale((System.currentTimeMillis() - startTime) / 1000f);
        // Six vertices form the two triangles that cover the whole view.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        // Called after each draw, pairing with useProgram above.
        renderer.release();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        int viewWidth = width;
        int viewHeight = height;
        GLES30.glViewport(0, 0, viewWidth, viewHeight);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        // 4 * 3 * 2 * 3 = 72 bytes, room for 18 four-byte floats. The direct buffer in native
        // order is required for handing it to OpenGL.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 3 * 2 * 3) //字节数
                .order(ByteOrder.nativeOrder())//字节顺序
                .asFloatBuffer();//创建float类型的视图

        // Corners in pixels: (0,0),(0,h),(w,0) and (w,0),(0,h),(w,h), together covering the full
        // view.
        float[] vertexData = {
                // triangle 1
                0.0f * viewWidth, 0.0f * viewHeight, 0.0f,
                0.0f * viewWidth, 1.0f * viewHeight, 0.0f,
                1.0f * viewWidth, 0.0f * viewHeight, 0.0f,
                // triangle 2
                1.0f * viewWidth, 0.0f * viewHeight, 0.0f,
                0.0f * viewWidth, 1.0f * viewHeight, 0.0f,
                1.0f * viewWidth, 1.0f * viewHeight, 0.0f
        };

        vertexBuffer.put(vertexData);

        // Ortho maps x from 0..w and y from 0..h to clip space. Translating by h and scaling y by
        // -1 turns y into h - y, so pixel y=0 lands at the top (clip +1) and y=h at the bottom
        // (clip -1).
        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.orthoM(mvpMatrix, 0, 0, viewWidth, 0, viewHeight, -1.0f, 1.0f);
        Matrix.translateM(mvpMatrix, 0, 0, viewHeight, 0);
        Matrix.scaleM(mvpMatrix, 0, 1, -1, 1);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Reset whenever a surface is created, so the animation time restarts from zero if the
        // context is recreated.
        startTime = System.currentTimeMillis();

        // Built here because GL objects need the context current on the render thread.
        renderer = new OffsetProgram(getResources());
    }
}
