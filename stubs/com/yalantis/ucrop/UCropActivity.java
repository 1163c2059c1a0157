// Stand-in for the image-cropping library's crop screen (UCropActivity), which the library registry
// does not serve. Without the library's gesture view it crops the centre of the picture to the asked
// aspect ratio, scales it below the asked maximum size, writes it to the output uri and returns.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri dst = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bmp;
            try (InputStream is = getContentResolver().openInputStream(src)) {
                bmp = BitmapFactory.decodeStream(is);
            }
            if (bmp == null) throw new IllegalArgumentException("cannot decode " + src);
            Bitmap out = crop(bmp, in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String fmt = in.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
            Bitmap.CompressFormat format = fmt == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(fmt);
            try (OutputStream os = getContentResolver().openOutputStream(dst)) {
                out.compress(format, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }

    /** The largest centred rectangle of ratio x:y (the whole picture when no ratio), scaled below maxW x maxH. */
    static Bitmap crop(Bitmap bmp, float x, float y, int maxW, int maxH) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int cw = w, ch = h;
        if (x > 0 && y > 0) {
            if (w * y > h * x) cw = Math.round(h * x / y); else ch = Math.round(w * y / x);
        }
        Bitmap out = (cw == w && ch == h) ? bmp : Bitmap.createBitmap(bmp, (w - cw) / 2, (h - ch) / 2, cw, ch);
        if (maxW > 0 && maxH > 0 && (cw > maxW || ch > maxH)) {
            float s = Math.min(maxW / (float) cw, maxH / (float) ch);
            out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(cw * s)), Math.max(1, Math.round(ch * s)), true);
        }
        return out;
    }
}
