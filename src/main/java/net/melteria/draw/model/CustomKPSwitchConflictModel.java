/*
 * Pairs a click permission with the toast text that goes with it. Both fields are public and can
 * also be changed through the setters after construction.
 */
package net.melteria.draw.model;

public class CustomKPSwitchConflictModel {
        /**
         * 是否可点击
         */
        public boolean canClick;
        public String toastTips;

        /**
         * The only constructor, so both values must be supplied up front; there is no no-arg
         * constructor for reflection-based binding.
         */
        public CustomKPSwitchConflictModel(boolean clickable, String toastTips) {
            this.canClick = clickable;
            this.toastTips = toastTips;
        }

        public void setCanClick(boolean canClick) {
            this.canClick = canClick;
        }

        public void setToastTips(String toastTips) {
            this.toastTips = toastTips;
        }
    }
