package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMCallback;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.utils.BackgroundExecutor2;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import refreshHelper.AppStorageDirs;

import app.util.FileUtils2;

import app.chat.util.ChatMessageManager;

import app.database.DraftDao;

import app.crypto.StringCipher;

public class StorageSpaceActivity extends BaseActivity implements View.OnClickListener {

    private TextView cacheSizeText;

    private RelativeLayout clearImLayout;
    private RelativeLayout clearOtherLayout;
    private RelativeLayout switchStorageLayout;
    private RelativeLayout clearGroupUnreadLayout;

    // Sums the cache folders off the UI thread, then shows the total
    private void refreshCacheSize() {
        clearOtherLayout.setEnabled(false);
        cacheSizeText.setText(StringCipher.decrypt(""));
        BackgroundExecutor2.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String cacheSize = FileHelper.formatSize(
                        FileUtils2.toPathString(FileHelper.getRootDir())
                                + FileUtils2.toPathString(MultiFolderDiskLruCacheWrapper.CacheFolder.IMAGE.folderName)
                                + FileUtils2.toPathString(FileHelper.getDraftDir())
                                + FileUtils2.toPathString(AppStorageDirs.getStorageDir(StorageSpaceActivity.this).getAbsolutePath()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheSizeText != null) {
                            cacheSizeText.setText(cacheSize);
                        }
                        if (clearOtherLayout != null) {
                            clearOtherLayout.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, StorageSpaceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void bindListener() {
        clearImLayout.setOnClickListener(this);
        clearOtherLayout.setOnClickListener(this);
        switchStorageLayout.setOnClickListener(this);
        clearGroupUnreadLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshCacheSize();
    }

    @Override
    protected void initView() {
        clearImLayout = findViewById(R.id.clear_im_relativelayout);
        clearOtherLayout = findViewById(R.id.clear_other_relativelayout);
        switchStorageLayout = findViewById(R.id.switch_storage);
        cacheSizeText = findViewById(R.id.cache_size_textview);
        clearGroupUnreadLayout = findViewById(R.id.clear_group_unread_relativelayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_im_relativelayout:
                ClearImCacheActivity.start(mActivity);
                break;
            case R.id.clear_other_relativelayout:
                CommonDialog dialog = new CommonDialog.Builder(mActivity)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.storage_space_clear_othercache_tips)
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileUtils2.clearDirectory(FileHelper.getRootDir());
                                DraftDao.getInstance().deleteAllRows();
                                FileUtils2.deleteDirectory(Glide.getPhotoCacheDir(mActivity));
                                FileUtils2.clearDirectory(FileHelper.getDraftDir());
                                FileUtils2.clearDirectory(FileHelper.getTempDir());
                                FileUtils2.deleteDirectory(AppStorageDirs.getStorageDir(StorageSpaceActivity.this));
                                cacheSizeText.setText(StringCipher.decrypt(""));
                                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.clear_group_unread_relativelayout:
                CommonDialog mdialog = new CommonDialog.Builder(this)
                        .setMessage(ResourceHelper.getString(R.string.storage_space_clear_im_group_unread_tip))
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatMessageManager.getInstance().clearAllUnread(new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastHelper.show(StringCipher.decrypt(""));
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        ToastHelper.show(StringCipher.decrypt("") + code + StringCipher.decrypt("") + desc);
                                    }
                                });
                            }
                        })
                        .create();
                mdialog.show();
                break;
            case R.id.switch_storage:
                startActivity(new Intent(mActivity, DraftStorageManagerActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_storage_space);
    }
}
