/*
 * Static helpers for Android screens: centred toasts, showing and hiding the soft keyboard, a
 * connectivity check that tells the user when offline, one shared progress dialog, underlined
 * text, and a count of calendar days between two timestamps. The dialog methods share the static
 * pDialog field, and showProgressDialog clears any earlier dialog before making a new one.
 */
package app.evdalin.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * One dialog shared by all callers; showProgressDialog replaces it, and the other methods act
     * on the one shown last until it is cancelled.
     */
    public static ProgressDialog pDialog;

    /**
     * The gravity must be set before show() for the toast to appear centred.
     */
    public static void showToastMsg(Context aContext, String aMessage) {

        Toast t = Toast.makeText(aContext, aMessage, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();

    }

    /**
     * The window token comes from the focused view, so nothing happens when no view has focus; any
     * exception is printed and swallowed.
     */
    public static void hideSoftKeyboard(Activity aActivity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) aActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (aActivity.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(aActivity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        catch (Exception aE) {
            aE.printStackTrace();
        }
    }

    /**
     * The check is on the activity's focused view, which need not be editText; with nothing
     * focused the keyboard is not requested.
     */
    public static void showSoftKeyboard(Activity aActivity, EditText editText) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) aActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (aActivity.getCurrentFocus() != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        catch (Exception aE) {
            aE.printStackTrace();
        }
    }

    /**
     * A string of only spaces counts as not empty.
     */
    public static boolean isNullOrEmptyString(String aString) {
        return aString == null || aString.length() < 1;
    }

    /**
     * Returns true only for an active, connected network; otherwise shows the offline toast and
     * returns false. If the lookup throws, it returns false with no toast.
     */
    public static boolean isNetworkAvailableWithMessage(Context aContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) aContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }

            showToastMsg(aContext, "The Internet connection\n" +
                    "appears to be offline.");
            return false;
        }
        catch (Exception aE) {
            aE.printStackTrace();
        }
        return false;
    }

    public static void showProgressDialog(Context aContext, String aMessage) {
        // Cancelling first keeps an earlier dialog from staying on screen with no reference left
        // to close it.
        cancelProgressDialog();

        pDialog = new ProgressDialog(aContext);
        pDialog.setMessage(aMessage);
        // Not cancelable, so the back key cannot close it; only cancelProgressDialog does.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public static void cancelProgressDialog() {
        // The reference is dropped, so a closed dialog does not keep its activity.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
        pDialog = null;
    }

    /**
     * Does nothing when no dialog is held.
     */
    public static void setMessage(String aMessage) {
        if (pDialog != null) {
            pDialog.setMessage(aMessage);
        }
    }

    public static void underLineTextView(TextView aTextView, String aStringToUnderLine) {
        SpannableString spanString = new SpannableString(aStringToUnderLine);
        // The span covers the whole string, from 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        aTextView.setText(spanString);
    }

    public static int getCountOfDays(String createdDate, String closingDate) {
        Calendar calender = Calendar.getInstance(Locale.ENGLISH);
        // The timestamps are formatted and then parsed back; only day, month and year are read
        // from the result, so the time part does not change the count.
        String dateFormat = "dd-MM-yyyy hh:mm:ss";

        if (!isNullOrEmptyString(createdDate)) {
            calender.setTimeInMillis(Long.parseLong(createdDate));
            // createdDate is replaced by its formatted text so that the parse below can read it.
            createdDate = DateFormat.format(dateFormat, calender).toString();
        }

        calender.setTimeInMillis(Long.parseLong(closingDate));
        String endDate = DateFormat.format(dateFormat, calender).toString();

        long diffInMillis;
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            Date startDate = null;
            Date todayDate = null;
            Date endingDate = null;
            try {
                endingDate = dateFormatter.parse(endDate);

                if (!isNullOrEmptyString(createdDate)) {
                    startDate = dateFormatter.parse(createdDate);
                }
                // Today is sent through the same formatter so it has the same form as the other
                // two dates.
                todayDate = dateFormatter.parse(dateFormatter.format(new Date()));
            } catch (ParseException e) {
                // After a failed parse the dates stay null, so setTime below throws and the outer
                // catch returns 0.
                e.printStackTrace();
            }

            // Without a start date, count from today
            Calendar calendar1 = Calendar.getInstance();
            if (startDate != null) {
                calendar1.setTime(startDate);
            }
            else {
                calendar1.setTime(todayDate);
            }

            int year1 = calendar1.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH);
            int day1 = calendar1.get(Calendar.DATE);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(endingDate);
            int year2 = calendar2.get(Calendar.YEAR);
            int month2 = calendar2.get(Calendar.MONTH);
            int day2 = calendar2.get(Calendar.DATE);

            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();

            // Clearing drops the time of day, so only dates are compared: 1 Mar 23:00 to 2 Mar
            // 01:00 counts as 1 day, not 0.
            date1.clear();
            date1.set(year1, month1, day1);
            date2.clear();
            date2.set(year2, month2, day2);

            diffInMillis = date2.getTimeInMillis() - date1.getTimeInMillis();
        }
        catch (Exception aE) {
            aE.printStackTrace();
            return 0;
        }
        // For example, 1 Mar to 3 Mar is 172800000 ms / 86400000 = 2. Rounding absorbs the hour
        // that a daylight-saving change adds or takes away.
        return Math.round(diffInMillis / (24 * 60 * 60 * 1000f));
    }

    public static String loadingMessage(Context aContext) {
        return "Please Wait...";
    }
}
