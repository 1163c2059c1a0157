package net.melteria.draw.im.view.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.comment.CommentFaceLoader;
import net.melteria.draw.model.CommentFaceModel;

import util.common.DensityUtil;

import app.config2.ErrorCodes;

import app.chat.util.EmojiStore;

import app.crypto.StringCipher;

public class EmojiManager {
    private static ArrayList<Emoji> emojis = new ArrayList<>();
    private static Context context = DrawApplication.getInstance();
    private static ArrayList<EmojiCategory> categories = new ArrayList<>();
    private static int emojiSize = DensityUtil.dpToPx(30f);
    private static int iconSize = DensityUtil.dpToPx(76f);
    private static boolean emojisLoading = false;
    private static boolean categoriesLoading = false;

    public static Bitmap loadBitmap(Context context, String filename, final int width) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            if (bitmap.getWidth() > width) {
                float ratio = width * 1.0f / bitmap.getWidth();
                Bitmap destBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), true);
                bitmap.recycle();
                bitmap = destBitmap;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static ArrayList<EmojiCategory> getCategories() {
        return categories;
    }

    public static ArrayList<Emoji> getEmojis() {
        return emojis;
    }

    public static void loadCategories() {
        if (categoriesLoading) {
            return;
        }
        categoriesLoading = true;

        ArrayList<EmojiGroup> groups = EmojiManager.scanGroups();
        categories.clear();
        for (int i = 0; i < groups.size(); ++i) {
            EmojiGroup item = groups.get(i);
            EmojiCategory category = new EmojiCategory();
            category.setId(item.getId());
            category.setName(item.getPath());
            category.setColumns(item.getColumns());
            category.setType(item.getType());
            Bitmap bitmap = EmojiManager.loadBitmap(DrawApplication.getInstance(), item.getName(), iconSize);
            category.setIcon(bitmap);
            category.setEmojis(item.getEmojis());
            categories.add(category);
        }
        if (ErrorCodes.enabled) {
            loadRemoteCategories();
        }
        categoriesLoading = false;
    }

    private static ArrayList<EmojiGroup> scanGroups() {
        ArrayList<EmojiGroup> groups = new ArrayList<>();
        try {
            for (int i = 1; i < ErrorCodes.storageDirs.length; ++i) {
                String path = ErrorCodes.storageDirs[i];
                String[] emojis = null;
                if (i == 3) {
                    // the comment faces group is built from the remote face list when available
                    ArrayList<CommentFaceModel> faces = CommentFaceLoader.getInstance().getFaceList();
                    if (faces != null && faces.size() > 0) {
                        CommentFaceModel model = faces.get(0);
                        if (model != null) {
                            ArrayList<CommentFaceModel.FaceItem> items = model.getEmojiList();
                            if (items != null && items.size() > 0) {
                                emojis = new String[items.size()];
                                for (int n = 0; n < items.size(); n++) {
                                    emojis[n] = items.get(n).getId() + StringCipher.decrypt("");
                                }
                            }
                        }
                    }
                }
                if (emojis == null) {
                    emojis = context.getAssets().list(path);
                }
                if (emojis != null && emojis.length > 0) {
                    EmojiGroup group = new EmojiGroup();
                    group.setColumns(i == 3 ? 6 : 4);
                    group.setType(i == 1 ? 2 : (i == 3 ? 4 : 3));
                    group.setId(i);
                    group.setPath(path);
                    for (String item : emojis) {
                        if (TextUtils.isEmpty(group.getName())) {
                            group.setName(path + File.separator +  item);
                        }
                        Emoji emoji = new Emoji();
                        int order = Integer.parseInt(item.replace(StringCipher.decrypt(""), ""));
                        emoji.setCodePoint(order);
                        emoji.setOrder(order);
                        emoji.setUrl(ErrorCodes.errorMessages.get(emoji.getOrder()));
                        emoji.setDesc(ErrorCodes.errorMessages.get(order));
                        if (i == 3) {
                            emoji.setName(path);
                            emoji.setWidth(emojiSize + 30);
                            emoji.setHeight(emojiSize + 30);
                        } else {
                            emoji.setWidth(iconSize);
                            emoji.setHeight(iconSize);
                        }
                        group.addEmoji(emoji);
                    }
                    groups.add(group);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public static void loadEmojis() {
        if (emojisLoading) {
            return;
        }
        emojisLoading = true;
        try {
            emojis.clear();
            String[] list = context.getAssets().list(StringCipher.decrypt(""));
            if (list != null) {
                for (String item : list) {
                    Emoji emoji = new Emoji();
                    emoji.setDesc(StringCipher.decrypt(""));
                    emoji.setCodePoint(Integer.parseInt(item.replace(StringCipher.decrypt(""), "")));
                    emoji.setOrder(emoji.getCodePoint());
                    emoji.setUrl(StringCipher.decrypt(""));
                    emoji.setBitmap(EmojiManager.loadBitmap(context, StringCipher.decrypt("") + item, emojiSize));
                    emojis.add(emoji);
                }
            }

            Collections.sort(emojis, new Comparator<Emoji>() {
                @Override
                public int compare(Emoji lhs, Emoji rhs) {
                    try {
                        if (lhs.getOrder() > rhs.getOrder()) {
                            return 1;
                        } else if (lhs.getOrder() == rhs.getOrder()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return -1;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        emojisLoading = false;
    }

    public static void loadRemoteCategories() {
        EmojiStore.loadEmojis(DrawApplication.getInstance(), new EmojiStore.EmojiListCallback() {
            @Override
            public void onLoaded(List<Emoji> emojis) {
                EmojiCategory category = new EmojiCategory();
                category.setId(100);
                category.setName(StringCipher.decrypt(""));
                category.setColumns(4);
                category.setType(2);
                category.setEmojis(emojis);
                categories.add(category);
            }
        });
    }
}
