package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The opening screen picture (landscape and portrait), whether the logo shows over it, and the
 * dates it is shown between.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenScreenModel {

    private String hImgUrl;
    private String vImgUrl;
    private boolean showLogo;
    private TimeInfo timeInfo;

    public String gethImgUrl() {
        return hImgUrl;
    }

    public void sethImgUrl(String hImgUrl) {
        this.hImgUrl = hImgUrl;
    }

    public String getvImgUrl() {
        return vImgUrl;
    }

    public void setvImgUrl(String vImgUrl) {
        this.vImgUrl = vImgUrl;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TimeInfo {
        private String startDate;
        private String endDate;

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
