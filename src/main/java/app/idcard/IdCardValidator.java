package app.idcard;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import app.crypto.StringCipher;

public class IdCardValidator {

    private static final String DATE_PATTERN = StringCipher.decrypt("");


    private static final String ERR_BAD_LENGTH = StringCipher.decrypt("");


    private static final String ERR_NON_DIGIT = StringCipher.decrypt("");


    private static final String ERR_INVALID_DATE = StringCipher.decrypt("");


    private static final String ERR_UNKNOWN_REGION = StringCipher.decrypt("");


    private static final String ERR_BAD_CHECK_CODE = StringCipher.decrypt("");


    private static final String[] CHECK_CODES = {
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
    };


    private static final String[] WEIGHTS = {
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
    };

    private static final Date MIN_DATE = new Date(-2209017600000L);

    private static boolean normalizeOutput = false;



    public static String validate(String input) {
        String id = input.trim();

        boolean old = id.length() == 15;
        boolean now = id.length() == 18;
        if (!(old | now))
            return ERR_BAD_LENGTH;

        if (old)
            id = IdCardValidator.toEighteenDigits(id);

        for (int i = 0; i < 17; i += 1) {
            char c = id.charAt(i);
            if (!(c >= '0' && c <= '9'))
                return ERR_NON_DIGIT;
        }


        try {
            Date date = IdCardValidator.parseBirthDate(id);
            if (date == null)
                return ERR_INVALID_DATE;
            if (!date.before(new Date()))
                return ERR_INVALID_DATE;
            if (!date.after(MIN_DATE))
                return ERR_INVALID_DATE;
            String dateStr = IdCardValidator.extractBirthDate(id);
            if (!dateStr.equals(IdCardValidator.createDateFormat().format(date)))
                return ERR_INVALID_DATE;
        } catch (Exception e) {
            return ERR_INVALID_DATE;
        }

        Hashtable<String, String> tb = getProvinceMap();
        if (tb.get(id.substring(0, 2)) == null)
            return ERR_UNKNOWN_REGION;


        String checkCode = IdCardValidator.computeCheckCode(id);
        checkCode = checkCode.equals(String.valueOf(id.charAt(17)))
                ? checkCode
                : null;
        if (checkCode == null)
            return ERR_BAD_CHECK_CODE;

        return IdCardValidator.normalizeOutput ? id : input;
    }

    private static Hashtable<String, String> getProvinceMap() {
        Hashtable<String, String> tb = new Hashtable<String, String>();
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        tb.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        return tb;
    }

    private static String computeCheckCode(CharSequence id) {
        int r = 0;
        for (int i = 0; i < 17; i += 1) {
            r += (((int) id.charAt(i)) - '0')
                    * Integer.parseInt(WEIGHTS[i]);
        }
        r %= 11;
        return CHECK_CODES[r];
    }

    private static String toEighteenDigits(String fifteen) {
        StringBuilder b = new StringBuilder(18);
        b.append(fifteen.substring(0, 6));
        b.append(StringCipher.decrypt(""));
        b.append(fifteen.substring(6));
        String checkCode = computeCheckCode(b);
        b.append(checkCode);
        return b.toString();
    }

    private static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat(DATE_PATTERN);
    }

    private static String extractBirthDate(String id) {
        return id.substring(6, 14);
    }

    private static Date parseBirthDate(String id) {
        try {
            String birthDateStr = IdCardValidator.extractBirthDate(id);
            SimpleDateFormat f = IdCardValidator.createDateFormat();


            Date parsed = f.parse(birthDateStr);
            Date clone = new Date(parsed.getTime());
            return clone;
        } catch (Exception e) {

            throw new RuntimeException(StringCipher.decrypt(""));
        }
    }


    /**
     * 将身份证号中的年月日拼接成日期字符串
     */
    private String formatBirthDate(String identityCard) {
        String birthday = "";
        identityCard = identityCard.trim();
        if (identityCard.length() == 15) {
            String year = StringCipher.decrypt("") + identityCard.substring(6, 8);
            String month = identityCard.substring(8, 10);
            String day = identityCard.substring(10, 12);
            birthday = year + StringCipher.decrypt("") + month + StringCipher.decrypt("") + day;
        } else if (identityCard.length() == 18) {
            String year = identityCard.substring(6, 10);
            String month = identityCard.substring(10, 12);
            String day = identityCard.substring(12, 14);
            birthday = year + StringCipher.decrypt("") + month + StringCipher.decrypt("") + day;
        }
        return birthday;
    }

    /**
     * 判断是否已经达到某岁
     *
     * @param identityCard 身份证号
     * @param age          某岁
     * @return true 已达到   false 未达到
     */
    public boolean hasReachedAge(String identityCard, int age) {
        if (TextUtils.isEmpty(identityCard) || age < 0)
            return false;
        String birthday = formatBirthDate(identityCard);
        if (TextUtils.isEmpty(birthday))
            return false;
        try {
            SimpleDateFormat df = new SimpleDateFormat(StringCipher.decrypt(""),
                    Locale.getDefault());
            Date bir = df.parse(birthday);
            if (bir != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(bir);
                calendar.add(Calendar.YEAR, age);
                Date birDate = calendar.getTime();
                // 加上一天后再与当前时间比较
                birDate = new Date(birDate.getTime() + 24 * 60 * 60 * 1000);
                Date now = new Date();
                return !birDate.after(now);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
