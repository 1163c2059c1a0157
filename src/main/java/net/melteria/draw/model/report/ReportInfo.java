/*
 * Jackson model for a report whose only property is reasonType. Unknown JSON keys are skipped at
 * every level instead of failing the parse.
 */
package net.melteria.draw.model.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportInfo {
    private ReasonTypeModel reasonType;

    public ReasonTypeModel getReasonType() {
        return reasonType;
    }

    public void setReasonType(ReasonTypeModel reasonType) {
        this.reasonType = reasonType;
    }

    /**
     * Declares no properties, so with ignoreUnknown any JSON object maps to an empty instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
   public static class ReasonTypeModel{
   }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ViolationTypeModel{
    }



}
