package net.melteria.draw.model.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadDraftResult extends ResultBase {
    private int draftId;

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }
}
