/*
 * Holds one action's number, a copied bounds rectangle and an optional protobuf Any payload, and
 * derives storage names by appending constant strings to the number. The count-taking name methods
 * store how many pre and after names exist. The no-argument versions rebuild the same array from
 * that stored count and return null until a count of at least 1 has been given.
 */
package net.melteria.draw.paint.model;

import android.graphics.Rect;

import com.google.protobuf.Any;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import app.crypto.StringCipher;

public class ActionFragment {
    private int number;
    private Rect rect = new Rect();
    private int preDataCount = 0;
    private int afterDataCount = 0;
    private Any action;
    private String photoFileName;
    public int transferNumber;
    public boolean hasDelete = false;
    public int redoUndoType = 0;
    public AtomicLong cacheSize = new AtomicLong(0);

    /**
     * Copies rect's values into this object's own Rect, so later changes to the caller's rect have
     * no effect; a null rect leaves all four edges at 0.
     */
    public ActionFragment(Rect rect, int number, Any action){
        if(rect!=null){
            this.rect.set(rect);
        }
        this.number=number;
        this.action=action;
    }

    public ActionFragment(Rect rect, int number){
        this(rect, number, null);
    }

    public Any getAction() {
        return action;
    }

    public String getAfterDataName() {
        return number + StringCipher.decrypt("L1FAAAAE");
    }

    public String[] getAfterDataNames(int count){
        // The count is stored before the array is made, so a negative count still overwrites it
        // before NegativeArraySizeException is thrown.
        afterDataCount = count;
        String[] names = new String[count];
        for(int i = 0; i < count; i++){
            names[i] = number + StringCipher.decrypt("XQ==") + i + StringCipher.decrypt("L1FAAAAE");
        }
        return names;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Creates a random UUID name on the first call and returns that same name afterwards;
     * getPhotoFileName returns null until this has run.
     */
    public String getPhotoDataName() {
        if(photoFileName==null)
            photoFileName=UUID.randomUUID().toString();
        return photoFileName;
    }

    public String getPhotoFileName(){
        return photoFileName;
    }

    public String getPreDataName() {
        return number + StringCipher.decrypt("XgUPEA==");
    }

    public String[] getPreDataNames(int count){
        preDataCount = count;
        String[] names = new String[count];
        for(int i = 0; i < count; i++){
            names[i] = number + StringCipher.decrypt("XQ==") + i + StringCipher.decrypt("XgUPEA==");
        }
        return names;
    }

    /**
     * Returns the held Rect itself, so changes made by the caller alter this fragment's bounds.
     */
    public Rect getRect() {
        return rect;
    }

    public void setAction(Any action) {
        this.action = action;
    }
    public String[] getAfterDataNames(){
        if(afterDataCount<1)
            return null;
        String[] names = new String[afterDataCount];
        for(int i = 0; i < afterDataCount; i++){
            names[i] = number + StringCipher.decrypt("XQ==") + i + StringCipher.decrypt("L1FAAAAE");
        }
        return names;
    }

    public String[] getPreDataNames(){
        if(preDataCount<1)
            return null;
        String[] names = new String[preDataCount];
        for(int i = 0; i < preDataCount; i++){
            names[i] = number + StringCipher.decrypt("XQ==") + i + StringCipher.decrypt("XgUPEA==");
        }
        return names;
    }
}
