package net.melteria.draw.im.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

public class ImageViewActivity extends BaseActivity {

	private Bitmap decodeScaledBitmap(String filepath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opts);

		final int REQUIRED_H = getWindowManager().getDefaultDisplay().getHeight() / 2;
		final int REQUIRED_W = getWindowManager().getDefaultDisplay().getWidth() / 2;
		int width_tmp = opts.outWidth, height_tmp = opts.outHeight;
		int tmpW = REQUIRED_W, tmpH = REQUIRED_H;
		if (width_tmp > height_tmp) {
			tmpH = height_tmp * tmpW /width_tmp;
		} else {
			tmpW = width_tmp * tmpH / height_tmp;
		}
		int scale = 1;
		if (height_tmp > tmpH || width_tmp > tmpW) {
			while (height_tmp / 2 / scale > tmpH && width_tmp / 2 / scale > tmpW) {
				scale *= 2;
			}
		}

		Bitmap srcBitmap = null;
		try {
			opts.inSampleSize = scale;
			opts.inJustDecodeBounds = false;
			Matrix matrix = new Matrix();

			srcBitmap = BitmapFactory.decodeFile(filepath, opts);
			if (srcBitmap == null) {
				ToastHelper.showToast(getString(R.string.file_not_found), ToastHelper.ToastType.ERROR);
				return null;
			}

			int angle = 0;
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(
					StringCipher.decrypt(""), ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
			}
			if (angle != 0) {
				matrix.postRotate(angle);
			}
			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		} catch (IOException e) {
			return null;
		}

		return srcBitmap;
	}

	@Override
	protected void setActiContentView() {
		setContentView(R.layout.activity_image_view);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void bindListener() {

	}

	@Override
	protected void initView() {
        RelativeLayout rootLayout = findViewById(R.id.root);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String filename = getIntent().getStringExtra(StringCipher.decrypt(""));

        ImageView imageView = findViewById(R.id.image);
		Bitmap bitmap = decodeScaledBitmap(FileHelper.getImageDir() + File.separator + filename);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
    protected boolean getFullScreen() {
        return true;
    }

}
