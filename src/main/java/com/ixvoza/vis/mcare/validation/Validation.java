/*
 * Checks strings against fixed patterns and returns a boolean; matches() must match the whole
 * string.
 */
package com.ixvoza.vis.mcare.validation;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class Validation {

    public boolean isValidName(String name) {
        String nameRegex = "[\\p{L}\\s-]+";
        return name.matches(nameRegex);
    }


    public boolean isValidMsisdn(String msisdn) {
        // No digit is required, so "+40 21-555" passes and so do " " or "--" alone.
        String msisdnRegex = "[\\d\\s+\\-]+";
        return msisdn.matches(msisdnRegex);
    }


    public boolean isValidEmail(String email) {
        String emailRegex = "^[\\p{L}0-9-_\\.+]*[\\p{L}0-9-_\\.]\\@([\\p{L}0-9]+\\.)+[\\p{L}0-9]+[\\p{L}0-9]$";
        return (email.matches(emailRegex) && !email.contains("src/androidTest"));
    }


    public boolean isValidURL(String urlString) {
        boolean isValidURL = false;
        // Input rejected by StringUtils.isNullEmpty returns false without being parsed.
        if (!StringUtils.isNullEmpty(urlString)) {
            try {
                new URL(urlString);
                isValidURL = true;
            } catch (MalformedURLException e) {
                isValidURL = false;
            }
        }
        return isValidURL;

    }
}
