/*
 * Mutable holder for a title and a subtitle string; both stay null until their setters are called.
 */
package app.label;

public class LabelPair {
  private String title, subtitle;

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }
}
