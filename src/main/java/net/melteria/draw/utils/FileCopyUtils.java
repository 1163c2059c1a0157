package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;

public class FileCopyUtils {

	private static final String TAG = "";
	
    private static List<String> storageRoots = new ArrayList<String>();

    public static InputStream openInputStream2(Context context, File targetFile) {
    	InputStream is = null;
        try {
            is = new FileInputStream(targetFile);
        } catch (FileNotFoundException e) {
            if (isInStorageRoot(targetFile, context) && !isWritable(targetFile)) {

                DocumentFile documentFile = getDocumentFile(targetFile, false, context);

                if (documentFile != null && documentFile.canWrite()) {
                    try {
                        is = context.getContentResolver().openInputStream(documentFile.getUri());
                    } catch (FileNotFoundException e2) {
                    	e2.printStackTrace();
                    }
                }
            }
        }
        return is;
    }

    public static boolean canWriteFile(Context context, File targetFile) {
    	boolean canWrite = isWritable(targetFile);
        if (canWrite == false && isInStorageRoot(targetFile, context)) {
        	canWrite = true;
            DocumentFile documentFile = getDocumentFile(targetFile, false, context);
            if (documentFile == null || !documentFile.canWrite()) {
            	canWrite = false;
            }
        }
        return canWrite;
    }

    public static boolean isWritable(File targetFile) {

        boolean writable = (targetFile.exists() && targetFile.canWrite());

        if (!writable && !targetFile.exists()) {
            try {
                if (!targetFile.isDirectory()) {
                    writable = targetFile.createNewFile();
                    if (writable) {
                        writable = writable && targetFile.delete();
                    }
                } else {
                    writable = targetFile.mkdirs();
                    writable = writable && targetFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writable;
    }

    public static boolean needsStorageAccess(Context context, String path) {

        File targetFile = new File(path);

        if (targetFile.canWrite()) {
            return false;
        }

        if (FileCopyUtils.isInStorageRoot(targetFile, context)) {
            DocumentFile documentFile = getDocumentFile(targetFile, true, context);
            if (documentFile == null || !documentFile.canWrite()) {
                return true;
            }
        } else {
            String uriStr = PreferenceManager.getDefaultSharedPreferences(context).getString(path, "");
            if (uriStr == null || uriStr.isEmpty()) {
                return true;
            }
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(uriStr));
            if (documentFile == null || !documentFile.canWrite()) {
                return true;
            }
        }
        return false;
    }

    public static boolean createNewFile(Context context, File targetFile) {
    	boolean isCreated = false;
        try {
        	isCreated = targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!isCreated && isInStorageRoot(targetFile, context)) {
            DocumentFile documentFile = getDocumentFile(targetFile, false, context);
            if (documentFile != null) {
            	isCreated = true;
            }
        }
        return isCreated;
    }

    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return DocumentFile.fromFile(file);
        }

        // find the storage root of the given file.
        String baseFolder = findStorageRoot(file, context);
        if (baseFolder == null) {
            return null;
        }

        String relativePath = null;
        boolean baseFolderIsStorageRoot = false;
        try {
            String fullPath = file.getCanonicalPath();
            if (!baseFolder.equals(fullPath)) {
                relativePath = fullPath.substring(baseFolder.length() + 1);
            } else {
            	baseFolderIsStorageRoot = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
        	baseFolderIsStorageRoot = true;
        }

        String originalUri = PreferenceManager.getDefaultSharedPreferences(context).getString(baseFolder, null);

        Uri treeUri = null;
        if (originalUri != null) {
            treeUri = Uri.parse(originalUri);
        }

        if (treeUri == null) {
            return null;
        }

        // start with the granted tree of the storage root and then walk the document tree.
        DocumentFile fileDocument = DocumentFile.fromTreeUri(context, treeUri);

        if (baseFolderIsStorageRoot) {
            return fileDocument;
        }

        String[] parts = relativePath.split(StringCipher.decrypt("")); //$NON-NLS-1$
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = fileDocument.findFile(parts[i]);

            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = fileDocument.createDirectory(parts[i]);
                } else {
                    nextDocument = fileDocument.createFile(StringCipher.decrypt(""), parts[i]); //$NON-NLS-1$
                }
            }
            if (nextDocument == null) {
                return null;
            }
            fileDocument = nextDocument;
        }
        return fileDocument;
    }

    public static boolean deleteFile(Context context, File file) {

    	boolean deleted = file.delete();

        if (!deleted &&  isInStorageRoot(file, context)) {

            DocumentFile documentFile = getDocumentFile(file, false, context);

            if (documentFile != null) {
                deleted = documentFile.delete();
            }
        }

        return deleted;
    }

    private static String findStorageRoot(File file, Context context) {

        List<String> storageRoots = getStorageRoots(context);

        for (int k = 0; k < storageRoots.size(); k++) {
            try {
                String fullPath = file.getCanonicalPath();
                if (fullPath.startsWith(storageRoots.get(k))) {
                    return storageRoots.get(k);
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private static List<String> getStorageRoots(Context context) {

        if (storageRoots.size() > 0) {
            return storageRoots;
        }

        StorageManager storageManager = (StorageManager) context.getSystemService(StringCipher.decrypt("")); //$NON-NLS-1$
        storageRoots = new ArrayList<String>();

        File sdcardFile = Environment.getExternalStorageDirectory();
        String sdcard0 = sdcardFile != null ? sdcardFile.getAbsolutePath() : ""; //$NON-NLS-1$

        try {
            // volume paths are obtained from a StorageManager method invoked through reflection
            Class<?> managerClass = storageManager.getClass();
            String methodName = StringCipher.decrypt(""); //$NON-NLS-1$
            String[] paths = (String[]) managerClass.getMethod(methodName).invoke(storageManager);
            if (paths != null && paths.length > 0) {
                for (String path : paths) {
                    File directory = new File(path);
                    if (!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(sdcard0) && directory.isDirectory()) {
                        storageRoots.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (storageRoots.isEmpty()) {
            storageRoots.add(StringCipher.decrypt("")); //$NON-NLS-1$
        }
        return storageRoots;
    }

    public static OutputStream openOutputStream2(Context context, File targetFile) {

        OutputStream os = null;
        try {
            os = new FileOutputStream(targetFile);
        } catch (FileNotFoundException e) {
            if (isInStorageRoot(targetFile, context) && !isWritable(targetFile)) {

                DocumentFile documentFile = getDocumentFile(targetFile, false, context);

                if (documentFile != null && documentFile.canWrite()) {
                    try {
                        os = context.getContentResolver().openOutputStream(documentFile.getUri());
                    } catch (FileNotFoundException e2) {
                    	e2.printStackTrace();
                    }
                }
            }
        }
        return os;
    }

    public static boolean isInStorageRoot(File file, Context context) {

        String folder = findStorageRoot(file, context);

        return folder != null;
    }

    public static boolean makeDirectories(Context context, File targetFile) {

    	boolean mkdir = targetFile.mkdirs();

        if (!mkdir && isInStorageRoot(targetFile, context)) {
        	mkdir = true;
            DocumentFile documentFile = getDocumentFile(targetFile, true, context);

            if (documentFile == null || !documentFile.canWrite()) {
            	mkdir = false;
            }
        }
        return mkdir;
    }

    public static boolean renameFile(Context context, File targetFile, File newFile) {

    	boolean renamed = targetFile.renameTo(newFile);

        if (!renamed && isInStorageRoot(newFile, context)) {

            DocumentFile sourceFile;
            boolean isInStorageRoot = isInStorageRoot(targetFile, context);

            if (isInStorageRoot) {
                sourceFile = FileCopyUtils.getDocumentFile(targetFile, false, context);
            } else {
                sourceFile = DocumentFile.fromFile(targetFile);
            }

            DocumentFile destinationParentFolder = FileCopyUtils.getDocumentFile(newFile.getParentFile(), true, context);

            if (sourceFile != null && destinationParentFolder != null) {
                try {
                    String sourceParent = targetFile.getParent();
                    String destParent = newFile.getParent();

                    if (sourceParent.equals(destParent)) {
                    	renamed = sourceFile.renameTo(newFile.getName());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri sourceUri = sourceFile.getUri();
                        Uri sourceParentUri = sourceFile.getParentFile().getUri();
                        Uri newLocationUri = destinationParentFolder.getUri();
                        sourceUri = DocumentsContract.moveDocument(context.getContentResolver(), sourceUri, sourceParentUri, newLocationUri);
                        renamed = sourceUri != null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return renamed;
    }

    private static DeviceUtils.StorageInfo pendingRequest;
	private static Runnable onGranted;
	private static Runnable onDenied;

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	public static void requestStorageAccess(Activity context, DeviceUtils.StorageInfo storageInfo, Runnable onGranted, Runnable onDenied) {

		Intent intent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StorageManager manager = context.getSystemService(StorageManager.class);
			if (manager != null) {
				StorageVolume volume = manager.getStorageVolume(new File(storageInfo.path));
				if (volume != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						intent = volume.createOpenDocumentTreeIntent();
					} else {
						intent = volume.createAccessIntent(null);
					}
				}
			}
		}
		if (intent == null) {
			intent = new Intent(StringCipher.decrypt("")); //$NON-NLS-1$
		}
		pendingRequest = storageInfo;
		FileCopyUtils.onGranted = onGranted;
		FileCopyUtils.onDenied = onDenied;

		context.startActivityForResult(intent, 8000);
	}

	public static void onStorageAccessResult(Activity context, int requestCode, int resultCode, @Nullable Intent resultData) {
		if (requestCode == 8000) {
			if (pendingRequest != null) {
				boolean success = false;
				if (resultData != null && resultData.getData() != null) {
					Uri treeUri = resultData.getData();
					success = FileCopyUtils.persistUriPermission(context, pendingRequest.path, treeUri);
					if (success && FileCopyUtils.onGranted != null) {
						FileCopyUtils.onGranted.run();
					}
				}
				if (!success) {
					if (FileCopyUtils.onDenied != null) {
						FileCopyUtils.onDenied.run();
					}
				}
			}
			pendingRequest = null;
			FileCopyUtils.onGranted = null;
			FileCopyUtils.onDenied = null;
		}
	}

    public static boolean persistUriPermission(Context context, String appDirPath, Uri treeUri) {

        DocumentFile treeDocument = DocumentFile.fromTreeUri(context, treeUri);

        if (treeDocument != null && treeDocument.canWrite()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    context.getContentResolver().takePersistableUriPermission(treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(appDirPath, treeUri.toString()).apply();

            return true;
        }
        Log.e(TAG, StringCipher.decrypt("") + appDirPath); //$NON-NLS-1$
        return false;
    }
}
