package net.melteria.draw.model.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomThemeConfig {

    private Color color;
    private int id;
    private Image image;
    private Other other;
    private String themeName;
    private String themeTag;

    public Color getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public Other getOther() {
        return other;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeTag() {
        return themeTag;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setOther(Other other) {
        this.other = other;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemeTag(String themeTag) {
        this.themeTag = themeTag;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Other {

        private String status_bar_style;

        public String getStatus_bar_style() {
            return status_bar_style;
        }

        public void setStatus_bar_style(String status_bar_style) {
            this.status_bar_style = status_bar_style;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Image {

        private String mine_bg;
        private String mine_bg_pad;
        private String nav_bar_bg;
        private String nav_bar_bg_pad;
        private String tab_home;
        private String tab_home_selected;
        private String tab_message;
        private String tab_message_selected;
        private String tab_more;
        private String tab_more_selected;
        private String tab_paint;
        private String tab_search;
        private String tab_search_selected;
        private String tabbar_bg;
        private String tabbar_bg_pad;

        public String getMine_bg() {
            return mine_bg;
        }

        public String getMine_bg_pad() {
            return mine_bg_pad;
        }

        public String getNav_bar_bg() {
            return nav_bar_bg;
        }

        public String getNav_bar_bg_pad() {
            return nav_bar_bg_pad;
        }

        public String getTab_home() {
            return tab_home;
        }

        public String getTab_home_selected() {
            return tab_home_selected;
        }

        public String getTab_message() {
            return tab_message;
        }

        public String getTab_message_selected() {
            return tab_message_selected;
        }

        public String getTab_more() {
            return tab_more;
        }

        public String getTab_more_selected() {
            return tab_more_selected;
        }

        public String getTab_paint() {
            return tab_paint;
        }

        public String getTab_search() {
            return tab_search;
        }

        public String getTab_search_selected() {
            return tab_search_selected;
        }

        public String getTabbar_bg() {
            return tabbar_bg;
        }

        public String getTabbar_bg_pad() {
            return tabbar_bg_pad;
        }

        public void setMine_bg(String mine_bg) {
            this.mine_bg = mine_bg;
        }

        public void setMine_bg_pad(String mine_bg_pad) {
            this.mine_bg_pad = mine_bg_pad;
        }

        public void setNav_bar_bg(String nav_bar_bg) {
            this.nav_bar_bg = nav_bar_bg;
        }

        public void setNav_bar_bg_pad(String nav_bar_bg_pad) {
            this.nav_bar_bg_pad = nav_bar_bg_pad;
        }

        public void setTab_home(String tab_home) {
            this.tab_home = tab_home;
        }

        public void setTab_home_selected(String tab_home_selected) {
            this.tab_home_selected = tab_home_selected;
        }

        public void setTab_message(String tab_message) {
            this.tab_message = tab_message;
        }

        public void setTab_message_selected(String tab_message_selected) {
            this.tab_message_selected = tab_message_selected;
        }

        public void setTab_more(String tab_more) {
            this.tab_more = tab_more;
        }

        public void setTab_more_selected(String tab_more_selected) {
            this.tab_more_selected = tab_more_selected;
        }

        public void setTab_paint(String tab_paint) {
            this.tab_paint = tab_paint;
        }

        public void setTab_search(String tab_search) {
            this.tab_search = tab_search;
        }

        public void setTab_search_selected(String tab_search_selected) {
            this.tab_search_selected = tab_search_selected;
        }

        public void setTabbar_bg(String tabbar_bg) {
            this.tabbar_bg = tabbar_bg;
        }

        public void setTabbar_bg_pad(String tabbar_bg_pad) {
            this.tabbar_bg_pad = tabbar_bg_pad;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Color {

        private String common_button_background_color;
        private String mine_bg_color;
        private String mine_text_color;
        private String nav_bar_bg_color;
        private String nav_bar_button_background_color;
        private String nav_bar_button_background_selected_color;
        private String nav_bar_button_text_color;
        private String nav_bar_button_text_selected_color;
        private String nav_bar_icon_color;
        private String nav_bar_text_color;
        private String nav_bar_title_func_selected_color;
        private String nav_bar_title_indicator_color;
        private String nav_bar_title_selected_color;
        private String nav_bar_title_unselected_color;
        private String tabbar_text_selected_color;
        private String tabbar_text_unselected_color;

        public String getCommon_button_background_color() {
            return common_button_background_color;
        }

        public String getMine_bg_color() {
            return mine_bg_color;
        }

        public String getMine_text_color() {
            return mine_text_color;
        }

        public String getNav_bar_bg_color() {
            return nav_bar_bg_color;
        }

        public String getNav_bar_button_background_color() {
            return nav_bar_button_background_color;
        }

        public String getNav_bar_button_background_selected_color() {
            return nav_bar_button_background_selected_color;
        }

        public String getNav_bar_button_text_color() {
            return nav_bar_button_text_color;
        }

        public String getNav_bar_button_text_selected_color() {
            return nav_bar_button_text_selected_color;
        }

        public String getNav_bar_icon_color() {
            return nav_bar_icon_color;
        }

        public String getNav_bar_text_color() {
            return nav_bar_text_color;
        }

        public String getNav_bar_title_func_selected_color() {
            return nav_bar_title_func_selected_color;
        }

        public String getNav_bar_title_indicator_color() {
            return nav_bar_title_indicator_color;
        }

        public String getNav_bar_title_selected_color() {
            return nav_bar_title_selected_color;
        }

        public String getNav_bar_title_unselected_color() {
            return nav_bar_title_unselected_color;
        }

        public String getTabbar_text_selected_color() {
            return tabbar_text_selected_color;
        }

        public String getTabbar_text_unselected_color() {
            return tabbar_text_unselected_color;
        }

        public void setCommon_button_background_color(String common_button_background_color) {
            this.common_button_background_color = common_button_background_color;
        }

        public void setMine_bg_color(String mine_bg_color) {
            this.mine_bg_color = mine_bg_color;
        }

        public void setMine_text_color(String mine_text_color) {
            this.mine_text_color = mine_text_color;
        }

        public void setNav_bar_bg_color(String nav_bar_bg_color) {
            this.nav_bar_bg_color = nav_bar_bg_color;
        }

        public void setNav_bar_button_background_color(String nav_bar_button_background_color) {
            this.nav_bar_button_background_color = nav_bar_button_background_color;
        }

        public void setNav_bar_button_background_selected_color(String nav_bar_button_background_selected_color) {
            this.nav_bar_button_background_selected_color = nav_bar_button_background_selected_color;
        }

        public void setNav_bar_button_text_color(String nav_bar_button_text_color) {
            this.nav_bar_button_text_color = nav_bar_button_text_color;
        }

        public void setNav_bar_button_text_selected_color(String nav_bar_button_text_selected_color) {
            this.nav_bar_button_text_selected_color = nav_bar_button_text_selected_color;
        }

        public void setNav_bar_icon_color(String nav_bar_icon_color) {
            this.nav_bar_icon_color = nav_bar_icon_color;
        }

        public void setNav_bar_text_color(String nav_bar_text_color) {
            this.nav_bar_text_color = nav_bar_text_color;
        }

        public void setNav_bar_title_func_selected_color(String nav_bar_title_func_selected_color) {
            this.nav_bar_title_func_selected_color = nav_bar_title_func_selected_color;
        }

        public void setNav_bar_title_indicator_color(String nav_bar_title_indicator_color) {
            this.nav_bar_title_indicator_color = nav_bar_title_indicator_color;
        }

        public void setNav_bar_title_selected_color(String nav_bar_title_selected_color) {
            this.nav_bar_title_selected_color = nav_bar_title_selected_color;
        }

        public void setNav_bar_title_unselected_color(String nav_bar_title_unselected_color) {
            this.nav_bar_title_unselected_color = nav_bar_title_unselected_color;
        }

        public void setTabbar_text_selected_color(String tabbar_text_selected_color) {
            this.tabbar_text_selected_color = tabbar_text_selected_color;
        }

        public void setTabbar_text_unselected_color(String tabbar_text_unselected_color) {
            this.tabbar_text_unselected_color = tabbar_text_unselected_color;
        }
    }
}
