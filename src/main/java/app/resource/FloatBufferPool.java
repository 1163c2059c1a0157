package app.resource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FloatBufferPool {
    public FloatBuffer maskBuffer;
    public FloatBuffer normalBuffer;
    public FloatBuffer indexBuffer;
    public FloatBuffer colorBuffer;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer pointBuffer;
    private int bytesPerFloat = 4;
    
    public FloatBuffer drawBuffer;
    
    public FloatBuffer lineBuffer;
    public FloatBuffer fillBuffer;
    public FloatBuffer fillPointBuffer;

    public ArrayList<FloatBuffer> layerBuffers;

    public FloatBufferPool() {
        int initialSize = 100;
        int floatSize = initialSize * bytesPerFloat;
        pointBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        pointBuffer.position(0);
        layerBuffers = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            FloatBuffer layerBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
            layerBuffer.position(0);
            layerBuffers.add(layerBuffer);
        }
        
        texCoordBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.position(0); 
        
        colorBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        colorBuffer.position(0);

        indexBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer.position(0);
        
        normalBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        normalBuffer.position(0);
        
        drawBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        drawBuffer.position(0);

        lineBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        lineBuffer.position(0);
        
        fillPointBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fillPointBuffer.position(0);

        fillBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fillBuffer.position(0);
        
        maskBuffer = ByteBuffer.allocateDirect(floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        maskBuffer.position(0);
        
        vertexCoords = new float[18];
        textureCoords = new float[12];
        rectCoords = new float[6];
        triangleCoords = new float[18];
    }

    public void ensurePointCapacity(int requiredFloats) {
        int capacity = fillPointBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            fillPointBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        fillPointBuffer.clear();
    }

    public void ensureFillCapacity(int requiredFloats) {
        int capacity = fillBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            fillBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        fillBuffer.clear();
    }

    public void ensureMaskCapacity(int requiredFloats) {
        int capacity = maskBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            maskBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        maskBuffer.clear();
    }
    
    public void ensureIndexCapacity(int requiredFloats) {
        int capacity = indexBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            indexBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        indexBuffer.clear();
    }
    
    public void ensureNormalCapacity(int requiredFloats) {
        int capacity = normalBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            normalBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        normalBuffer.clear();
    }

    public void ensureLayerCapacity(int requiredFloats, int effectiveLayerCount) {
        for (int i = 0; i < effectiveLayerCount; i++) {
            if (i >= layerBuffers.size()) break;
            int capacity = layerBuffers.get(i).capacity();
            boolean resized = false;
            while (capacity < requiredFloats) {
                capacity *= 2;
                resized = true;
            }
            if (resized) {
                layerBuffers.set(i, ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer());
            }
            layerBuffers.get(i).clear();
        }
    }

    public void ensureDrawCapacity(int requiredFloats) {
        int capacity = drawBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            drawBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        drawBuffer.clear();
    }

    public void ensureLineCapacity(int requiredFloats) {
        int capacity = lineBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            lineBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        lineBuffer.clear();
    }
    
    public void ensureColorCapacity(int requiredFloats) {
        int capacity = colorBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            colorBuffer = ByteBuffer.allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        colorBuffer.clear();
    }
    
    public void ensureVertexCapacity(int requiredFloats) {
        int capacity = pointBuffer.capacity();
        boolean resized = false;
        while (capacity < requiredFloats) {
            capacity *= 2;
            resized = true;
        }
        if (resized) {
            pointBuffer = ByteBuffer
                    .allocateDirect(capacity * bytesPerFloat)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        pointBuffer.clear(); 
    }
    
    
    public float[] vertexCoords;
    public float[] textureCoords;
    public float[] rectCoords;
    public float[] triangleCoords;
}
