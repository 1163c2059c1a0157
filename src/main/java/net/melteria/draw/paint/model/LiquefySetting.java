/*
 * Jackson-bound settings holder with a map from Integer to LiquefySettingItem, a current item and
 * a width; unknown JSON properties are ignored.
 */
package net.melteria.draw.paint.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiquefySetting {
    public HashMap<Integer, LiquefySettingItem> getLiquefySettingItems() {
        return liquefySettingItems;
    }

    public void setCurType(LiquefySettingItem curType) {
        this.curType = curType;
    }

    public void setLiquefySettingItems(HashMap<Integer, LiquefySettingItem> liquefySettingItems) {
        this.liquefySettingItems = liquefySettingItems;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Nothing here keeps a map key equal to the type of the item stored under it.
     */
    HashMap<Integer, LiquefySettingItem> liquefySettingItems;
    /**
     * Held as its own reference: nothing here ties it to an entry of liquefySettingItems.
     */
    LiquefySettingItem curType;



    float width;

    public LiquefySettingItem getCurType() {
        return curType;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Pairs a float strength with an int type; both stay 0 when absent from the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LiquefySettingItem {
        public float getStrength() {
            return strength;
        }

        public int getType() {
            return type;
        }

        public void setStrength(float strength) {
            this.strength = strength;
        }

        public void setType(int type) {
            this.type = type;
        }

        float strength;
        int type;
    }

}
