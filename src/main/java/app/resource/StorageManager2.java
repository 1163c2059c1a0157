package app.resource;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import net.melteria.draw.paint.model.ActionFragment;
import net.melteria.draw.utils.FileHelper;

import app.util.FileUtils2;

import app.gl.FileExecutor;

public class StorageManager2 {
    
    public static AtomicLong cacheBytes = new AtomicLong(0);
    public static long cacheLimit;
    
    public static int thresholdMb = 150;
    public static int retainCount = 5;
    
    private static String cacheDir;

    public static long getCacheSize() {
        String dir = StorageManager2.getCacheDir();
        return FileUtils2.getDirSize(dir);
    }
    
    public static void clearCache(ActionHistory actionManager) {
        FileExecutor.INSTANCE.executeTracked(actionManager,new Runnable() {
            @Override
            public void run() {
                String cacheDir = StorageManager2.getCacheDir();
        
                FileUtils2.deleteDir(cacheDir);
                cacheBytes.set(0L);
            }
        });
    }
    
    
    public static long deleteFile(String filePath) {
        if (filePath != null) {
            
            File file = new File(filePath);
            long releasedSize = file.length();
            
            if (FileUtils2.deleteFile(file)) {
                cacheBytes.addAndGet(-releasedSize);
                return releasedSize;
            }
        }
        return 0L;
    }
    
    public static long getFragmentSize(String cacheDir, ActionFragment f) {
        long releasedSize = 0;
        String preDataPath = cacheDir + File.separator + f.getPreDataName();
        String afterDataPath = cacheDir + File.separator + f.getAfterDataName();
        
        releasedSize += deleteFile(preDataPath);
        releasedSize += deleteFile(afterDataPath);
        
        String[] preNames = f.getPreDataNames();
        if (preNames != null) {
            for (String fileName : preNames) {
                String path = cacheDir + File.separator + fileName;
                releasedSize += deleteFile(path);
            }
        }
        
        String[] afterNames = f.getAfterDataNames();
        if (afterNames != null) {
            for (String fileName : afterNames) {
                String path = cacheDir + File.separator + fileName;
                
                releasedSize += deleteFile(path);
            }
        }
        
        return releasedSize;
    }

    public static String getCacheDirReady() {
        StorageManager2.prepareCacheDir();
        return StorageManager2.getCacheDir();
    }
    
    
    public static String getCacheDir() {
        if (cacheDir == null) {
            cacheDir = FileHelper.getActionCacheDir();
        }
            
        return cacheDir;
    }
    
    public static void prepareCacheDir() {
        if (cacheDir == null) {
            cacheDir = FileHelper.getActionCacheDir();
        }
        
        FileHelper.createDir(cacheDir);
    }
    
    public static void updateCacheLimit(ActionHistory actionManager,Runnable listener) {
        
        FileExecutor.INSTANCE.executeTracked(actionManager,new Runnable() {
            @Override
            public void run() {
                
                String documentDir = FileHelper.getDocumentDir();
                long remainingSpace = FileUtils2.getAvailableSpace(documentDir);
                long usedSpace = getCacheSize();
                
                long totalAvailable = remainingSpace + usedSpace;
                long newLimit = totalAvailable / 3;
        
                long maxLimit = 5L * 1024 * 1024 * 1024;
                long limit = Math.min(2 * newLimit, maxLimit);
                
                cacheLimit = limit;
        
                long minLimit = 150L * 1024 * 1024;
                boolean isLow = newLimit < minLimit;
                if(isLow && listener != null) {
                    listener.run();
                }
            }
        });
    }
}
