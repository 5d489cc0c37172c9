/*
 * Keeps three counters in the app's preferences: uses, successful uses and added profiles.
 * recordUse always bumps the first counter and bumps the second only on success.
 */
package app.evdalin.fragments;

import android.content.Context;

import app.evdalin.update.UserPreferences;

/**
 * Counts the app's use in its preferences. No feedback screen shows these counts.
 */
public class FeedbackFragment {

    public static void recordUse(Context context, boolean success) {
        increment(context, "pre_use_count");
        if (success) {
            increment(context, "pre_success_count");
        }
    }

    public static void recordProfileAdd(Context context) {
        increment(context, "pre_profile_add_count");
    }

    private static void increment(Context context, String key) {
        UserPreferences preferences = UserPreferences.getInstance(context);
        // A key never saved reads as 0, so the first call stores 1.
        preferences.saveInteger(key, preferences.getInteger(key, 0) + 1);
    }
}
