/*
 * Report item for the defraud case. It extends ReportInfoBaseItem with two int fields, a text
 * field for an author id or work link, and five separate image lists. Each list is its own
 * property, so a JSON key maps to exactly one of them, and any list left out of the JSON stays
 * null.
 */
package net.melteria.draw.model.report.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportInfoDefraudItem extends ReportInfoBaseItem {
    /**
     * Plain int, not boolean: a missing key leaves 0, and the code puts no range on the value.
     */
    private int allowProvideId;
    private String authorIdOrWorkLink;
    /**
     * The getters return the stored list references, so changes a caller makes are visible through
     * this item.
     */
    private ArrayList<String> communicateImages;
    private ArrayList<String> deliverImages;
    /**
     * Also an int that defaults to 0 when absent. ReportInfoTortItem has a field with the same
     * name and type.
     */
    private int identity;
    private ArrayList<String> noResponseImages;
    private ArrayList<String> paymentDetailImages;
    private ArrayList<String> publishImages;

    public int getAllowProvideId() {
        return allowProvideId;
    }

    public String getAuthorIdOrWorkLink() {
        return authorIdOrWorkLink;
    }

    public ArrayList<String> getCommunicateImages() {
        return communicateImages;
    }

    public ArrayList<String> getDeliverImages() {
        return deliverImages;
    }

    public int getIdentity() {
        return identity;
    }

    public ArrayList<String> getNoResponseImages() {
        return noResponseImages;
    }

    public ArrayList<String> getPaymentDetailImages() {
        return paymentDetailImages;
    }

    public ArrayList<String> getPublishImages() {
        return publishImages;
    }

    public void setAllowProvideId(int allowProvideId) {
        this.allowProvideId = allowProvideId;
    }

    public void setAuthorIdOrWorkLink(String authorIdOrWorkLink) {
        this.authorIdOrWorkLink = authorIdOrWorkLink;
    }

    public void setCommunicateImages(ArrayList<String> communicateImages) {
        this.communicateImages = communicateImages;
    }

    public void setDeliverImages(ArrayList<String> deliverImages) {
        this.deliverImages = deliverImages;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setNoResponseImages(ArrayList<String> noResponseImages) {
        this.noResponseImages = noResponseImages;
    }

    public void setPaymentDetailImages(ArrayList<String> paymentDetailImages) {
        this.paymentDetailImages = paymentDetailImages;
    }

    public void setPublishImages(ArrayList<String> publishImages) {
        this.publishImages = publishImages;
    }
}
