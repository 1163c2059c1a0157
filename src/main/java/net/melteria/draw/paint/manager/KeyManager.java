package net.melteria.draw.paint.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.paint.model.KeyFuncs;

/**
 * Keyboard shortcuts of the canvas: which keys run which function, the keys held down now, and the
 * user's settings, kept in the app's preferences.
 */
public class KeyManager {
    /** Functions a shortcut can run. */
    public enum KeyFuncID {
        UNDO, REDO, BRUSH, ERASER, PICK_COLOR, ZOOM_IN, ZOOM_OUT, HIDE_PANELS, SAVE
    }

    private static final String PREFS = "paint_key_funcs";
    private static final String KEY_FUNCS = "key_funcs";
    private static final int MAX_KEY_COUNT = 3;
    /**
     * Created lazily under the class lock. pressedKeys and keyFuncs are not guarded by that lock.
     */
    private static KeyManager instance;

    /**
     * Keeps keys in press order and holds a key once, however often it repeats.
     */
    private final Set<Integer> pressedKeys = new LinkedHashSet<>();
    private KeyFuncs keyFuncs;

    public static synchronized KeyManager getInstance() {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return DrawApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The shortcuts, read from the preferences once; each function starts without keys. */
    public KeyFuncs getKeyFuncs() {
        if (keyFuncs == null) {
            String json = prefs().getString(KEY_FUNCS, null);
            keyFuncs = json == null ? null : new Gson().fromJson(json, KeyFuncs.class);
            // A stored value that parses to null or has no function list is replaced by defaults.
            // The defaults are not stored until saveKeyFunc.
            if (keyFuncs == null || keyFuncs.getAllKeyFunc() == null) {
                keyFuncs = new KeyFuncs();
                ArrayList<KeyFuncs.KeyFunc> funcs = new ArrayList<>();
                for (KeyFuncID id : KeyFuncID.values()) {
                    KeyFuncs.KeyFunc func = new KeyFuncs.KeyFunc();
                    func.setFunc(new KeyFuncs.Func(id, id.name()));
                    func.setKey(new ArrayList<KeyFuncs.Key>());
                    funcs.add(func);
                }
                keyFuncs.setAllKeyFunc(funcs);
            }
        }
        return keyFuncs;
    }

    /** Gives the function its new keys. */
    public void updateKeyFunc(KeyFuncs.KeyFunc changed) {
        for (KeyFuncs.KeyFunc func : getKeyFuncs().getAllKeyFunc()) {
            if (func.getFunc().getFuncId() == changed.getFunc().getFuncId()) {
                // Copies the list, so later edits to changed do not alter the kept shortcut.
                func.setKey(new ArrayList<>(changed.getKey()));
            }
        }
    }

    /** Stores all shortcuts (after updateKeyFunc). */
    public void saveKeyFunc(KeyFuncs.KeyFunc changed) {
        updateKeyFunc(changed);
        // Writes every function's shortcuts, not only the changed one. apply() saves in the
        // background.
        prefs().edit().putString(KEY_FUNCS, new Gson().toJson(getKeyFuncs())).apply();
    }

    /** Keys that can be part of a shortcut: not the system's navigation keys. */
    public boolean isSupportedKey(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_POWER
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_UNKNOWN;
    }

    /** The key with its printable name. */
    public KeyFuncs.Key findKey(int keyCode) {
        String name = KeyEvent.keyCodeToString(keyCode);
        // "KEYCODE_A" becomes "A". Text without that prefix is kept as returned.
        if (name.startsWith("KEYCODE_")) {
            name = name.substring("KEYCODE_".length());
        }
        return new KeyFuncs.Key(keyCode, name);
    }

    public boolean isKeyEnabled(int keyCode) {
        // Back is always refused.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    public int getMaxKeyCount() {
        // The largest number of keys in one shortcut. It is not checked in this class.
        return MAX_KEY_COUNT;
    }

    public void pressKey(int keyCode) {
        pressedKeys.add(keyCode);
    }

    public void releaseKey(int keyCode) {
        pressedKeys.remove(keyCode);
    }

    public Set<Integer> getPressedKeys() {
        return pressedKeys;
    }

    public void clearPressedKeys() {
        pressedKeys.clear();
    }

    /** A shortcut is free when no other function already has the same keys. */
    public boolean isKeyFuncAvailable(KeyFuncs.KeyFunc candidate) {
        if (candidate.getKey().isEmpty()) {
            // An empty shortcut never conflicts, so any number of functions can be left without
            // keys.
            return true;
        }
        for (KeyFuncs.KeyFunc func : getKeyFuncs().getAllKeyFunc()) {
            // The candidate's own function is skipped, so saving its current keys again is
            // allowed.
            if (func.getFunc().getFuncId() != candidate.getFunc().getFuncId() && func.equals(candidate.getKey())) {
                return false;
            }
        }
        return true;
    }
}
