/*
 * Robolectric tests that drive the custom-workout screens end to end: the list in MainActivity,
 * EditWorkoutActivity and AddExercisesActivity. Results are passed between these activities by
 * hand through their shadows. Premium status is set through BillingClient.setTestPurchase and a
 * reconnect of the premium helper. Rows are written and checked directly in the custom_workouts
 * and custom_workout_exercises tables. Helpers lay out RecyclerViews at fixed sizes so view
 * holders exist, find popup menus across windows, and replay touch gestures for drag and swipe.
 */
package com.tortevex.common.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.CustomWorkoutRepository;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.ui.premium.PremiumActivity;
import com.tortevex.common.ui.sets.MainActivity;
import com.tortevex.common.ui.time.TimePickerActivity;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.data.ExerciseRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearWorkouts() {
        // the database helper is a process-wide singleton, so rows outlive a test
        DatabaseHelper.getInstance(app).getWritableDatabase().delete("custom_workouts", null, null);
        // Both tables are cleared, workouts and their exercise rows, so counts and list positions
        // start from zero.
        DatabaseHelper.getInstance(app).getWritableDatabase().delete("custom_workout_exercises", null, null);
    }

    @After
    public void tearDown() {
        // Resets premium after each test, because both calls in setPremium are static and their
        // effect is not tied to one test instance.
        setPremium(false);
    }

    /** The test's own purchase on the billing stand-in, then the premium helper re-queries it. */
    private void setPremium(boolean premium) {
        BillingClient.setTestPurchase(premium ? "premium" : null);
        // startConnection makes the helper query purchases again, and draining the looper lets its
        // result arrive before the caller continues.
        PremiumHelperFactory.getInstance(app).startConnection();
        ShadowLooper.idleMainLooper();
    }

    private CustomWorkoutRepository repository() {
        return new CustomWorkoutRepository(DatabaseHelper.getInstance(app), ExerciseRepository.getInstance(app));
    }

    private List<Exercise> someExercises(int count) {
        List<Exercise> exercises = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // valueAt takes entries by position, so this returns the first count exercises in
            // ascending key order, whatever their ids.
            exercises.add(ExerciseRepository.getInstance(app).getExercises().valueAt(i));
        }
        return exercises;
    }

    /**
     * Stores a workout with fixed timings through a new repository and returns the same object,
     * whose id the tests then use for queries.
     */
    private CustomWorkout saved(String title, List<Exercise> exercises) {
        CustomWorkout workout = new CustomWorkout();
        workout.title = title;
        workout.exerciseDuration = 30;
        workout.restFrequency = 6;
        workout.restDuration = 30;
        repository().save(workout, exercises);
        return workout;
    }

    /**
     * Measures and lays out the list at exactly 1080 × 4000 px so the adapter binds rows. Without
     * a layout pass, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens MainActivity on the custom-workout tab and drains the looper so work posted during
     * setup has run.
     */
    private MainActivity openCustomWorkouts() {
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra(MainActivity.EXTRA_SELECTED_ITEM, R.id.nav_custom_workouts);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private EditWorkoutActivity openEditor(Intent intent) {
        EditWorkoutActivity editor = Robolectric.buildActivity(EditWorkoutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /**
     * In these tests the action bar's custom view is the confirm control: it returns the picked
     * exercises from the picker and saves from the editor.
     */
    private static void clickActionBarButton(AppCompatActivity activity) {
        activity.getSupportActionBar().getCustomView().performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The title EditText sits in the first row of the editor's list, above the exercise rows.
     */
    private static EditText titleField(EditWorkoutActivity editor) {
        return row(editor.findViewById(R.id.recycler_view), 0).findViewById(R.id.title);
    }

    /** An AppCompat PopupMenu lists its items in a ListView of its own window. */
    private static void clickPopupItem(int itemId) {
        // Scans every root view the window manager knows, because the popup list is in a separate
        // window, and clicks the first ListView item whose menu id matches.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = findList(windows.getRootView(name));
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView under view, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is now. Advancing the main looper 400 ms lets
        // delayed callbacks queued by the gesture run before the next event.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Drags horizontally at height y from x = 50 to 10 px short of the right edge, with a small
     * move before the large one.
     */
    private static void swipe(RecyclerView list, float y) {
        touch(list, MotionEvent.ACTION_DOWN, 50, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
    }

    private long count(String table, long workoutId) {
        // The workout table is keyed by _id and the exercise table by workout_id, so both counts
        // select the rows of one workout.
        String column = table.equals("custom_workouts") ? "_id" : "workout_id";
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getReadableDatabase(), table,
                column + " = ?", new String[]{String.valueOf(workoutId)});
    }

    @Test
    public void premiumUserCreatesWorkoutThatIsListedAndStarts() {
        setPremium(true);
        MainActivity main = openCustomWorkouts();
        // With premium on, the floating button opens the editor. The started intent is captured
        // rather than launched, so the editor is built from it by hand.
        main.findViewById(R.id.fab).performClick();
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditWorkoutActivity.class.getName(), editIntent.getComponent().getClassName());

        EditWorkoutActivity editor = openEditor(editIntent);
        titleField(editor).setText("Legs");
        editor.findViewById(R.id.fab).performClick();
        Intent addIntent = shadowOf(editor).getNextStartedActivity();
        // The picker is built from the editor's request intent, so its result can be routed back
        // with that same intent.
        AddExercisesActivity picker = Robolectric.buildActivity(AddExercisesActivity.class, addIntent).setup().get();
        RecyclerView choices = picker.findViewById(R.id.recycler_view);
        // row 0 is the first category's header
        row(choices, 1).performClick();
        // Rows 1 and 2 pick the first two exercises, which is why two exercises are expected
        // later.
        row(choices, 2).performClick();
        clickActionBarButton(picker);
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the editor as if the picker had returned, then drains the
        // looper so the editor's list updates.
        shadowOf(editor).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        clickActionBarButton(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The list screen receives the editor's RESULT_OK with no data intent, and the new row is
        // then expected at position 0.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        View listed = row(main.findViewById(R.id.recycler_view), 0);
        assertEquals("Legs", ((TextView) listed.findViewById(R.id.title)).getText().toString());
        listed.findViewById(R.id.btn_start).performClick();
        Intent timer = shadowOf(main).getNextStartedActivity();
        assertEquals(TimePickerActivity.class.getName(), timer.getComponent().getClassName());
        // The start button passes the workout as a Serializable extra, and its id leads to the two
        // stored exercises.
        CustomWorkout workout = (CustomWorkout) timer.getSerializableExtra("custom_workout");
        assertEquals("Legs", workout.title);
        assertEquals(2, repository().getWorkoutExercises(workout.id).size());
        // The time picker is built from that intent and must show the workout title in its action
        // bar.
        TimePickerActivity timePicker = Robolectric.buildActivity(TimePickerActivity.class, timer).setup().get();
        assertEquals("Legs", timePicker.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutPremiumTheFabLeadsToPremium() {
        // The list opens while premium is on and premium is then revoked, so the expected premium
        // screen depends on the status at click time.
        setPremium(true);
        MainActivity main = openCustomWorkouts();
        setPremium(false);
        main.findViewById(R.id.fab).performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyTitleIsRefused() {
        CustomWorkout workout = saved("Arms", someExercises(2));
        EditWorkoutActivity editor = openEditor(
                new Intent(app, EditWorkoutActivity.class).putExtra("custom_workout", workout));
        // Clearing the title of a saved workout must keep the editor open, set an error on the
        // field and leave the stored title unchanged.
        titleField(editor).setText("");
        clickActionBarButton(editor);
        assertFalse(editor.isFinishing());
        assertNotNull(titleField(editor).getError());
        assertEquals("Arms", repository().getCustomWorkouts().get(0).title);
    }

    @Test
    public void emptyListIsRefused() {
        // A new workout with a title but no exercises must not finish the editor or store
        // anything.
        EditWorkoutActivity editor = openEditor(new Intent(app, EditWorkoutActivity.class));
        titleField(editor).setText("Core");
        clickActionBarButton(editor);
        assertFalse(editor.isFinishing());
        assertTrue(repository().getCustomWorkouts().isEmpty());
    }

    /**
     * The tall screen keeps the header and all three rows laid out at once, so their view holders
     * exist for the gestures.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void reorderAndSwipeChangeWhatIsSaved() {
        List<Exercise> exercises = someExercises(3);
        CustomWorkout workout = saved("Full", exercises);
        EditWorkoutActivity editor = openEditor(
                new Intent(app, EditWorkoutActivity.class).putExtra("custom_workout", workout));
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        // drag the first exercise by its handle below the third
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        View handle = first.findViewById(R.id.handle);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Calling the exercises e0, e1 and e2, moving down 1.5 and then 2.5 row heights crosses
        // both other rows, so the order becomes e1, e2, e0.
        touch(list, MotionEvent.ACTION_MOVE, x, y + 1.5f * first.getHeight());
        touch(list, MotionEvent.ACTION_MOVE, x, y + 2.5f * first.getHeight());
        touch(list, MotionEvent.ACTION_UP, x, y + 2.5f * first.getHeight());
        // swipe the header (it stays) and the new first exercise (it goes)
        swipe(list, list.findViewHolderForAdapterPosition(0).itemView.getBottom() - 10);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 1 now holds e1, and removing it leaves e2, e0, matching the saved list and its
        // count of 2.
        swipe(list, row.getTop() + row.getHeight() / 2f);
        clickActionBarButton(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList(exercises.get(2), exercises.get(0)), repository().getWorkoutExercises(workout.id));
        assertEquals(2, repository().getCustomWorkouts().get(0).exerciseCount);
    }

    @Test
    public void deleteRemovesWorkoutFromBothTables() {
        CustomWorkout workout = saved("Back", someExercises(2));
        setPremium(true);
        MainActivity main = openCustomWorkouts();
        // The row's more button opens a popup menu, where Delete opens a confirmation dialog whose
        // positive button deletes.
        row(main.findViewById(R.id.recycler_view), 0).findViewById(R.id.more).performClick();
        ShadowLooper.idleMainLooper();
        clickPopupItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Both counts use the workout's id, so no exercise rows may remain, and the empty view
        // must show once the list is empty.
        assertEquals(0, count("custom_workouts", workout.id));
        assertEquals(0, count("custom_workout_exercises", workout.id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void backAsksOnlyWhenSomethingChanged() {
        // An editor with nothing changed closes on back at once.
        EditWorkoutActivity untouched = openEditor(new Intent(app, EditWorkoutActivity.class));
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        EditWorkoutActivity editor = openEditor(new Intent(app, EditWorkoutActivity.class));
        titleField(editor).setText("Abs");
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After a title is typed, back shows a dialog, and its negative button closes the editor
        // without saving anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertTrue(repository().getCustomWorkouts().isEmpty());
    }
}
