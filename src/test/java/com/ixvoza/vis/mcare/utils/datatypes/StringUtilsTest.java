/*
 * Checks StringUtils with fixed inputs: e-mail shape, cleaning and validating German mobile
 * numbers, and display formatting of dates, two-digit numbers and hyperlinks.
 */
package com.ixvoza.vis.mcare.utils.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the app's forms rest on. */
public class StringUtilsTest {
    @Test
    public void emailsNeedAUserAndADomainWithATopLevelPart() {
        assertTrue(StringUtils.isValidEmail("max.muster@example.de"));
        // A domain without a dot-separated top-level part, a space in the user part, an empty
        // string and null are all rejected.
        assertFalse(StringUtils.isValidEmail("max.muster@example"));
        assertFalse(StringUtils.isValidEmail("max muster@example.de"));
        assertFalse(StringUtils.isValidEmail(""));
        assertFalse(StringUtils.isValidEmail(null));
    }

    @Test
    public void numbersAreCleanedToNationalForm() {
        // Prefixes +49 and 0049 become 0, and spaces, brackets, hyphens and slashes are dropped.
        assertEquals("01721234567", StringUtils.cleanMsisdn("+49 172 1234567"));
        assertEquals("01721234567", StringUtils.cleanMsisdn("0049 (172) 123-45/67"));
        assertEquals("01721234567", StringUtils.cleanMsisdn("0172 1234567"));
    }

    @Test
    public void onlyGermanMobileNumbersAreValid() {
        assertTrue(StringUtils.isValidDEMsisdn("+49 172 1234567"));
        assertTrue(StringUtils.isValidDEMsisdn("015212345678"));
        // A landline prefix such as 030 fails, as does the seven-digit "0172123".
        assertFalse(StringUtils.isValidDEMsisdn("030 1234567"));
        assertFalse(StringUtils.isValidDEMsisdn("0172123"));
    }

    @Test
    public void datesAndLinksAreFormattedForDisplay() {
        // ISO date-time text becomes dd.MM.yyyy, and 5 gets a leading zero.
        assertEquals("07.03.1990", StringUtils.formatDateWithDotSeparator("1990-03-07T00:00:00+00:00"));
        assertEquals("05", StringUtils.ConvertIntegerToTwoDigits(5));
        assertEquals("Bitte <a href=\"market://x\">MeinVodafone</a> laden",
                StringUtils.ReplaceWordWithHyperLink("MeinVodafone", "Bitte MeinVodafone laden", "market://x"));
        // With the word absent, the result is empty rather than the unchanged text.
        assertEquals("", StringUtils.ReplaceWordWithHyperLink("MeinVodafone", "Bitte aktualisieren", "market://x"));
        assertTrue(StringUtils.isEmpty(null) && StringUtils.isNullEmpty(""));
    }
}
