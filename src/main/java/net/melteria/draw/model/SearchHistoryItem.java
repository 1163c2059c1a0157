package net.melteria.draw.model;

public class SearchHistoryItem {

    private String searchDate;

    private String searchText;

    public String getSearchDate() {
        return searchDate;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
