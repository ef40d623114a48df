/*
 * Drives ExerciseListActivity under Robolectric in two modes and checks its RecyclerView rows
 * against ExerciseRepository. Without extras, header rows (view type 1) must interleave with
 * exercise rows, so that each exercise sits under the header of its primary category, and tapping
 * a row must open ExerciseDetailDialogFragment with that row's title. With a set, a duration and a
 * workout list in the intent, the rows must match that workout one for one and in order. Both
 * tests read row text through rowText.
 */
package com.tortevex.common.ui.exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.data.ExerciseRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ExerciseRepository mRepository = ExerciseRepository.getInstance(app);

    /** The text of row i, as the adapter binds it. */
    private static String rowText(RecyclerView recyclerView, int i) {
        // Creating and binding a holder by hand reads any position, including ones never laid out.
        // Both row types must therefore carry a TextView with id title, or the cast and lookup
        // fail.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void allExercisesShowUnderTheirCategoryAndATapOpensTheDetail() {
        // The drawer's "Exercise list": no arguments.
        AppCompatActivity activity = Robolectric.buildActivity(ExerciseListActivity.class).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);

        SparseArray<Exercise> exercises = mRepository.getExercises();
        Set<String> headers = new HashSet<>();
        // Holds the last header seen. It stays null until the first header row, so an exercise row
        // at position 0 would fail the category check.
        String header = null;
        int exerciseRows = 0;
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            String text = rowText(recyclerView, i);
            if (recyclerView.getAdapter().getItemViewType(i) == 1) {
                // HashSet.add returns false for a text already seen, so a category header repeated
                // anywhere in the list fails here.
                assertTrue("each category has one header", headers.add(text));
                header = text;
                continue;
            }
            // The row is matched back to a repository exercise by displayed title. No match leaves
            // exercise null and fails with a NullPointerException. If two exercises share a title,
            // the last one in SparseArray order is used.
            Exercise exercise = null;
            for (int j = 0; j < exercises.size(); j++) {
                if (exercises.valueAt(j).getTitle(app).equals(text)) exercise = exercises.valueAt(j);
            }
            assertEquals(app.getString(exercise.getCategoryPrimary()), header);
            exerciseRows++;
        }
        // The count of exercise rows must equal the repository size. More than one distinct header
        // shows that the rows are actually grouped.
        assertEquals(exercises.size(), exerciseRows);
        assertTrue(headers.size() > 1);

        // Position 1 is the row right after the first header, because the loop already forced
        // position 0 to be a header. Idling the looper runs the click's pending fragment
        // transaction before the dialog is looked up.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Fragment list = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The dialog is expected in the child fragment manager of the fragment at
        // android.R.id.content, under the tag "dialog".
        ExerciseDetailDialogFragment dialog =
                (ExerciseDetailDialogFragment) list.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals(rowText(recyclerView, 1),
                ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void thePreviewListsTheWorkoutExercisesInOrder() {
        ExerciseSet set = mRepository.getSets().get(0);
        // The intent carries exactly this list. The test only checks that the rows mirror it, not
        // how the duration or the other arguments shape it.
        ArrayList<WorkoutExercise> workout = new ArrayList<>(mRepository.getExercises(set, 300, false));
        // The extras TimePickerFragment's Preview sets.
        Intent intent = new Intent(app, ExerciseListActivity.class)
                .putExtra("exercise_set", set)
                .putExtra("duration", 5)
                .putParcelableArrayListExtra("workout_exercises", workout);
        AppCompatActivity activity = Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);

        assertEquals(app.getString(set.getTitle()), activity.getSupportActionBar().getTitle().toString());
        // The item count equals the workout size, so this mode shows no header rows.
        assertEquals(workout.size(), recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < workout.size(); i++) {
            assertEquals(workout.get(i).getExercise().getTitle(app), rowText(recyclerView, i));
        }
    }
}
