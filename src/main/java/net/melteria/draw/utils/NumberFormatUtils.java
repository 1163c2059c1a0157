package net.melteria.draw.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import app.crypto.StringCipher;

public class NumberFormatUtils {

    public static String formatTenThousands(int number) {
        if (number <= 9999) {
            return String.valueOf(number);
        }
        DecimalFormat formatter = new DecimalFormat(StringCipher.decrypt("QE9e"));
        formatter.setMaximumFractionDigits(1);
        formatter.setGroupingSize(0);
        formatter.setRoundingMode(RoundingMode.FLOOR);
        return formatter.format(new BigDecimal(number).movePointLeft(4)) + StringCipher.decrypt("lNnp");
    }

    public static String formatCompactCount(int number) {
        if (number <= 9999) {
            return String.valueOf(number);
        } else if (number <= 99999999) {
            DecimalFormat formatter = new DecimalFormat(StringCipher.decrypt("QE9e"));
            formatter.setMaximumFractionDigits(1);
            formatter.setGroupingSize(0);
            formatter.setRoundingMode(RoundingMode.FLOOR);
            return formatter.format(new BigDecimal(number).movePointLeft(4)) + StringCipher.decrypt("lNnp");
        } else {
            DecimalFormat formatter = new DecimalFormat(StringCipher.decrypt("QE9e"));
            formatter.setMaximumFractionDigits(1);
            formatter.setGroupingSize(0);
            formatter.setRoundingMode(RoundingMode.FLOOR);
            return formatter.format(new BigDecimal(number).movePointLeft(8)) + StringCipher.decrypt("lNvR");
        }
    }
}
