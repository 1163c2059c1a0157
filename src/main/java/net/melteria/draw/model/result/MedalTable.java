/*
 * Reads a medal table as groups of level items and fills incoming MedalBean records with data from
 * the shared table held by Dictionary. fillDataFromDic splits each bean's full id into a group
 * number and a level number, finds that group with getListByGroup, and copies the top-level flag
 * from the entry with the same id. getListByGroup reads Dictionary's table, not this instance's
 * groupItems, so the dictionary table must be loaded before beans are filled.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.common.Dictionary;
import net.melteria.draw.net.bean.MedalBean;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedalTable {
    private List<GroupItem> groupItems;

    public void fillDataFromDic(List<MedalBean> pMedalBeans){

        //填充group和level的信息,然后设置是否为最高等级
        for (MedalBean medalBean : pMedalBeans) {
            // The full id is split on a separator that is decrypted at runtime. The first part
            // becomes the group and the second the level; a part that is not a number makes
            // Integer.valueOf throw NumberFormatException.
            String[] fullIdArr = medalBean.getFullId().split(StringCipher.decrypt("LE8="));
            // An id with fewer than two parts leaves the bean's group and level unchanged, and the
            // lookup below then uses that earlier group.
            if (fullIdArr.length >= 2){
                medalBean.setGroup(Integer.valueOf(fullIdArr[0]));
                medalBean.setLevel(Integer.valueOf(fullIdArr[1]));
            }

            List<MedalBean> tmpLevelItems = getListByGroup(medalBean.getGroup());
            // A bean whose group is not in the dictionary keeps its current top-level flag.
            if (tmpLevelItems == null) continue;

            for (MedalBean tmpLevelItem : tmpLevelItems) {
                // Matching uses the exact full-id string. If several entries share one id, the
                // last match wins.
                if(tmpLevelItem.getFullId().equals(medalBean.getFullId())){
                    medalBean.setTopLevel(tmpLevelItem.isTopLevel());
                }
            }

        }


    }

    public List<GroupItem> getGroupItems() {
        return groupItems;
    }

    public List<MedalBean> getListByGroup(int group){

        for (GroupItem groupListItem : Dictionary.Companion.getMedalTable().getGroupItems()) {
            // A group is identified by the group number of its first level item, so every group
            // needs at least one item; an empty list throws IndexOutOfBoundsException here.
            if(groupListItem.getLevelItems().get(0).getGroup() == group){
                return groupListItem.getLevelItems();
            }
        }

        // null means no group has that number; callers check for it before iterating.
        return null;
    }

    public void setGroupItems(List<GroupItem> groupItems) {
        this.groupItems = groupItems;
    }

    public static class GroupItem{

        private List<MedalBean> levelItems;

        private boolean hideIfNotGetted;

        public List<MedalBean> getLevelItems() {
            return levelItems;
        }

        public boolean isHideIfNotGetted() {
            return hideIfNotGetted;
        }

        public void setHideIfNotGetted(boolean hideIfNotGetted) {
            this.hideIfNotGetted = hideIfNotGetted;
        }

        public void setLevelItems(List<MedalBean> levelItems) {
            this.levelItems = levelItems;
        }
    }
}
