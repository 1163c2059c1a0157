package net.melteria.draw.view.button;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringCipher;

public class FontUtils {
  private static Map<String, Typeface> fontCache = new HashMap<>();

  public static Typeface loadTypeface(Context context, String name, String fallback) {
    if (name == null) {
      return Typeface.DEFAULT;
    }

    String fontFileName = new File(name).getName();
    String fontFallbackName = !TextUtils.isEmpty(fallback)
        ? new File(fallback).getName() : "";
    if (fontCache.containsKey(fontFileName)) {
      return fontCache.get(fontFileName);
    }

    try {
      AssetManager assets = context.getResources().getAssets();
      if (Arrays.asList(assets.list("")).contains(name)) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
        fontCache.put(fontFileName, typeface);
        return typeface;
      } else if (Arrays.asList(assets.list(StringCipher.decrypt("")))
          .contains(fontFileName)) {
        Typeface typeface =
            Typeface.createFromAsset(context.getAssets(), String.format(StringCipher.decrypt(""), fontFileName));
        fontCache.put(fontFileName, typeface);
        return typeface;
      } else if (Arrays.asList(assets.list(StringCipher.decrypt("")))
          .contains(fontFileName)) {
        Typeface typeface =
            Typeface.createFromAsset(context.getAssets(), String.format(StringCipher.decrypt(""), fontFileName));
        fontCache.put(fontFileName, typeface);
        return typeface;
      } else if (!TextUtils.isEmpty(fallback) && Arrays.asList(assets.list("")).contains(fallback)) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fallback);
        fontCache.put(fontFallbackName, typeface);
        return typeface;
      } else {
        throw new Exception(StringCipher.decrypt(""));
      }
    } catch (Exception e) {
      Log.e(FontUtils.class.getSimpleName(), String.format(StringCipher.decrypt(""), fontFileName));
      fontCache.put(fontFileName, Typeface.DEFAULT);
      return Typeface.DEFAULT;
    }
  }

  public static int spFromPx(Context context, float px) {
    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    return Math.round(px / scaledDensity);
  }

  public static int spToPx(Context context, float sp) {
    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    return Math.round(sp * scaledDensity);
  }
}
