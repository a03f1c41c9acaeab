/*
 * Static helpers that show or hide the soft keyboard and hand work to other apps through
 * ACTION_VIEW intents: a dialer, a browser or a map route. callNumber and openExternalWebBrowser
 * first check their input with Validation and do nothing if it fails. If an activity can't be
 * started, the exception is swallowed, so callers get no result or error either way.
 */
package com.ixvoza.vis.mcare.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixvoza.vis.mcare.validation.Validation;

public class PhoneUtils {

    /**
     * OpenCloseKeyboard
     *
     * @param fragment Fragment
     * @param visible  Boolean
     */
    public static void setKeyboardVisibility(boolean visible, Fragment fragment) {
        // Any exception, such as a fragment with no activity or a window with no focused view, is
        // caught here and the call does nothing.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so passing true while the keyboard is
            // already up can hide it.
            if (visible)
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            else
                inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * CloseKeyboard
     *
     * @param c        Context
     * @param editText EditText
     */
    public static void closeKeyboard(Context c, EditText editText) {
        // Hides the keyboard for the window that holds editText, whichever view currently has
        // focus.
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Call a phone number
     *
     * @param c           Context
     * @param phoneNumber String
     */
    public static void callNumber(Context c, String phoneNumber)
    {

        // The number may hold digits, spaces, plus signs and hyphens, and it goes after "tel:"
        // unchanged; ACTION_VIEW opens the dialer rather than placing the call.
        Validation validator = new Validation();
        if (validator.isValidMsisdn(phoneNumber))
            {
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                try
                    {
                        c.startActivity(callIntent);
                    }
                catch (Exception e)
                    {
                    }
            }
    }


    /**
     * Open an external web browser to render a page
     *
     * @param c   Context
     * @param url String
     */
    public static void openExternalWebBrowser(Context c, String url)
    {

        Validation validator = new Validation();
        if (validator.isValidURL(url))
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try
                    {
                        c.startActivity(browserIntent);
                    }
                catch (Exception e)
                    {
                    }
            }
    }


    /**
     * Open a route to a map
     *
     * @param c         Context
     * @param latitude  double
     * @param longitude double
     */
    public static void route(Context c, double latitude, double longitude)
    {
        // The coordinates are joined with Double's default text form, so 44.43 and 26.1 give
        // "daddr=44.43,26.1".
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?dirflg=w&daddr=" + latitude + "," + longitude));
        try
            {
                c.startActivity(intent);
            }
        catch (Exception e)
            {
            }
    }

}
