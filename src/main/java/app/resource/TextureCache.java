package app.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.conceal.ConcealHelper;
import net.melteria.draw.utils.FileHelper;

import app.gl.Defaults;

import app.crypto.StringCipher;

public class TextureCache {
    private static volatile TextureCache bitmapCacheInstance;
    private static volatile TextureCache textureCacheInstance;

    private TextureCache() {}

    public static TextureCache getTextureCache() {
        if (textureCacheInstance == null) {
            synchronized (TextureCache.class) {
                if (textureCacheInstance == null) {
                    textureCacheInstance = new TextureCache();
                }
            }
        }
        return textureCacheInstance;
    }

    public static TextureCache getBitmapCache() {
        if (bitmapCacheInstance == null) {
            synchronized (TextureCache.class) {
                if (bitmapCacheInstance == null) {
                    bitmapCacheInstance = new TextureCache();
                }
            }
        }
        return bitmapCacheInstance;
    }
    
    public static String resolvePath(String dataDir, String rel) {
        if (rel.startsWith(StringCipher.decrypt(""))) {
            return StringCipher.decrypt("") + File.separator
                    + StringCipher.decrypt("") + File.separator + rel;
        } else if (rel.startsWith(StringCipher.decrypt(""))) {
            return StringCipher.decrypt("") + File.separator
                    + StringCipher.decrypt("") + File.separator
                    + rel.replace(StringCipher.decrypt(""), "")
                    + StringCipher.decrypt("");
        } else if (rel.startsWith(StringCipher.decrypt(""))) {
            return StringCipher.decrypt("") + File.separator
                    + StringCipher.decrypt("") + File.separator
                    + rel.replace(StringCipher.decrypt(""), "")
                    + StringCipher.decrypt("");
        } else if (!TextUtils.isEmpty(dataDir)) {
            return dataDir + File.separator + rel;
        } else {
            if (defaultCacheDir == null) {
                defaultCacheDir = FileHelper.getDefaultCacheDir();
            }
            return defaultCacheDir + File.separator + rel;
        }
    }

    public static class TextureEntry {
        public String path;
        public int textureId;
        public int width;

        public TextureEntry(String path, int textureId, int width) {
            this.path = path;
            this.textureId = textureId;
            this.width = width;
        }
    }
    
    
    public HashMap<String, Integer> refCounts = new HashMap<>();

    /**
     * 判断资源是否正在被使用
     */
    public boolean isInUse(String path) {
        Integer count = refCounts.get(path);
        return count != null && count > 1;
    }

    /**
     * 增加引用计数
     */
    public void addRef(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Integer count = refCounts.get(path);
        if (count == null) {
            refCounts.put(path, 0);
        } else {
            refCounts.put(path, count + 1);
        }
    }

    public TextureEntry getOrCreateTexture(String path, int textureId, int width) {
        TextureEntry existing = findTexture(path);
        if (existing != null) {
            return existing;
        }
        if (textureEntries.size() >= 100) {
            int[] toDelete = {textureEntries.get(0).textureId};
            GLES30.glDeleteTextures(1, toDelete, 0);
            textureEntries.remove(0);
        }
        TextureEntry entry = new TextureEntry(path, textureId, width);
        textureEntries.add(entry);
        return entry;
    }
    
    public void clear() {
        textureEntries.clear();
        refCounts.clear();
    }
    
    private ArrayList<TextureEntry> textureEntries = new ArrayList<>();

    private static String defaultCacheDir;

    private static HashMap<String, Bitmap> bitmapMap = new HashMap<>();


    public Bitmap loadBitmap(String path) {
        try {
            Bitmap bitmap = bitmapMap.get(path);
            if (bitmap == null) {
                InputStream stream = DrawApplication.getInstance().getAssets().open(path);
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);

                bytes = ConcealHelper.decode(bytes);

                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                if (decoded == null) {
                    stream.close();
                    return null;
                }
                bitmap = Bitmap.createScaledBitmap(decoded, 200, 200, true);

                bitmapMap.put(path, bitmap);
                stream.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public TextureEntry findTexture(String path) {
        int entriesSize = textureEntries.size();
        for (int i = 0; i < entriesSize; i++) {
            if ((textureEntries.get(i)).path.equals(path)) {
                return textureEntries.get(i);
            }
        }
        return null;
    }
    
    public TextureEntry loadTexture(String path, boolean mipmap, boolean isAssets) {
        TextureEntry entry = findTexture(path);
        if (entry == null && !isInUse(path)) {
            try {
                Bitmap bitmap;
                if (isAssets) {
                    InputStream stream = DrawApplication.getInstance().getAssets().open(path);
                    byte[] bytes = new byte[stream.available()];
                    stream.read(bytes);
    
                    bytes = ConcealHelper.decode(bytes);
    
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, new BitmapFactory.Options());
                    stream.close();
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                if (bitmap != null) {
    
                    int imageWidth = bitmap.getWidth();
                    int[] textureIds = new int[1];
                    GLES30.glGenTextures(1, textureIds, 0);
                    GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds[0]);
    
                    GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
                    if (mipmap) {
                        GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D);
                    }
    
                    if (mipmap) {
                        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST_MIPMAP_NEAREST);
                    } else {
                        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
                    }
    
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
    
                    bitmap.recycle();
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    
                    Defaults.init();
                    return getOrCreateTexture(path, textureIds[0], imageWidth);
    
                } else {
                    addRef(path);
                    return null;
                }
            } catch (IOException e) {
                addRef(path);
                e.printStackTrace();
                return null;
            }
        } else return entry;
    }
}
