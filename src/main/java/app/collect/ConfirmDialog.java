package app.collect;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.crypto.StringCipher;

/**
 * 通用确认弹窗
 *
 * 根据 type（1/2/3）显示不同的提示内容，其他值显示空内容。
 */
public class ConfirmDialog {

    public interface ConfirmCallback {
        void onPositive();
        void onNegative();
    }

    public static void showConfirmDialog(Context context, int type, ConfirmCallback callback) {
        String message = "";
        if (type == 1) {
            message = StringCipher.decrypt("");
        } else if (type == 2) {
            message = StringCipher.decrypt("");
        } else if (type == 3) {
            message = StringCipher.decrypt("");
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringCipher.decrypt(""));
        builder.setMessage(message);
        builder.setPositiveButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onPositive();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onNegative();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
