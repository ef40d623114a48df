package com.tortevex.common.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.CustomWorkoutRepository;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.data.ExerciseRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutsPartialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearWorkouts() {
        // the database helper is a process-wide singleton, so rows outlive a test
        DatabaseHelper.getInstance(app).getWritableDatabase().delete("custom_workouts", null, null);
        DatabaseHelper.getInstance(app).getWritableDatabase().delete("custom_workout_exercises", null, null);
    }

    @After
    public void tearDown() {
        setPremium(false);
    }

    /** The test's own purchase on the billing stand-in, then the premium helper re-queries it. */
    private void setPremium(boolean premium) {
        BillingClient.setTestPurchase(premium ? "premium" : null);
        PremiumHelperFactory.getInstance(app).startConnection();
        ShadowLooper.idleMainLooper();
    }

    private CustomWorkoutRepository repository() {
        return new CustomWorkoutRepository(DatabaseHelper.getInstance(app), ExerciseRepository.getInstance(app));
    }

    private List<Exercise> someExercises(int count) {
        List<Exercise> exercises = new ArrayList<>();
        for (int i = 0; exercises.size() < count; i++) {
            Exercise exercise = ExerciseRepository.getInstance(app).getExercises().valueAt(i);
            exercises.add(exercise);
        }
        return exercises;
    }

    private CustomWorkout saved(String title, List<Exercise> exercises) {
        CustomWorkout workout = new CustomWorkout();
        workout.title = title;
        workout.exerciseDuration = 30;
        workout.restFrequency = 6;
        workout.restDuration = 30;
        repository().save(workout, exercises);
        return workout;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private EditWorkoutActivity openEditor(Intent intent) {
        EditWorkoutActivity editor = Robolectric.buildActivity(EditWorkoutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void clickActionBarButton(androidx.appcompat.app.AppCompatActivity activity) {
        activity.getSupportActionBar().getCustomView().performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText titleField(EditWorkoutActivity editor) {
        return row(editor.findViewById(R.id.recycler_view), 0).findViewById(R.id.title);
    }

    private long count(String table, long workoutId) {
        String column = table.equals("custom_workouts") ? "_id" : "workout_id";
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getReadableDatabase(), table,
                column + " = ?", new String[]{String.valueOf(workoutId)});
    }

    @Test
    public void emptyTitleIsRefused() {
        CustomWorkout workout = saved("Arms", someExercises(2));
        EditWorkoutActivity editor = openEditor(
                new Intent(app, EditWorkoutActivity.class).putExtra("custom_workout", workout));
        titleField(editor).setText("");
        clickActionBarButton(editor);
        assertFalse(editor.isFinishing());
        assertNotNull(titleField(editor).getError());
        assertEquals("Arms", repository().getCustomWorkouts().get(0).title);
    }

    @Test
    public void emptyListIsRefused() {
        EditWorkoutActivity editor = openEditor(new Intent(app, EditWorkoutActivity.class));
        titleField(editor).setText("Core");
        clickActionBarButton(editor);
        assertFalse(editor.isFinishing());
        assertTrue(repository().getCustomWorkouts().isEmpty());
    }

    @Test
    public void reorderAndSwipeChangeWhatIsSaved() {
        List<Exercise> exercises = someExercises(3);
        CustomWorkout workout = saved("Full", exercises);
        EditWorkoutActivity editor = openEditor(
                new Intent(app, EditWorkoutActivity.class).putExtra("custom_workout", workout));
        RecyclerView list = laidOut(editor.findViewById(R.id.recycler_view));
        EditWorkoutAdapter adapter = (EditWorkoutAdapter) list.getAdapter();
        // drag the first exercise below the third, then swipe away the new first one
        adapter.onItemMove(1, 3);
        adapter.onItemDismiss(1);
        clickActionBarButton(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList(exercises.get(2), exercises.get(0)), repository().getWorkoutExercises(workout.id));
        assertEquals(2, repository().getCustomWorkouts().get(0).exerciseCount);
    }

    @Test
    public void backAsksOnlyWhenSomethingChanged() {
        EditWorkoutActivity untouched = openEditor(new Intent(app, EditWorkoutActivity.class));
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        EditWorkoutActivity editor = openEditor(new Intent(app, EditWorkoutActivity.class));
        titleField(editor).setText("Abs");
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertTrue(repository().getCustomWorkouts().isEmpty());
    }
}
