/*
 * Loads the comment face catalogue from a JSON asset and shares it through one lazily created
 * instance. load() reads the whole asset into a byte array, decodes it with a charset name from
 * StringCipher, and parses it with JsonUtils into CommentFaceModel objects. It then builds a map
 * from each model's emoji path to the names of its items. Every getter calls load() first, so a
 * failed or empty read is retried on the next access, while a filled list and map are reused.
 */
package net.melteria.draw.comment;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.crypto.StringCipher;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.model.CommentFaceModel;
import net.melteria.draw.utils.JsonUtils;

public class CommentFaceLoader {

    private static CommentFaceLoader instance;
    private ArrayList<CommentFaceModel> faceList;
    private HashMap<String, ArrayList<String>> faceNameMap = new HashMap<>();

    public static CommentFaceLoader getInstance() {
        if (instance == null) {
            synchronized (CommentFaceLoader.class) {
                if (instance == null) {
                    instance = new CommentFaceLoader();
                }
            }
        }
        return instance;
    }

    private CommentFaceLoader() {
        load();
    }

    public ArrayList<CommentFaceModel> getFaceList() {
        load();
        return faceList;
    }

    public HashMap<String, ArrayList<String>> getFaceNameMap() {
        load();
        return faceNameMap;
    }

    public void load() {
        // Reads only while the list is null or empty. An IOException is only printed and leaves
        // faceList unchanged, so the next getter call tries again.
        if (faceList == null || faceList.size() == 0) {
            AssetManager assetManager = DrawApplication.getInstance().getAssets();
            try {
                InputStream inputStream = assetManager.open(StringCipher.decrypt("Ew4DCQQeFTYLGQ4aGV4LHQsP"));
                int lenght = inputStream.available();
                byte[] buffer = new byte[lenght]; //创建byte数组用于读取inputStream中的数据
                inputStream.read(buffer); //将ipnutstream中的内容读入到buffer中
                inputStream.close(); //close数据流
                String json = new String(buffer, StringCipher.decrypt("JTUoSVk="));

                faceList = JsonUtils.parseList(json, CommentFaceModel.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The map is filled once, the first time a non-empty list exists, and is not rebuilt
        // afterwards.
        if (faceList != null && faceList.size() > 0 && faceNameMap.size() == 0) {
            for (CommentFaceModel faceModel : faceList) {
                ArrayList<String> list = new ArrayList<>();
                for (CommentFaceModel.FaceItem item : faceModel.getEmojiList()) {
                    list.add(item.getName());
                }
                // Keys are emoji paths. If two models share a path, the later one in list order
                // replaces the earlier entry.
                faceNameMap.put(faceModel.getEmojiPath(), list);
            }
        }
    }
}
