/*
 * Jackson-bound table of shortcut bindings: a version number and a list of KeyFunc entries, each
 * pairing a Func (an id from KeyManager.KeyFuncID plus a display name) with the keys that trigger
 * it. KeyFunc can sort its keys so that three specific codes lead, compare its key set against
 * another list regardless of order, and render its keys as one display string. Unknown JSON
 * properties are ignored on every class here, so extra fields in stored data do not break parsing.
 */
package net.melteria.draw.paint.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.melteria.draw.R;
import net.melteria.draw.paint.manager.KeyManager;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyFuncs {
    public ArrayList<KeyFunc> getAllKeyFunc() {
        return allKeyFunc;
    }

    public int getVer() {
        return ver;
    }

    public void setAllKeyFunc(ArrayList<KeyFunc> allKeyFunc) {
        this.allKeyFunc = allKeyFunc;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KeyFunc {
        public Func getFunc() {
            return func;
        }

        public ArrayList<Key> getKey() {
            return key;
        }

        public void setFunc(Func func) {
            this.func = func;
        }

        public void setKey(ArrayList<Key> key) {
            this.key = key;
        }

        /**
         * Sorts the key list in place with the comparator below, so later calls to getKeysName
         * list the keys in that order.
         */
        public void sortKey() {
            Collections.sort(key, comparator);
        }



        /**
         * Ranks keys by code, highest first, after lifting 113 to 3000, 59 to 2000 and 57 to 1000,
         * so ahead of any code below 1000 those three come in the order 113, 59, 57. Example:
         * codes [30, 59, 113, 40] are compared as [30, 2000, 3000, 40] and sort to 113, 59, 40,
         * 30.
         */
        private static Comparator<Key> comparator = new Comparator<Key>() {
            @Override
            public int compare(Key o1, Key o2) {
                int code1 = o1.getKeyCode();
                int code2 = o2.getKeyCode();

                if (code1 == 113) { //如果是ctrl就放最前面
                    code1 = 3000;
                }else if (code1 == 59) {
                    code1 = 2000;
                }else if (code1 == 57) {
                    code1 = 1000;
                }

                if (code2 == 113) { //如果是ctrl就放最前面
                    code2 = 3000;
                }else if (code2 == 59) {
                    code2 = 2000;
                }else if (code2 == 57) {
                    code2 = 1000;
                }

                if (code1 == code2) {
                    return 0;
                }else {
                    return code1 > code2 ? -1 : 1;
                }
            }
        };
        private Func func;
        private ArrayList<Key> key;

        /**
         * An overload taking a key list, not an override of Object.equals. Returns false when
         * either list is null or the sizes differ, then requires each of this entry's key codes to
         * appear somewhere in the other list, so order is ignored: [113, 30] matches [30, 113].
         * Key names are not compared.
         */
        public boolean equals(ArrayList<Key> key) {
            if (key == null || this.key == null) {
                return false;
            }

            if (key.size() != this.key.size()) {
                return false;
            }

            for (Key ownKey : this.key) {
                boolean find = false;
                for (Key otherKey : key) {
                    if (otherKey.getKeyCode() == ownKey.getKeyCode()) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return false;
                }
            }
            return true;
        }

        /**
         * With no keys, returns the click_setting string when funcId is 0 and not_setting for any
         * other id. Otherwise joins the key names in list order with the decrypted separator
         * between neighbours but not after the last, so two keys give name1, separator, name2.
         */
        public String getKeysName(int funcId){
            if (key.isEmpty()) {
                return ResourceHelper.getString(funcId == 0 ? R.string.click_setting : R.string.not_setting);
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < key.size(); i++) {
                builder.append(key.get(i).getKeyName());
                if (i != key.size() - 1) {
                    builder.append(StringCipher.decrypt("UEpO"));
                }
            }
            return builder.toString();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Func {
        /**
         * The no-argument constructor lets Jackson create an instance before filling it through
         * the setters.
         */
        public Func() {
        }

        public Func(KeyManager.KeyFuncID funcId, String funcName) {
            this.funcId = funcId;
            this.funcName = funcName;
        }

        private KeyManager.KeyFuncID funcId;
        private String funcName;

        public KeyManager.KeyFuncID getFuncId() {
            return funcId;
        }

        public String getFuncName() {
            return funcName;
        }

        public void setFuncId(KeyManager.KeyFuncID funcId) {
            this.funcId = funcId;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Key {
        public Key() {
        }

        public Key(int keyCode, String keyName) {
            this.keyCode = keyCode;
            this.keyName = keyName;
        }

        private int keyCode;
        private String keyName;

        public int getKeyCode() {
            return keyCode;
        }

        public String getKeyName() {
            return keyName;
        }

        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }
    }

    private ArrayList<KeyFunc> allKeyFunc;
    private int ver;


}
