/*
 * Looks up a downloaded image on disk after a Glide download fails and, on a hit, hands the file
 * to the adapter for display. It tries target.path first and then data.cacheKey, and asks with the
 * true flag before the false one for each key.
 */
package net.melteria.draw.view.commonImagepre;

import java.io.File;

import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;

class CacheLookupTask implements Runnable{

    final FileTarget target;

    CacheLookupTask(FileTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Stays true unless the hit came from a false-flag lookup; displayFile adds a CacheKey
        // signature to its decode request only when this is false.
        boolean isCache = true;
        File file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.path,true);
        if(file == null){
            file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.path,false);
            if(file != null){
                isCache = false;
            }
        }
        // When neither key finds a file, nothing is displayed and the page's progress view stays
        // as it was.
        if(file == null){
            file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.data.cacheKey,true);
            if(file == null){
                file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.data.cacheKey,false);
                if(file != null){
                    isCache = false;
                }
            }
        }

        if(file != null){
            target.data.cachePath = file.getAbsolutePath();
            target.adapter.displayFile(file,target.data,target.position,target.subsamplingView,target.imageView,target.progressView,target.watermarkView,target.author,target.options,isCache);
        }
    }
}
