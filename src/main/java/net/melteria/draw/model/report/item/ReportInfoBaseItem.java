/*
 * Base Jackson model for the fields the report items share: free text, a list of evidence images,
 * a numeric violation type and violation user text. The item classes in this package extend it
 * with their own fields.
 */
package net.melteria.draw.model.report.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportInfoBaseItem {
   private String description;

   /**
    * Stays null when the JSON has no evidenceImages key. The getter returns the stored list
    * itself, so a caller that edits it changes this item.
    */
   private ArrayList<String> evidenceImages;

   /**
    * Defaults to 0 when the key is absent.
    */
   private int violationType;

   private String violationUserInfo;

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getEvidenceImages() {
        return evidenceImages;
    }

    public int getViolationType() {
        return violationType;
    }

    public String getViolationUserInfo() {
        return violationUserInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvidenceImages(ArrayList<String> evidenceImages) {
        this.evidenceImages = evidenceImages;
    }

    public void setViolationType(int violationType) {
        this.violationType = violationType;
    }

    public void setViolationUserInfo(String violationUserInfo) {
        this.violationUserInfo = violationUserInfo;
    }
}
