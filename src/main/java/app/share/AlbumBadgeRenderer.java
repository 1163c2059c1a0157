package app.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.utils.ScreenUtils;

import app.crypto.StringCipher;

public class AlbumBadgeRenderer {

    public static Bitmap createAlbumBadge(PaintAlbum paintAlbum) {
        int iconWidth = ScreenUtils.dpToPx(58);
        int radius = iconWidth / 2;
        Paint mPaint = new Paint();
        Bitmap badgeIcon = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.ic_album_watermark);
        Bitmap output = Bitmap.createBitmap(iconWidth, iconWidth,
                Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(output);
        mPaint.reset();

        mPaint.setAntiAlias(true);// 消除锯齿
        mCanvas.drawBitmap(badgeIcon, new Rect(0, 0, badgeIcon.getWidth(), badgeIcon.getHeight()), new Rect(0, 0, iconWidth, iconWidth), mPaint);

        mPaint.reset();
        mPaint.setAntiAlias(true);// 消除锯齿
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(3,0,0, Color.parseColor(StringCipher.decrypt( "")));

        mPaint.setTextSize(ScreenUtils.spToPx(8));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAlpha(178);
        //上半圆弧绘制昵称
        Path topPath = new Path();
        RectF topOva = new RectF(0, 0, iconWidth, iconWidth);
        topPath.addArc(topOva, 150, 240);
        String userName = paintAlbum.getUser().getNick();
        String gapGap = " ";
        if (userName.length() > 5) {
            gapGap = " ";
        } else {
            gapGap = "   ";
        }
        gapGap = interleave(userName, gapGap);

        float titleHeight = mPaint.measureText( StringCipher.decrypt(""));

        mCanvas.drawTextOnPath(gapGap, topPath, 0, titleHeight * 1.5f, mPaint);

        mPaint.setTextSize(ScreenUtils.spToPx(7));
        String sID =  StringCipher.decrypt( "") + paintAlbum.getUserId();

        String sps = " ";

        if (userName.length() > 8) {
            sID =  StringCipher.decrypt("");
            sps = "     ";
        }

        gapGap = interleave(sID, sps);

        sID = gapGap;//xx -> x x
        Path bot = new Path();
        bot.addOval(topOva, Path.Direction.CCW);
        mCanvas.save();
        mCanvas.rotate(270, radius, radius);

        mCanvas.drawTextOnPath(sID, bot, 0, -mPaint.measureText(StringCipher.decrypt("")), mPaint);
        mCanvas.restore();

        return output;
    }

    //在每两个字符之间插入分隔串
    private static String interleave(String text, String separator) {

        String s = "";

        for (int i = 0; i < text.length(); i++) {
            s = s + text.substring(i, Math.min(i + 1, text.length()));
            if (i < text.length()-1) {
                s += separator;
            }
        }

        return s;
    }
}
