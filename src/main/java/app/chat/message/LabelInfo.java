package app.chat.message;

public class LabelInfo {
    private String title;
    private String name;
    private String link;
    private String note;

    private String iconUrl;
    private boolean checked;
    private int position;

    public LabelInfo(String name, String title, String iconUrl, String link, String note, boolean checked, int position) {
        this.name = name;
        this.title = title;
        this.iconUrl = iconUrl;
        this.link = link;
        this.note = note;
        this.checked = checked;
        this.position = position;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public int getPosition() {
        return position;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


}
