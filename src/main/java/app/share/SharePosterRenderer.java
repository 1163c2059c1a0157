package app.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import app.chat.util.TimeUtils;
import net.melteria.draw.utils.ScreenUtils;

import app.image.BitmapLoader;

import app.crypto.StringCipher;

public class SharePosterRenderer {


    private Bitmap canvasBitmap;

    private Paint paint;
    private TextPaint textPaint;
    //有图模式用到属性
    private Bitmap photo;


    //页脚高度
    private int footerHeight = ScreenUtils.dpToPx(40);
    //右侧图标大小
    private final int iconSize = ScreenUtils.dpToPx(60);
    //图片与文字间距

    private final int textTopPadding = ScreenUtils.dpToPx(14);
    //基准内容宽度
    private int captionX = 0;
    //左侧图标大小
    private final int thumbSize = ScreenUtils.dpToPx(40);
    //顶部图标位置
    private final int iconTop = ScreenUtils.dpToPx(5);
    //强调字体颜色
    private final int accentColor = Color.parseColor(StringCipher.decrypt(""));

    //水印大小
    private final int watermarkSize = ScreenUtils.dpToPx(64);

    //小图标大小
    private final int smallIconSize = ScreenUtils.dpToPx(14);




    private int canvasWidth = ScreenUtils.dpToPx(375);
    private int canvasHeight = 720;
    //图片与页脚之间的文字区域高度
    private int footerGap = ScreenUtils.dpToPx(100);
    private Canvas canvas;

    //图片宽度
    private int photoWidth;
    //图片高度
    private int photoHeight;

    int paddingLeft = ScreenUtils.dpToPx(12);
    int paddingRight = ScreenUtils.dpToPx(12);
    int topPadding = ScreenUtils.dpToPx(12);
    int photoLeft = paddingLeft;
    int photoRight = canvasWidth - paddingRight;
    int photoTop = topPadding;
    int photoBottom = 0;

    /**
     * 内容带图模式
     * @param mBitmap 原始图片
     * @param pitureWidth 原始图片宽度
     * @param pitureHeigth 原始图片高度
     * @param isHero 是否为作者劳模
     * @param shareMode 是否为内容分享
     */
    public SharePosterRenderer(Bitmap mBitmap, int pitureWidth, int pitureHeigth,boolean isHero,boolean shareMode) {

        photoWidth = photoRight - photoLeft;
        photoHeight = (int) (1.0f * pitureHeigth * photoWidth / pitureWidth);
        if(isHero){
            this.photoTop = ScreenUtils.dpToPx(50);
        }else{
            this.photoTop = this.topPadding;
        }
        if(shareMode){
            this.footerHeight = ScreenUtils.dpToPx(40);
        }else{
            this.footerHeight = ScreenUtils.dpToPx(0);
        }

        photoBottom = photoTop + photoHeight;


        //文字右边界
        this.captionX = this.canvasWidth - this.paddingRight;
        this.canvasHeight = this.photoBottom + this.footerGap + this.footerHeight;
        this.photo = mBitmap;
        try {
            int width = photo.getWidth();
            int height = photo.getHeight();
            float scaleWidht = (photoWidth * 1.0f) / width;
            float scaleHeight = (photoHeight * 1.0f) / height;
            Matrix matrix = new Matrix();
            matrix.preScale(scaleWidht, scaleHeight);
            this.photo = Bitmap.createBitmap(this.photo, 0, 0, width, height, matrix, false);

            BitmapShader bitmapShader = new BitmapShader(this.photo, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
            Bitmap bm1 = Bitmap.createBitmap(this.photoWidth, this.photoHeight, Bitmap.Config.ARGB_8888);
            Canvas canv = new Canvas(bm1);
            Rect rect = new Rect(0, 0, this.photo.getWidth(), this.photo.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = ScreenUtils.dpToPx(8);
            Paint paintRound = new Paint();
            paintRound.setAntiAlias(true);//设置画笔的锯齿效果
            paintRound.setShader(bitmapShader);
            canv.drawRoundRect(rectF, roundPx, roundPx, paintRound); //使图片的四个角都为圆角
            this.photo = bm1;
        } catch (Exception e) {

        }
        this.canvasBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(canvasBitmap);
        //大页背景色
        canvas.drawColor(Color.parseColor(StringCipher.decrypt("")));

        this.paint = new Paint();
        paint.setColor(this.accentColor);
        paint.setAntiAlias(true);// 消除锯齿
        paint.setFilterBitmap(true);
        this.textPaint = new TextPaint();
        textPaint.setColor(this.accentColor);
        textPaint.setAntiAlias(true);// 消除锯齿

        //绘制内容背景色
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        Rect bgRect = new Rect(0, 0, this.canvasWidth, this.canvasHeight);
        canvas.drawRect(bgRect, paint);

        //绘制图片
        canvas.drawBitmap(this.photo, null, new RectF(this.photoLeft, this.photoTop, this.photoRight, this.photoBottom), paint);

    }



    //文字描述的换行
    private void drawWrappedText(String drawText) {
        int maxWidth = this.captionX - this.paddingLeft - ScreenUtils.dpToPx(20);
        StaticLayout layout = null;

        //反射获取可限制最大行数的StaticLayout构造方法
        Constructor<StaticLayout> constructor = null;
        Class staticLayoutClass = null;
        try {
            staticLayoutClass = Class.forName( StringCipher.decrypt("") );
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (staticLayoutClass != null) {
            staticLayoutClass.getConstructors();
            try {
                constructor = staticLayoutClass.getConstructor(CharSequence.class ,int.class ,int.class ,TextPaint.class , int.class , Layout.Alignment.class , TextDirectionHeuristic.class , float.class , float.class, boolean.class , TextUtils.TruncateAt.class ,int.class ,int.class );
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        if (constructor != null) {
            try {
                layout = constructor.newInstance(
                        drawText,
                        0,
                        drawText.length(),
                        textPaint,
                        maxWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        TextDirectionHeuristics.FIRSTSTRONG_LTR,
                        1.0f,
                        0.0f,
                        true,
                        TextUtils.TruncateAt.END,
                        maxWidth,
                        3);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (layout == null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            StaticLayout.Builder staticBuilder = StaticLayout.Builder.obtain(drawText, 0, drawText.length(), textPaint, maxWidth).setMaxLines(3).setEllipsize(TextUtils.TruncateAt.END);
            layout = staticBuilder.build();
        }
        float titleHeight = textPaint.measureText( StringCipher.decrypt(""));
        float textTop = this.photoBottom + this.textTopPadding + titleHeight + ScreenUtils.dpToPx(10);
        //移动画布
        canvas.save();
        canvas.translate(paddingLeft, textTop);

        if (layout != null) {
            layout.draw(canvas);
        }

        // 还原画布
        canvas.restore();

    }

    //返回图片
    public Bitmap getBitmap() {
        return canvasBitmap;
    }

    //绘制右侧作者图标与文字
    public void drawAuthor(String authorIconUrl) {
        Bitmap authorIcon = BitmapLoader.from(authorIconUrl).load(null);
        RectF rect = new RectF();
        rect.left = this.photoRight - this.iconSize;
        rect.top = this.photoBottom + this.textTopPadding;
        rect.right = this.photoRight;
        rect.bottom = this.photoBottom + this.textTopPadding + this.iconSize;

        canvas.drawBitmap(authorIcon, null, rect, null);
        authorIcon.recycle();

        textPaint.setColor(Color.parseColor(StringCipher.decrypt("")));
        textPaint.setTextSize(ScreenUtils.spToPx(10));
        String authorTxt = StringCipher.decrypt("");
        float txtSize = textPaint.measureText(authorTxt);
        int x = (int) (this.photoRight - txtSize);

        this.captionX = x;
        canvas.drawText(authorTxt, x, rect.bottom + ScreenUtils.dpToPx(10), textPaint); //第三个参数为Y轴要画的位置

    }

    //绘制左侧图标与文字
    public void drawIconWithLabel(Bitmap icon, String txt) {
        RectF rect = new RectF();

        rect.left = this.paddingLeft;
        rect.top = this.iconTop;
        rect.right = this.paddingLeft + this.thumbSize;
        rect.bottom = this.iconTop + this.thumbSize;

        canvas.drawBitmap(icon, null, rect, paint);

        textPaint.setColor(Color.parseColor(StringCipher.decrypt("")));
        textPaint.setTextSize(ScreenUtils.spToPx(13));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float offY = fontHeight / 2 - fontMetrics.bottom;
        float newY = this.iconTop + (this.thumbSize / 2) + offY;
        canvas.drawText(txt, this.paddingLeft + this.thumbSize + ScreenUtils.dpToPx(7), newY, textPaint); //第三个参数为Y轴要画的位置

    }

    //绘制底部logo和分割线
    public void drawFooter() {
        // 读取图片
        Bitmap bitmap = BitmapFactory.decodeResource( DrawApplication.getInstance().getResources(), R.drawable.share_offical_logo);
        int offY = (this.footerHeight - bitmap.getHeight()) / 2;

        canvas.drawBitmap(bitmap, null, new RectF((this.canvasWidth - bitmap.getWidth()) / 2, this.canvasHeight - this.footerHeight + offY, (this.canvasWidth + bitmap.getWidth()) / 2, this.canvasHeight - offY), paint);


        //底部分割线
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(StringCipher.decrypt("")));
        Rect bgRect = new Rect(this.paddingLeft, this.canvasHeight - this.footerHeight - 1, this.canvasWidth - this.paddingRight, this.canvasHeight - this.footerHeight);
        canvas.drawRect(bgRect, paint);
    }

    //绘制混搭标签
    public void drawAppTag(String iconUrl) {
        Bitmap appIcon = BitmapLoader.from(iconUrl).load(null);
        RectF rect = new RectF();
        rect.left = this.photoRight - this.iconSize;
        rect.top = this.photoBottom + this.textTopPadding;
        rect.right = this.photoRight;
        rect.bottom = this.photoBottom + this.textTopPadding + this.iconSize;

        canvas.drawBitmap(appIcon, null, rect, null);
        appIcon.recycle();

        textPaint.setColor(Color.parseColor(StringCipher.decrypt("")));
        textPaint.setTextSize(ScreenUtils.spToPx(10));
        String authorTxt = StringCipher.decrypt("");
        float txtSize = textPaint.measureText(authorTxt);
        int x = (int) (this.photoRight - txtSize);

        this.captionX = x;
        canvas.drawText(authorTxt, x, rect.bottom + ScreenUtils.dpToPx(10), textPaint); //第三个参数为Y轴要画的位置

    }

    //绘制标题文字
    public void drawTitle(String title, String description) {
        //标题
        if (!TextUtils.isEmpty(title)) {
            String[] titleArr = title.split( StringCipher.decrypt(""));
            if (titleArr.length > 0) {
                textPaint.setColor(Color.parseColor(StringCipher.decrypt("")));
                textPaint.setTextSize(ScreenUtils.spToPx(12));

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                float textTop = this.photoBottom + this.textTopPadding + fontHeight;
                canvas.drawText(titleArr[0], this.paddingLeft, textTop, textPaint); //第三个参数为Y轴要画的位置
            }
        }

        //详情文本
        if (!TextUtils.isEmpty(description)) {
            textPaint.setColor(Color.parseColor(StringCipher.decrypt("")));
            textPaint.setTextSize(ScreenUtils.spToPx(10));
            drawWrappedText(description);
        }
    }

    //图片右下角水印
    public void drawWatermark(String notEmptyTxt) {
        Bitmap waterMask = BitmapFactory.decodeResource( DrawApplication.getInstance().getResources(), R.drawable.share_water_mark);

        RectF rect = new RectF();
        rect.left = this.photoRight - this.watermarkSize;
        rect.top = this.photoBottom - this.watermarkSize;
        rect.right = this.photoRight;
        rect.bottom = this.photoBottom;
        canvas.drawBitmap(waterMask, null, rect, paint);


    }

    public void drawStats(int originalCount, long paintTime) {

        textPaint.setColor(Color.parseColor(StringCipher.decrypt("")));
        textPaint.setTextSize(ScreenUtils.spToPx(12));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float offY = fontHeight / 2 - fontMetrics.bottom;

        float newY = this.photoBottom + this.textTopPadding + fontHeight;

        canvas.drawText( StringCipher.decrypt(""), this.paddingLeft, newY, textPaint); //第三个参数为Y轴要画的位置

        //下一行
        newY += ScreenUtils.dpToPx(10);
        float itemX = this.paddingLeft + this.smallIconSize + ScreenUtils.dpToPx(6);


        //原创数图标
        Bitmap odIcon = BitmapFactory.decodeResource( DrawApplication.getInstance().getResources(), R.drawable.ic_share_pen_count);
        RectF rect = new RectF();

        rect.left = this.paddingLeft;
        rect.top = newY;
        rect.right = this.paddingLeft + this.smallIconSize;
        rect.bottom = newY + this.smallIconSize;

        canvas.drawBitmap(odIcon, null, rect, paint);

        if (originalCount < 0) {
            originalCount = 0;
        }

        String odTxt = StringCipher.decrypt("") + originalCount + StringCipher.decrypt("");
        canvas.drawText(odTxt, itemX, newY + this.smallIconSize / 2 + offY, textPaint); //第三个参数为Y轴要画的位置

        //下一行
        newY += this.smallIconSize + ScreenUtils.dpToPx(3);
        //时长图标
        Bitmap cvIcon = BitmapFactory.decodeResource( DrawApplication.getInstance().getResources(), R.drawable.ic_share_time);
        rect.top = newY;
        rect.bottom = newY + this.smallIconSize;
        canvas.drawBitmap(cvIcon, null, rect, paint);

        String soundStr = String.format(ResourceHelper.getString(R.string.draft_info_paint_time), TimeUtils.formatDuration(paintTime));
        String originalStr = StringCipher.decrypt("") + soundStr;

        canvas.drawText(originalStr, itemX, newY + this.smallIconSize / 2 + offY, textPaint); //第三个参数为Y轴要画的位置

    }
}
