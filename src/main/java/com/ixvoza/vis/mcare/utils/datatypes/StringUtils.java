package com.ixvoza.vis.mcare.utils.datatypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    // A German mobile number in national form: 015x, 016x or 017x, then 7 or 8 digits.
    private static final Pattern DE_MSISDN = Pattern.compile("^01[5-7][0-9]{8,9}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullEmpty(String s) {
        return isEmpty(s);
    }

    /**
     * Returns text with the first occurrence of word made a link to url, or "" when there is
     * nothing to replace.
     */
    public static String ReplaceWordWithHyperLink(String word, String text, String url) {
        if (isEmpty(word) || isEmpty(text) || isEmpty(url) || !text.contains(word)) {
            return "";
        }
        return text.replaceFirst(Pattern.quote(word), Matcher.quoteReplacement("<a href=\"" + url + "\">" + word + "</a>"));
    }

    public static String ConvertIntegerToTwoDigits(int value) {
        return String.format(Locale.GERMANY, "%02d", value);
    }

    /**
     * Strips spaces, dashes, slashes and brackets from a number and writes +49 or 0049 as 0.
     */
    public static String cleanMsisdn(String msisdn) {
        if (msisdn == null) {
            return null;
        }
        String cleaned = msisdn.replaceAll("[\\s\\-/()]", "");
        if (cleaned.startsWith("+49")) {
            cleaned = "0" + cleaned.substring(3);
        } else if (cleaned.startsWith("0049")) {
            cleaned = "0" + cleaned.substring(4);
        }
        return cleaned;
    }

    /**
     * Writes a date given as yyyy-MM-dd (optionally followed by a time) as dd.MM.yyyy; other input
     * is returned as it is.
     */
    public static String formatDateWithDotSeparator(String date) {
        if (date == null || date.length() < 10) {
            return date;
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(in.parse(date.substring(0, 10)));
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidDEMsisdn(String msisdn) {
        return msisdn != null && DE_MSISDN.matcher(cleanMsisdn(msisdn)).matches();
    }
}
