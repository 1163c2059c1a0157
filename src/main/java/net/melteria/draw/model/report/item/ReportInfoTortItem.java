/*
 * Report item that adds two author-or-work text fields, two image lists and an int identity to
 * ReportInfoBaseItem. Unknown keys are ignored.
 */
package net.melteria.draw.model.report.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportInfoTortItem extends ReportInfoBaseItem {
    //作品链接或ID
    private String authorIdOrWorkLink;
    /**
     * A different property from authorIdOrWorkLink above. The JSON keys authorOrWorkLink and
     * authorIdOrWorkLink fill separate fields, and neither falls back to the other.
     */
    private String authorOrWorkLink;
    /**
     * Holds a list of strings and stays null when the key is absent.
     */
    private ArrayList<String> authorHomepage;
    private ArrayList<String> comparisonImages;
    /**
     * Int that defaults to 0, with no range enforced here.
     */
    private int identity;

    public ArrayList<String> getAuthorHomepage() {
        return authorHomepage;
    }

    public String getAuthorIdOrWorkLink() {
        return authorIdOrWorkLink;
    }

    public String getAuthorOrWorkLink() {
        return authorOrWorkLink;
    }

    public ArrayList<String> getComparisonImages() {
        return comparisonImages;
    }

    public int getIdentity() {
        return identity;
    }

    public void setAuthorHomepage(ArrayList<String> authorHomepage) {
        this.authorHomepage = authorHomepage;
    }

    public void setAuthorIdOrWorkLink(String authorIdOrWorkLink) {
        this.authorIdOrWorkLink = authorIdOrWorkLink;
    }

    public void setAuthorOrWorkLink(String authorOrWorkLink) {
        this.authorOrWorkLink = authorOrWorkLink;
    }

    public void setComparisonImages(ArrayList<String> comparisonImages) {
        this.comparisonImages = comparisonImages;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
