/*
 * Maps a report reason code to its localized name through a switch over string resources, then
 * reads the text with ResourceHelper; codes without a case return an empty string and never touch
 * resources.
 */
package net.melteria.draw.utils;

import net.melteria.draw.R;

/**
 * The name of a report reason, by the reason code the report screen's choices carry
 * (1 ... 16), as shown on the reason screen's title.
 */
public final class ReportTypeNames {

    private ReportTypeNames() {
    }

    /**
     * Only codes 1 to 7 and 10 to 16 have a name, so 8, 9, 0, negatives and anything above 16
     * reach the default and return "", which leaves the title blank rather than throwing.
     */
    public static String getTypeName(int reasonType) {
        int res;
        switch (reasonType) {
            case 1: res = R.string.report_reason_1; break;
            case 2: res = R.string.report_reason_2; break;
            case 3: res = R.string.report_reason_3; break;
            case 4: res = R.string.report_reason_4; break;
            case 5: res = R.string.report_reason_5; break;
            case 6: res = R.string.report_reason_6; break;
            case 7: res = R.string.report_reason_7; break;
            case 10: res = R.string.report_reason_10; break;
            case 11: res = R.string.report_reason_11; break;
            case 12: res = R.string.report_reason_12; break;
            case 13: res = R.string.report_reason_13; break;
            case 14: res = R.string.report_reason_14; break;
            case 15: res = R.string.report_reason_15; break;
            case 16: res = R.string.report_reason_16; break;
            default: return "";
        }
        return ResourceHelper.getString(res);
    }
}
