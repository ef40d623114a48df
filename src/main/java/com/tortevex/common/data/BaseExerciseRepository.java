/*
 * Base for exercise catalogues. A subclass builds the exercise map in createExercises(), and the
 * constructor stamps each exercise with its map key as its id. Workout generation reads the stored
 * skill for a set, keeps the set's exercises whose skill range covers that skill, and hands them
 * to ExerciseScheduler together with the get-ready time and a skill-dependent rest span. toJson
 * exports every exercise and set, using resource entry names as codes.
 */
package com.tortevex.common.data;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseExerciseRepository implements IExerciseRepository {
    private static final String TAG = "BaseExerciseRepository";
    /**
     * Keyed by exercise id; once construction finishes, each value's id field equals its key.
     */
    protected SparseArray<Exercise> mExercises;
    private Context mContext;
    private ExerciseScheduler mExerciseScheduler;
    private PreferenceUtils mPreferenceUtils;

    protected BaseExerciseRepository(Context context) {
        mContext = context;
        mPreferenceUtils = new PreferenceUtils(mContext);
        mExerciseScheduler = new ExerciseScheduler();

        // createExercises() is called from this constructor, so a subclass override runs before
        // the subclass constructor body has run and before its own fields are initialised.
        mExercises = createExercises();
        for (int i = 0; i < mExercises.size(); i++) {
            mExercises.valueAt(i).id = mExercises.keyAt(i);
        }
    }

    /**
     * Logs a long string in chunks of 3000 characters.
     */
    private void logLongString(String s) {
        // The loop runs length/3000 + 1 times, and each chunk's end is clipped to the length; a
        // 7000-character string logs ranges 0–3000, 3000–6000 and 6000–7000.
        for (int i = 0; i <= s.length() / 3000; i++) {
            int start = i * 3000;
            int end = (i + 1) * 3000;
            end = end > s.length() ? s.length() : end;
            Log.v(TAG, s.substring(start, end));
        }
    }

    abstract protected SparseArray<Exercise> createExercises();

    /**
     * Shorthand for the full skill range 0 to 10.
     */
    protected void addSetExercise(List<SetExercise> list, int exerciseId, int priority) {
        addSetExercise(list, exerciseId, priority, 0, 10);
    }

    protected void addSetExercise(List<SetExercise> list, int exerciseId, int priority, int minSkill,
                                  int maxSkill) {
        // Looks the exercise up in mExercises, so it works only once that map has been assigned.
        // An unknown id is logged and skipped rather than added.
        Exercise exercise = mExercises.get(exerciseId);
        if (exercise != null) {
            list.add(new SetExercise(exercise, priority, minSkill, maxSkill));
        } else {
            Log.e(TAG, "Exercise #" + exerciseId + " does not exist!");
        }
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public SparseArray<Exercise> getExercises() {
        return mExercises;
    }

    @Override
    public List<Challenge> getChallenges() {
        return null;
    }

    @Override
    public List<ChallengeExercise> getExercises(Challenge challenge, int dayIndex) {
        return null;
    }

    @Override
    public List<WorkoutExercise> getExercises(ExerciseSet set, int duration, boolean retry) {
        // The skill stored for this set id decides both which exercises are eligible and the rest
        // span passed to the scheduler.
        int skill = mPreferenceUtils.getSkill(set.getId());

        List<SetExercise> setExercises = getSetExercisesBySkill(set, skill);
        // Only the PRIORITY and STRETCHING scheduler kinds are handled; any other value falls
        // through to return null. getReadyTime() is in milliseconds and is divided by 1000 before
        // it is passed on.
        switch (set.getScheduler()) {
            case PRIORITY:
                return mExerciseScheduler
                        .getExercisesByPriority(setExercises, duration, getReadyTime() / 1000,
                                getRestExercise(), getRestSpan(skill), retry);
            case STRETCHING:
                return mExerciseScheduler
                        .getExercisesForStretching(setExercises, duration, getReadyTime() / 1000, retry);
        }

        return null;
    }

    @Override
    public Map<Integer, Set<Exercise>> getExercisesByCategory() {
        return Utils.getExercisesByCategory(mExercises);
    }

    @Override
    public int getFreeCustomCount() {
        return 0;
    }

    public String getGoogleFitActivity() {
        return "strength_training";
    }

    @Override
    public int getReadyTime() {
        // The value is multiplied by 1000 here and divided by 1000 in getExercises, so the
        // scheduler receives the stored value unchanged.
        return PreferenceUtils.getGetReadyTime(mContext) * 1000;
    }

    @Override
    public Exercise getRestExercise() {
        return null;
    }

    /**
     * Maps skill to rest span: 0→2, 1→3, 2 and 3→4, 7 and 8→6, 9→7, 10→8. Skills 4 to 6, and any
     * other value, fall back to ExerciseScheduler.REST_SPAN.
     */
    protected int getRestSpan(int skill) {
        switch (skill) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 4;
            case 7:
                return 6;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            default:
                return ExerciseScheduler.REST_SPAN;
        }
    }

    protected List<SetExercise> getSetExercisesBySkill(ExerciseSet set, int skill) {
        List<SetExercise> exercises = getExercises(set);

        List<SetExercise> result = new ArrayList<>();
        for (SetExercise setExercise : exercises) {
            // A set exercise is kept when skill is at least its minimum and at most its maximum; a
            // maximum of 0 means no upper bound. For example, skill 5 keeps min 3/max 0 but drops
            // min 0/max 4.
            if (skill >= setExercise.getMinSkill()
                    && (skill <= setExercise.getMaxSkill() || setExercise.getMaxSkill() == 0)) {
                result.add(setExercise);
            }
        }
        return result;
    }

    public int getTestExerciseFirst() {
        return 0;
    }

    public int getTestExerciseSecond() {
        return 1;
    }

    @Override
    public boolean hasChallenges() {
        return false;
    }

    public boolean isRandomizable() {
        return true;
    }

    /**
     * Builds an object holding an "exercises" array and a "sets" array. Resource ids are exported
     * as their entry names, and getResourceEntryName throws for an id it cannot find.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray arrayExercises = new JSONArray();
        for (int i = 0; i < mExercises.size(); i++) {
            Exercise exercise = mExercises.valueAt(i);
            JSONObject json = new JSONObject();

            int id = mExercises.keyAt(i);
            String code = getContext().getResources().getResourceEntryName(exercise.getVideo());
            String title = getContext().getResources().getString(exercise.getTitleRes());
            String category = getContext().getResources()
                    .getResourceEntryName(exercise.getCategoryPrimary());

            String additionalCategoryCode = null;
            // The secondary category and the pose are optional. A value of 0 or less becomes null,
            // and JSONObject.put with a null value leaves that key out.
            if (exercise.getCategorySecondary() > 0) {
                additionalCategoryCode = getContext().getResources()
                        .getResourceEntryName(exercise.getCategorySecondary());
            }

            String pose = null;
            if (exercise.getPose() > 0) {
                pose = getContext().getResources()
                        .getResourceEntryName(exercise.getPose());
            }

            json.put("id", id);
            json.put("code", code);
            json.put("title", title);
            json.put("category_primary", category);
            json.put("category_secondary", additionalCategoryCode);
            json.put("pose", pose);
            json.put("duration", exercise.getDuration());
            json.put("change_sides", exercise.isChangeSides());
            json.put("sexyness", exercise.getSexyness());

            arrayExercises.put(json);
        }
        result.put("exercises", arrayExercises);

        JSONArray arraySets = new JSONArray();
        List<ExerciseSet> sets = getSets();
        for (int i = 0; i < sets.size(); i++) {
            ExerciseSet set = sets.get(i);
            JSONObject json = new JSONObject();
            String code = getContext().getResources().getResourceEntryName(set.getTitle());

            json.put("code", code);
            json.put("premium", set.isPremium());
            json.put("calorie_coef", set.getCalorieCoef());
            json.put("difficulty_support", set.isDifficultySupported());
            // The scheduler enum name is lowercased with Locale.ROOT, so the output does not
            // depend on the device locale.
            json.put("scheduler", set.getScheduler().toString().toLowerCase(Locale.ROOT));

            JSONArray arraySetExercises = new JSONArray();
            List<SetExercise> setExercises = getExercises(set);
            for (SetExercise setExercise : setExercises) {
                JSONObject jsonSetExercise = new JSONObject();

                // The id is recovered by finding the exercise object in the map.
                // SparseArray.indexOfValue compares by reference, so the set must hold the same
                // Exercise instances as mExercises.
                int index = mExercises.indexOfValue(setExercise.getExercise());
                int id = mExercises.keyAt(index);
                jsonSetExercise.put("id", id);
                jsonSetExercise.put("priority", setExercise.getPriority());
                jsonSetExercise.put("min_skill", setExercise.getMinSkill());
                jsonSetExercise.put("max_skill", setExercise.getMaxSkill());

                arraySetExercises.put(jsonSetExercise);
            }
            json.put("exercises", arraySetExercises);

            arraySets.put(json);
        }
        result.put("sets", arraySets);

        return result;
    }
}
