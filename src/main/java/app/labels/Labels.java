/*
 * Maps numeric levels and counts to display strings, each produced by StringCipher.decrypt on a
 * fixed encoded constant at call time. getLabel() gives one label for each level from 1 to 15.
 * getLabelForState() picks between two variants for most levels based on a state code, and
 * getCountLabel() covers counts 1 to 4. Levels outside the range yield an empty string, while
 * counts outside the range fall back to the label for 4.
 */
package app.labels;

import app.crypto.StringCipher;

public class Labels {

    /**
     * Levels outside 1 to 15, including 0 and negatives, return an empty string instead of
     * throwing.
     */
    public static String getLabel(int level) {
        switch (level) {
            case 1:
                return StringCipher.decrypt("lNn9ge3KhdTykfLx");
            case 2:
                return StringCipher.decrypt("l/XVjcPohO/rkNzslePg");
            case 3:
                return StringCipher.decrypt("ltXVgevYh+X/kunolfbkitn9lfLo");
            case 4:
                return StringCipher.decrypt("leTdgtLYiMjbkNzslePg");
            case 5:
                return StringCipher.decrypt("lvHyg9XShdTykfLx");
            case 6:
                return StringCipher.decrypt("lNnEgNvKhdHVncDFlfrJiOTg");
            case 7:
                return StringCipher.decrypt("lNnEgNvKhdHVncDFlM39i/fg");
            case 8:
                return StringCipher.decrypt("mM7Qg8n7hdHlkNzslePg");
            case 9:
                return StringCipher.decrypt("lun/g/v0hOH1kNzs");
            case 10:
                return StringCipher.decrypt("mM7qjM/KhOH5nMDYl+rlitn9lfLo");
            case 11:
                return StringCipher.decrypt("mM7qjM/KhPLwkcX9lfj2hsXJl/vtisn9lePx");
            case 12:
                return StringCipher.decrypt("l/XVjfr2hO/rkNzslePg");
            case 13:
                return StringCipher.decrypt("mODkgcXZhOHokNvblM39i/fg");
            case 14:
                return StringCipher.decrypt("luj9gen2hOfoke7ClM39i/fg");
            case 15:
                return StringCipher.decrypt("lNzygfLxh+D9ken2");
            default:
                return "";
        }
    }

    /**
     * Levels 1 to 9 return the first variant only when state is 1, and the second for every other
     * state value. Levels 10 and 11 also accept state 3 for the first variant, and levels 12 to 15
     * ignore state entirely. Levels outside 1 to 15 return an empty string, as in getLabel().
     */
    public static String getLabelForState(int level, int state) {
        switch (level) {
            case 1:
                if (state == 1) {
                    return StringCipher.decrypt("lNn9ge3KhdTykfLxlfj2hsXJ");
                } else {
                    return StringCipher.decrypt("lNn9ge3KhdTykfLxmN/HiOfk");
                }
            case 2:
                if (state == 1) {
                    return StringCipher.decrypt("l/XVjcPohO/rkNzslePgi+z2mMDB");
                } else {
                    return StringCipher.decrypt("l/XVjcPohO/rkNzslePghsvHluLs");
                }
            case 3:
                if (state == 1) {
                    return StringCipher.decrypt("ltXVgevYh+X/kunolfbkitn9lfLoi/z2mNHY");
                } else {
                    return StringCipher.decrypt("ltXVgevYh+X/kunolfbkitn9lfLohtvHlvP1");
                }
            case 4:
                if (state == 1) {
                    return StringCipher.decrypt("leTdgtLYiMjbkNzslePgi+z2mMDB");
                } else {
                    return StringCipher.decrypt("leTdgtLYiMjbkNzslePghsvHluLs");
                }
            case 5:
                if (state == 1) {
                    return StringCipher.decrypt("lvHyg9XShdTykfLxlfj2hsXJ");
                } else {
                    return StringCipher.decrypt("lvHyg9XShdTykfLxmN/HiOfk");
                }
            case 6:
                if (state == 1) {
                    return StringCipher.decrypt("lNnEgNvKhdHVncDFlfrJiOTglen+htXJ");
                } else {
                    return StringCipher.decrypt("lNnEgNvKhdHVncDFlfrJiOTgmM7PiPfk");
                }
            case 7:
                if (state == 1) {
                    return StringCipher.decrypt("lNnEgNvKhdHVncDFlM39i/fglen+htXJ");
                } else {
                    return StringCipher.decrypt("lNnEgNvKhdHVncDFlM39i/fgmM7PiPfk");
                }
            case 8:
                if (state == 1) {
                    return StringCipher.decrypt("mM7Qg8n7hdHlkNzslePgi+z2mMDB");
                } else {
                    return StringCipher.decrypt("mM7Qg8n7hdHlkNzslePghsvHluLs");
                }
            case 9:
                if (state == 1) {
                    return StringCipher.decrypt("lun/g/v0hOH1kNzslfj2hsXJ");
                } else {
                    return StringCipher.decrypt("lun/g/v0hOH1kNzsmN/HiOfk");
                }
            case 10:
                // For levels 10 and 11 the first variant is the same encoded string that
                // getLabel() returns for that level, so states 1 and 3 match the plain label.
                if (state == 1 || state == 3) {
                    return StringCipher.decrypt("mM7qjM/KhOH5nMDYl+rlitn9lfLo");
                } else {
                    return StringCipher.decrypt("mM7qjM/KhOH5nMDYl+rlitn9lfLohtvHlvP1");
                }
            case 11:
                if (state == 1 || state == 3) {
                    return StringCipher.decrypt("mM7qjM/KhPLwkcX9lfj2hsXJl/vtisn9lePx");
                } else {
                    return StringCipher.decrypt("mM7qjM/KhPLwkcX9lfj2hsXJl/vtisn9lePxicHCh/Pk");
                }
            case 12:
                // Returns a single label whatever the state; its encoded string differs from the
                // one getLabel(12) uses.
                return StringCipher.decrypt("l/XVjfr2hO/rkNzslePghsvHluLs");
            case 13:
                return StringCipher.decrypt("mODkgcXZhOHokNvblM39i/fgmM7PiPfk");
            case 14:
                return StringCipher.decrypt("luj9gen2hOfoke7ClM39i/fgmM7PiPfk");
            case 15:
                // Uses the same encoded string as getLabel(15), so both methods agree for this
                // level.
                return StringCipher.decrypt("lNzygfLxh+D9ken2");
            default:
                return "";
        }
    }

    /**
     * Counts 1, 2 and 3 have their own labels. Count 4 and every other value, including 0,
     * negatives and anything above 4, share one label.
     */
    public static String getCountLabel(int count) {
        switch (count) {
            case 1:
                return StringCipher.decrypt("len5jMDY");
            case 2:
                return StringCipher.decrypt("mM7IguL1iMjb");
            case 3:
                return StringCipher.decrypt("ltfmguDf");
            case 4:
                return StringCipher.decrypt("leTYgNrm");
            // The default repeats the string for case 4, so an unexpected count never yields empty
            // text.
            default:
                return StringCipher.decrypt("leTYgNrm");
        }
    }

}
