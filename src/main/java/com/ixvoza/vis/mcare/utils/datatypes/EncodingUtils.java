package com.ixvoza.vis.mcare.utils.datatypes;

import org.mozilla.universalchardet.UniversalDetector;

public class EncodingUtils {
    public static String correctEncoding (String input) {
        String correctEncoding = input;

        try {
            // If no charset is detected, getDetectedCharset returns null and the decoding below
            // throws. The exception is caught and the input is returned unchanged.
            byte[] strByteArray = input.getBytes("windows-1252");
            UniversalDetector universalDetector = new UniversalDetector(null);
            universalDetector.handleData(strByteArray, 0, strByteArray.length);
            universalDetector.dataEnd();

            String encoding = universalDetector.getDetectedCharset();

            // Reads those bytes back in the detected charset.
            correctEncoding = new String(strByteArray, encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return correctEncoding;
    }
}
