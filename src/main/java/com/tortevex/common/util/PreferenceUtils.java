/*
 * Reads and writes the app's persistent settings and counters through the default
 * SharedPreferences. Instance methods use the preferences fetched at construction, while the
 * static getters read the settings screen's values straight from a context. Each write uses
 * apply(), so it reaches memory at once and disk in the background. The launch count and the
 * feedback flag work together: incrementLaunchCount and resetFeedback feed shouldShowRatingPrompt.
 * Skill and challenge progress are stored per id by appending the id to a key prefix.
 */
package com.tortevex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * App settings and state kept in the default SharedPreferences. Keys of the settings screen
 * (coach_type, get_ready_time, weight, units, google_fit) are stored as that screen writes them.
 */
public class PreferenceUtils {
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FEEDBACK = "feedback_given";
    /**
     * This is a prefix to which the set id is appended, so the skill of set 3 lives under
     * set_skill_3. Challenge progress below is keyed the same way.
     */
    private static final String KEY_SKILL = "set_skill_";
    private static final String KEY_CHALLENGE_PROGRESS = "challenge_progress_";
    private static final String KEY_PROMO_HIDDEN = "promo_hidden";
    private static final String KEY_RANDOMIZATION = "randomization_enabled";
    private static final String KEY_WORKOUT_COUNT = "workout_count";
    private static final String KEY_COACH_TYPE = "coach_type";
    private static final String KEY_GOOGLE_FIT = "google_fit";
    private static final String KEY_GET_READY_TIME = "get_ready_time";
    private static final String KEY_REST_TIME = "rest_time";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_UNITS = "units";

    /**
     * The rating prompt appears from the fifth counted launch on.
     */
    private static final int RATING_PROMPT_LAUNCHES = 5;
    /**
     * A set that was never rated starts in the middle of the 0 to 10 range.
     */
    private static final int DEFAULT_SKILL = 5;
    private static final int MIN_SKILL = 0;
    private static final int MAX_SKILL = 10;
    /**
     * These defaults are strings because the settings screen stores the values as strings, and
     * they go through the same parse as stored values.
     */
    private static final String DEFAULT_GET_READY_TIME = "10";
    private static final String DEFAULT_REST_TIME = "15";
    private static final String DEFAULT_WEIGHT = "70";
    /**
     * Converts pounds to kilograms, rounded to four decimal places.
     */
    private static final float LB_TO_KG = 0.4536f;

    private final SharedPreferences mPreferences;

    public PreferenceUtils(Context context) {
        mPreferences = getPreferences(context);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void incrementLaunchCount() {
        // Reads the count, adds one and writes it back in one edit, so the first call stores 1.
        mPreferences.edit().putInt(KEY_LAUNCH_COUNT, mPreferences.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }

    /**
     * True once the app was launched often enough and the user has not given feedback yet.
     */
    public boolean shouldShowRatingPrompt() {
        return !mPreferences.getBoolean(KEY_FEEDBACK, false)
                && mPreferences.getInt(KEY_LAUNCH_COUNT, 0) >= RATING_PROMPT_LAUNCHES;
    }

    public void setFeedback() {
        mPreferences.edit().putBoolean(KEY_FEEDBACK, true).apply();
    }

    /**
     * Asks again later: the launch count starts over.
     */
    public void resetFeedback() {
        mPreferences.edit().putBoolean(KEY_FEEDBACK, false).putInt(KEY_LAUNCH_COUNT, 0).apply();
    }

    public int getSkill(int setId) {
        return mPreferences.getInt(KEY_SKILL + setId, DEFAULT_SKILL);
    }

    public void setSkill(int setId, int skill) {
        mPreferences.edit().putInt(KEY_SKILL + setId, skill).apply();
    }

    /**
     * Adds delta to the set's skill, kept within 0–10, and returns the new skill.
     */
    public int updateSkill(int setId, int delta) {
        // The value is clamped before saving: skill 9 with delta +3 gives 10, and skill 1 with
        // delta -4 gives 0.
        int skill = Math.max(MIN_SKILL, Math.min(MAX_SKILL, getSkill(setId) + delta));
        setSkill(setId, skill);
        return skill;
    }

    public int getChallengeProgress(int challengeId) {
        // Returns 0 for a challenge never started.
        return mPreferences.getInt(KEY_CHALLENGE_PROGRESS + challengeId, 0);
    }

    public void setChallengeProgress(int challengeId, int progress) {
        mPreferences.edit().putInt(KEY_CHALLENGE_PROGRESS + challengeId, progress).apply();
    }

    public boolean isPromoVisible() {
        return !mPreferences.getBoolean(KEY_PROMO_HIDDEN, false);
    }

    public void hidePromo() {
        mPreferences.edit().putBoolean(KEY_PROMO_HIDDEN, true).apply();
    }

    public boolean isRandomizationEnabled() {
        // Randomization is on until the user turns it off.
        return mPreferences.getBoolean(KEY_RANDOMIZATION, true);
    }

    public void setRandomizationEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_RANDOMIZATION, enabled).apply();
    }

    public String getCoachType() {
        // Returns null when the settings screen has never stored a coach type.
        return mPreferences.getString(KEY_COACH_TYPE, null);
    }

    public boolean isGoogleFitEnabled() {
        return mPreferences.getBoolean(KEY_GOOGLE_FIT, false);
    }

    public void incrementWorkoutCount() {
        mPreferences.edit().putInt(KEY_WORKOUT_COUNT, mPreferences.getInt(KEY_WORKOUT_COUNT, 0) + 1).apply();
    }

    /**
     * Seconds before each exercise (the settings list stores the value as a string).
     */
    public static int getGetReadyTime(Context context) {
        return Integer.parseInt(getPreferences(context).getString(KEY_GET_READY_TIME, DEFAULT_GET_READY_TIME));
    }

    /**
     * Seconds of each rest.
     */
    public static int getRestTime(Context context) {
        return Integer.parseInt(getPreferences(context).getString(KEY_REST_TIME, DEFAULT_REST_TIME));
    }

    /**
     * Body weight in kg; a weight entered in imperial units (lb) is converted.
     */
    public static float getWeight(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String value = preferences.getString(KEY_WEIGHT, DEFAULT_WEIGHT);
        // An empty weight field falls back to the default of 70.
        float weight = Float.parseFloat(value.isEmpty() ? DEFAULT_WEIGHT : value);
        // With imperial units a stored 154 becomes about 69.9 kg. Any other or missing units value
        // is read as metric.
        return "imperial".equals(preferences.getString(KEY_UNITS, "metric")) ? weight * LB_TO_KG : weight;
    }
}
