package com.ixvoza.vis.mcare.utils.datatypes;

import org.mozilla.universalchardet.UniversalDetector;

public class EncodingUtils {
    public static String correctEncoding (String input) {
        String correctEncoding = input;

        try {
            // If no charset is detected, getDetectedCharset returns null and getBytes(null)
            // throws. The exception is caught and the input is returned unchanged.
            byte[] strByteArray = input.getBytes("US-ASCII");
            UniversalDetector universalDetector = new UniversalDetector(null);
            universalDetector.handleData(strByteArray, 0, strByteArray.length);
            universalDetector.dataEnd();

            String encoding = universalDetector.getDetectedCharset();

            // Re-encodes with the detected charset and reads those bytes back as UTF-8.
            correctEncoding = new String(input.getBytes(encoding), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return correctEncoding;
    }
}
