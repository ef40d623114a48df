/*
 * Provides a fixed exercise catalogue and the workout plans built from it, as one shared
 * repository object. createExercises maps the 32 exercise id constants to Exercise objects built
 * from string, raw and drawable resources. getSets offers four sets whose ids are the 99x
 * constants, and getExercises turns one of those set ids into a list through long runs of
 * addSetExercise calls that reuse the same exercise ids, so all these tables must agree on every
 * id. The ready time and the rest entry are read from preferences through the stored Context on
 * each call, so a preference change shows up without recreating the instance. Instances come only
 * from getInstance, since the constructor is private.
 */
package com.tortevex.data;

import android.content.Context;
import android.util.SparseArray;

import com.tortevex.common.R;
import com.tortevex.common.data.BaseExerciseRepository;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.data.ExerciseScheduler;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.IExerciseRepository;
import com.tortevex.common.data.SetExercise;
import com.tortevex.common.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the data hooks of BaseExerciseRepository and implements IExerciseRepository;
 * addSetExercise, used throughout getExercises, is inherited rather than defined here.
 */
public class ExerciseRepository extends BaseExerciseRepository implements IExerciseRepository {

	/**
	 * Exercise ids. They are the keys in createExercises, the ids passed to addSetExercise in
	 * getExercises and the values returned by the two getTestExercise methods. They are declared
	 * out of numeric order (4, 2, 1, 3, then 5 upward), so check the whole list before choosing a
	 * value; together they cover 1 to 32, and 33 is the next free id.
	 */
	private static final int CORE_RESISTANCE_TWIST = 4;
	private static final int ARCHER = 2;
	private static final int RESISTED_LUNGE = 1;
	private static final int TRICEP_PULLS = 3;
	private static final int BRIDGES = 5;
	private static final int SINGLE_LEG_BRIDGES = 6;
	private static final int BICEP_CURLS = 7;
	private static final int BICEP_SIDE_PULL = 8;
	private static final int OUTER_THIGH_RAISES = 9;
	private static final int BACKWARD_GLUTE_RAISES = 10;
	private static final int SHOULDER_FRONT_RAISES = 11;
	private static final int UPRIGHT_RAISES = 12;
	private static final int UPPER_BACK_ROW = 13;
	private static final int HAMMER_GRIP_CURLS = 14;
	private static final int OVERHEAD_SQUAT = 15;
	private static final int OVER_HEAD_PULL_DOWNS = 16;
	private static final int CHEST_CROSSOVER = 17;
	/**
	 * From this constant on, the id no longer matches the resource prefix: SQUAT_AND_PRESS is 18
	 * but its resources are named rb019_*, and each later id is one below its rb number
	 * (WARM_UP_LUNGE is 32, with rb033_* resources). Look exercises up by constant, never by
	 * resource name.
	 */
	private static final int SQUAT_AND_PRESS = 18;
	private static final int LATERAL_RAISES = 19;
	private static final int OVER_HEAD_PRESS = 20;
	private static final int TRICEP_SIDE_PRESS = 21;
	private static final int TRICEP_FRENCH_PRESS = 22;
	private static final int SQUATS = 23;
	private static final int LUNGE_AND_CURL = 24;
	private static final int REVERSE_FLY = 25;
	private static final int LOWER_REVERSE_FLY = 26;
	private static final int SIDE_LUNGES = 27;
	private static final int TRIANGLE = 28;
	private static final int SIDE_BENDS = 29;
	private static final int SQUAT_AND_REVERSE_FLY = 30;
	private static final int SHOULDER_STRETCH = 31;
	private static final int WARM_UP_LUNGE = 32;

	/**
	 * Set ids, kept well above the exercise ids 1 to 32 so that a set id never equals an exercise
	 * id. getSets hands them out and getExercises switches on them; 991 is not assigned. The
	 * declaration order (990, 993, 994, 992) matches neither the numeric order nor the order of
	 * getSets.
	 */
	private static final int FULL_BODY = 990;
	private static final int UPPER_BODY = 993;
	private static final int LOWER_BODY = 994;
	private static final int SHOULDER_AND_BACK = 992;

	/**
	 * Context kept from the constructor. getReadyTime and getRestExercise pass it to the static
	 * PreferenceUtils getters on every call. Because the singleton holds it for as long as the
	 * class stays loaded, the Context given to the first getInstance call is the one used from
	 * then on.
	 */
	private Context mContext;
	private PreferenceUtils mPreferenceUtils;

	/**
	 * The single shared instance, created lazily by getInstance. Being static, it and the Context
	 * it holds outlive any one screen that asked for it.
	 */
	private static ExerciseRepository INSTANCE;

	/**
	 * Created once in the constructor and kept for the repository's lifetime.
	 */
	private ExerciseScheduler mExerciseScheduler;

	/**
	 * Private so that instances come only from getInstance. Java requires super(context) to run
	 * first, and the fields are set only afterwards, so anything the base constructor calls on
	 * this object still sees mContext, mExerciseScheduler and mPreferenceUtils as null.
	 */
	private ExerciseRepository(Context context) {
		super(context);
		mContext = context;
		mExerciseScheduler = new ExerciseScheduler();
		mPreferenceUtils = new PreferenceUtils(context);
	}

	/**
	 * Returns the shared repository and creates it on the first call. Later calls ignore their
	 * context argument: if the first call passed context A and a later one passes B, the
	 * repository still reads preferences through A.
	 */
	public static ExerciseRepository getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ExerciseRepository(context);
		}
		return INSTANCE;
	}

	/**
	 * Builds a new SparseArray on each call. Every catalogue entry uses the ten-argument Exercise
	 * constructor; the rest entry from getRestExercise uses a four-argument one, is not in this
	 * map and has no id constant. Each entry takes its name, video and thumbnail from the same
	 * rbNNN resource name, so keep all three in step when editing or adding an entry, or one
	 * exercise's video would play under another's name.
	 */
	@Override
	protected SparseArray<Exercise> createExercises() {
		// The map is keyed by the exercise constants, and each of the ids 1 to 32 is put exactly
		// once. SparseArray.put replaces an existing value, so reusing a constant would silently
		// drop the earlier exercise. Name, body-part and position strings come from
		// com.tortevex.ads.R. Video and thumbnail resources come from com.tortevex.common.R.
		// Every entry passes 30 as the value after the position.
		SparseArray<Exercise> exercises = new SparseArray<Exercise>();
		// Arguments: name, video, thumbnail, body part, second body part (0 if none), position, ...

		exercises.put(RESISTED_LUNGE, new Exercise(R.string.rb001_resisted_lunge, R.raw.rb001_resisted_lunge, R.drawable.rb001_resisted_lunge,
				com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.cbutt, com.tortevex.ads.R.string.pstanding, 30, true, 4, 3));

		// The boolean after 30 differs from entry to entry (true here, false for BRIDGES), and the
		// last value is 3 in every entry except SINGLE_LEG_BRIDGES. When adding an exercise, take
		// these trailing values from a comparable entry rather than leaving them at arbitrary
		// numbers.
		exercises.put(ARCHER, new Exercise(R.string.rb002_archer, R.raw.rb002_archer, R.drawable.rb002_archer, com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.carms,
				com.tortevex.ads.R.string.pstanding, 30, true, 6, 3));

		exercises.put(TRICEP_PULLS, new Exercise(R.string.rb003_tricep_pulls, R.raw.rb003_tricep_pulls, R.drawable.rb003_tricep_pulls,
				com.tortevex.ads.R.string.carms, com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.pstanding, 30, true, 4, 3));

		// The only entry with position pspecial. Like nine others (BICEP_CURLS, BICEP_SIDE_PULL,
		// SHOULDER_FRONT_RAISES, HAMMER_GRIP_CURLS, TRICEP_SIDE_PRESS, TRICEP_FRENCH_PRESS,
		// SQUATS, REVERSE_FLY, LOWER_REVERSE_FLY), it passes 0 as its second body part.
		exercises.put(CORE_RESISTANCE_TWIST, new Exercise(R.string.rb004_core_resistance_twist, R.raw.rb004_core_resistance_twist, R.drawable.rb004_core_resistance_twist,
				com.tortevex.ads.R.string.ccore, 0, com.tortevex.ads.R.string.pspecial, 30, true, 5, 3));

		// BRIDGES and SINGLE_LEG_BRIDGES are the only entries with position psupine and share both
		// body parts; BRIDGES passes false where SINGLE_LEG_BRIDGES passes true.
		exercises.put(BRIDGES, new Exercise(R.string.rb005_bridges, R.raw.rb005_bridges, R.drawable.rb005_bridges,
				com.tortevex.ads.R.string.cbutt, com.tortevex.ads.R.string.ccomplex, com.tortevex.ads.R.string.psupine, 30, false, 7, 3));

		// The only entry whose last two values are 6 and 8 instead of ending in 3. It is also the
		// only exercise that getExercises adds through the four-argument addSetExercise overload,
		// with 5 and 10 as the extra pair, in the SHOULDER_AND_BACK and LOWER_BODY sets.
		exercises.put(SINGLE_LEG_BRIDGES, new Exercise(R.string.rb006_single_leg_bridges, R.raw.rb006_single_leg_bridges, R.drawable.rb006_single_leg_bridges,
				com.tortevex.ads.R.string.cbutt, com.tortevex.ads.R.string.ccomplex, com.tortevex.ads.R.string.psupine, 30, true, 6, 8));

		exercises.put(BICEP_CURLS, new Exercise(R.string.rb007_bicep_curls, R.raw.rb007_bicep_curls, R.drawable.rb007_bicep_curls,
				com.tortevex.ads.R.string.carms, 0, com.tortevex.ads.R.string.pstanding, 30, true, 6, 3));

		exercises.put(BICEP_SIDE_PULL, new Exercise(R.string.rb008_bicep_side_pull, R.raw.rb008_bicep_side_pull, R.drawable.rb008_bicep_side_pull,
				com.tortevex.ads.R.string.carms, 0, com.tortevex.ads.R.string.pstanding, 30, true, 4, 3));

		exercises.put(OUTER_THIGH_RAISES, new Exercise(R.string.rb009_outer_thigh_raises, R.raw.rb009_outer_thigh_raises, R.drawable.rb009_outer_thigh_raises,
				com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.cbutt, com.tortevex.ads.R.string.pstanding, 30, true, 7, 3));

		// Same two body parts as OUTER_THIGH_RAISES, but in swapped slots (cbutt first, clegs
		// second). The two slots are separate constructor arguments, so their order is kept
		// exactly as written.
		exercises.put(BACKWARD_GLUTE_RAISES, new Exercise(R.string.rb010_backward_glute_raises, R.raw.rb010_backward_glute_raises, R.drawable.rb010_backward_glute_raises,
				com.tortevex.ads.R.string.cbutt, com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.pstanding, 30, true, 7, 3));

		exercises.put(SHOULDER_FRONT_RAISES, new Exercise(R.string.rb011_shoulder_front_raises, R.raw.rb011_shoulder_front_raises, R.drawable.rb011_shoulder_front_raises,
				com.tortevex.ads.R.string.cshoulders, 0, com.tortevex.ads.R.string.pstanding, 30, false, 7, 3));

		exercises.put(UPRIGHT_RAISES, new Exercise(R.string.rb012_upright_raises, R.raw.rb012_upright_raises, R.drawable.rb012_upright_raises,
				com.tortevex.ads.R.string.cshoulders, com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.pstanding, 30, false, 4, 3));

		// Shares cshoulders and cupper_back with UPRIGHT_RAISES, with the two in opposite slots.
		exercises.put(UPPER_BACK_ROW, new Exercise(R.string.rb013_upper_back_row, R.raw.rb013_upper_back_row, R.drawable.rb013_upper_back_row,
				com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.cshoulders, com.tortevex.ads.R.string.pstanding, 30, false, 7, 3));

		exercises.put(HAMMER_GRIP_CURLS, new Exercise(R.string.rb014_hammer_grip_curls, R.raw.rb014_hammer_grip_curls, R.drawable.rb014_hammer_grip_curls,
				com.tortevex.ads.R.string.carms, 0, com.tortevex.ads.R.string.pstanding, 30, false, 7, 3));

		exercises.put(OVERHEAD_SQUAT, new Exercise(R.string.rb015_overhead_squat, R.raw.rb015_overhead_squat, R.drawable.rb015_overhead_squat,
				com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.ccomplex, com.tortevex.ads.R.string.pstanding, 30, false, 6, 3));

		exercises.put(OVER_HEAD_PULL_DOWNS, new Exercise(R.string.rb016_over_head_pull_downs, R.raw.rb016_over_head_pull_downs, R.drawable.rb016_over_head_pull_downs,
				com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.carms, com.tortevex.ads.R.string.pstanding, 30, false, 6, 3));

		exercises.put(CHEST_CROSSOVER, new Exercise(R.string.rb017_chest_crossover, R.raw.rb017_chest_crossover, R.drawable.rb017_chest_crossover,
				com.tortevex.ads.R.string.cchest, com.tortevex.ads.R.string.carms, com.tortevex.ads.R.string.pstanding, 30, false, 5, 3));

		// Keyed by id 18 but built from rb019 resources; see the note on the id constants.
		exercises.put(SQUAT_AND_PRESS, new Exercise(R.string.rb019_squat_and_press, R.raw.rb019_squat_and_press, R.drawable.rb019_squat_and_press,
				com.tortevex.ads.R.string.cshoulders, com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.pstanding, 30, false, 6, 3));

		exercises.put(LATERAL_RAISES, new Exercise(R.string.rb020_lateral_raises, R.raw.rb020_lateral_raises, R.drawable.rb020_lateral_raises,
				com.tortevex.ads.R.string.cshoulders, com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.pstanding, 30, false, 8, 3));

		exercises.put(OVER_HEAD_PRESS, new Exercise(R.string.rb021_over_head_press, R.raw.rb021_over_head_press, R.drawable.rb021_over_head_press,
				com.tortevex.ads.R.string.cshoulders, com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.pstanding, 30, false, 7, 3));

		exercises.put(TRICEP_SIDE_PRESS, new Exercise(R.string.rb022_tricep_side_press, R.raw.rb022_tricep_side_press, R.drawable.rb022_tricep_side_press,
				com.tortevex.ads.R.string.carms, 0, com.tortevex.ads.R.string.pstanding, 30, true, 5, 3));

		exercises.put(TRICEP_FRENCH_PRESS, new Exercise(R.string.rb023_tricep_french_press, R.raw.rb023_tricep_french_press, R.drawable.rb023_tricep_french_press,
				com.tortevex.ads.R.string.carms, 0, com.tortevex.ads.R.string.pstanding, 30, true, 7, 3));

		exercises.put(SQUATS, new Exercise(R.string.rb024_squats, R.raw.rb024_squats, R.drawable.rb024_squats,
				com.tortevex.ads.R.string.clegs, 0, com.tortevex.ads.R.string.pstanding, 30, false, 6, 3));

		exercises.put(LUNGE_AND_CURL, new Exercise(R.string.rb025_lunge_and_curl, R.raw.rb025_lunge_and_curl, R.drawable.rb025_lunge_and_curl,
				com.tortevex.ads.R.string.carms, com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.pstanding, 30, true, 4, 3));

		exercises.put(REVERSE_FLY, new Exercise(R.string.rb026_reverse_fly, R.raw.rb026_reverse_fly, R.drawable.rb026_reverse_fly,
				com.tortevex.ads.R.string.cupper_back, 0, com.tortevex.ads.R.string.pstanding, 30, false, 7, 3));

		exercises.put(LOWER_REVERSE_FLY, new Exercise(R.string.rb027_lower_reverse_fly, R.raw.rb027_lower_reverse_fly, R.drawable.rb027_lower_reverse_fly,
				com.tortevex.ads.R.string.cupper_back, 0, com.tortevex.ads.R.string.pstanding, 30, false, 6, 3));

		exercises.put(SIDE_LUNGES, new Exercise(R.string.rb028_side_lunges, R.raw.rb028_side_lunges, R.drawable.rb028_side_lunges,
				com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.pstanding, 30, true, 6, 3));

		// TRIANGLE, SIDE_BENDS and SHOULDER_STRETCH are the three entries tagged cwarmup plus
		// cstretching; WARM_UP_LUNGE pairs cwarmup with clegs instead.
		exercises.put(TRIANGLE, new Exercise(R.string.rb029_triangle, R.raw.rb029_triangle, R.drawable.rb029_triangle,
				com.tortevex.ads.R.string.cwarmup, com.tortevex.ads.R.string.cstretching, com.tortevex.ads.R.string.pstanding, 30, false, 4, 3));

		exercises.put(SIDE_BENDS, new Exercise(R.string.rb030_side_bends, R.raw.rb030_side_bends, R.drawable.rb030_side_bends,
				com.tortevex.ads.R.string.cwarmup, com.tortevex.ads.R.string.cstretching, com.tortevex.ads.R.string.pstanding, 30, false, 5, 3));

		exercises.put(SQUAT_AND_REVERSE_FLY, new Exercise(R.string.rb031_squat_and_reverse_fly, R.raw.rb031_squat_and_reverse_fly, R.drawable.rb031_squat_and_reverse_fly,
				com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.cupper_back, com.tortevex.ads.R.string.pstanding, 30, false, 5, 3));

		exercises.put(SHOULDER_STRETCH, new Exercise(R.string.rb032_shoulder_stretch, R.raw.rb032_shoulder_stretch, R.drawable.rb032_shoulder_stretch,
				com.tortevex.ads.R.string.cwarmup, com.tortevex.ads.R.string.cstretching, com.tortevex.ads.R.string.pstanding, 30, false, 6, 3));

		// Highest id in use. A new exercise needs a new constant above 32 and an entry here before
		// getExercises or the test-exercise getters can refer to it.
		exercises.put(WARM_UP_LUNGE, new Exercise(R.string.rb033_warm_up_lunge, R.raw.rb033_warm_up_lunge, R.drawable.rb033_warm_up_lunge,
				com.tortevex.ads.R.string.cwarmup, com.tortevex.ads.R.string.clegs, com.tortevex.ads.R.string.pstanding, 30, false, 4, 3));

		return exercises;
	}

	/**
	 * Builds the exercise list for one set by switching on set.getId(). Each case is a long run of
	 * addSetExercise(list, exerciseId, value) calls, and the same exercise id is passed several
	 * times, each time with a different value. Within a set the values start at 1 and climb in
	 * regular steps that the case comments below trace. set must not be null: getId() is called on
	 * it without a check, so null throws NullPointerException.
	 */
	@Override
	public List<SetExercise> getExercises(ExerciseSet set) {
		// A new ArrayList on every call, so a caller that changes the returned list does not
		// affect the list a later call returns.
		List<SetExercise> exercises = new ArrayList<SetExercise>();
		// The case labels are the compile-time set constants, so a set id needs its own static
		// final to get a case here.
		switch (set.getId()) {
			// 168 calls in six blocks. Blocks one, three, four and six each name all 32 exercises
			// once; block four repeats block one's order with every value raised by 10, and block
			// six does the same to block three. All values stay within 1 to 20. Example:
			// RESISTED_LUNGE gets 4, 10, 14 and 20.
			case FULL_BODY:
				// First block: all 32 exercises once, with values 1 to 4.
				addSetExercise(exercises, RESISTED_LUNGE, 4);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 1);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 2);
				addSetExercise(exercises, ARCHER, 2);
				addSetExercise(exercises, TRICEP_PULLS, 4);
				addSetExercise(exercises, BRIDGES, 1);
				addSetExercise(exercises, SQUAT_AND_PRESS, 2);
				addSetExercise(exercises, BICEP_SIDE_PULL, 4);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 1);
				addSetExercise(exercises, CORE_RESISTANCE_TWIST, 3);
				addSetExercise(exercises, UPRIGHT_RAISES, 4);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 3);
				addSetExercise(exercises, UPPER_BACK_ROW, 1);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 1);
				addSetExercise(exercises, OVERHEAD_SQUAT, 2);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 2);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 2);
				addSetExercise(exercises, CHEST_CROSSOVER, 3);
				addSetExercise(exercises, BICEP_CURLS, 2);
				addSetExercise(exercises, LATERAL_RAISES, 1);
				addSetExercise(exercises, OVER_HEAD_PRESS, 1);
				addSetExercise(exercises, REVERSE_FLY, 1);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 1);
				addSetExercise(exercises, SQUATS, 2);
				addSetExercise(exercises, LUNGE_AND_CURL, 4);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 2);
				addSetExercise(exercises, SIDE_LUNGES, 2);
				addSetExercise(exercises, TRIANGLE, 4);
				addSetExercise(exercises, SIDE_BENDS, 3);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 3);
				addSetExercise(exercises, SHOULDER_STRETCH, 2);
				addSetExercise(exercises, WARM_UP_LUNGE, 4);
				// Second block: 20 calls for exactly the exercises that got 1 or 2 in the first
				// block, each at that value plus 4 (BACKWARD_GLUTE_RAISES 2 becomes 6,
				// OUTER_THIGH_RAISES 1 becomes 5). Exercises that got 3 or 4, such as
				// RESISTED_LUNGE and TRIANGLE, are left out.
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 6);
				addSetExercise(exercises, ARCHER, 6);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 5);
				addSetExercise(exercises, BRIDGES, 5);
				addSetExercise(exercises, SQUAT_AND_PRESS, 6);
				addSetExercise(exercises, UPPER_BACK_ROW, 5);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 5);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 5);
				addSetExercise(exercises, OVERHEAD_SQUAT, 6);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 6);
				addSetExercise(exercises, BICEP_CURLS, 6);
				addSetExercise(exercises, LATERAL_RAISES, 5);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 6);
				addSetExercise(exercises, OVER_HEAD_PRESS, 5);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 5);
				addSetExercise(exercises, SHOULDER_STRETCH, 6);
				addSetExercise(exercises, SQUATS, 6);
				addSetExercise(exercises, REVERSE_FLY, 5);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 6);
				addSetExercise(exercises, SIDE_LUNGES, 6);
				// Third block: all 32 again, each at its first-block value plus 6 (RESISTED_LUNGE
				// 4 to 10, BRIDGES 1 to 7). The order differs slightly: OUTER_THIGH_RAISES and
				// BACKWARD_GLUTE_RAISES come after BICEP_SIDE_PULL here.
				addSetExercise(exercises, RESISTED_LUNGE, 10);
				addSetExercise(exercises, ARCHER, 8);
				addSetExercise(exercises, TRICEP_PULLS, 10);
				addSetExercise(exercises, BRIDGES, 7);
				addSetExercise(exercises, SQUAT_AND_PRESS, 8);
				addSetExercise(exercises, BICEP_SIDE_PULL, 10);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 7);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 7);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 7);
				addSetExercise(exercises, CORE_RESISTANCE_TWIST, 9);
				addSetExercise(exercises, UPRIGHT_RAISES, 10);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 9);
				addSetExercise(exercises, UPPER_BACK_ROW, 7);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 7);
				addSetExercise(exercises, OVERHEAD_SQUAT, 8);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 8);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 8);
				addSetExercise(exercises, CHEST_CROSSOVER, 9);
				addSetExercise(exercises, BICEP_CURLS, 8);
				addSetExercise(exercises, LATERAL_RAISES, 7);
				addSetExercise(exercises, OVER_HEAD_PRESS, 7);
				addSetExercise(exercises, REVERSE_FLY, 7);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 7);
				addSetExercise(exercises, SQUATS, 8);
				addSetExercise(exercises, LUNGE_AND_CURL, 10);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 8);
				addSetExercise(exercises, SIDE_LUNGES, 8);
				addSetExercise(exercises, TRIANGLE, 10);
				addSetExercise(exercises, SIDE_BENDS, 9);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 9);
				addSetExercise(exercises, SHOULDER_STRETCH, 8);
				addSetExercise(exercises, WARM_UP_LUNGE, 10);
				// Fourth block: the first block's exercises and order, with 10 added to each
				// value.
				addSetExercise(exercises, RESISTED_LUNGE, 14);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 11);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 12);
				addSetExercise(exercises, ARCHER, 12);
				addSetExercise(exercises, TRICEP_PULLS, 14);
				addSetExercise(exercises, BRIDGES, 11);
				addSetExercise(exercises, SQUAT_AND_PRESS, 12);
				addSetExercise(exercises, BICEP_SIDE_PULL, 14);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 11);
				addSetExercise(exercises, CORE_RESISTANCE_TWIST, 13);
				addSetExercise(exercises, UPRIGHT_RAISES, 14);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 13);
				addSetExercise(exercises, UPPER_BACK_ROW, 11);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 11);
				addSetExercise(exercises, OVERHEAD_SQUAT, 12);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 12);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 12);
				addSetExercise(exercises, CHEST_CROSSOVER, 13);
				addSetExercise(exercises, BICEP_CURLS, 12);
				addSetExercise(exercises, LATERAL_RAISES, 11);
				addSetExercise(exercises, OVER_HEAD_PRESS, 11);
				addSetExercise(exercises, REVERSE_FLY, 11);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 11);
				addSetExercise(exercises, SQUATS, 12);
				addSetExercise(exercises, LUNGE_AND_CURL, 14);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 12);
				addSetExercise(exercises, SIDE_LUNGES, 12);
				addSetExercise(exercises, TRIANGLE, 14);
				addSetExercise(exercises, SIDE_BENDS, 13);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 13);
				addSetExercise(exercises, SHOULDER_STRETCH, 12);
				addSetExercise(exercises, WARM_UP_LUNGE, 14);
				// Fifth block: the second block shifted by 10, so the same 20 exercises get 15 or
				// 16.
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 16);
				addSetExercise(exercises, ARCHER, 16);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 15);
				addSetExercise(exercises, BRIDGES, 15);
				addSetExercise(exercises, SQUAT_AND_PRESS, 16);
				addSetExercise(exercises, UPPER_BACK_ROW, 15);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 15);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 15);
				addSetExercise(exercises, OVERHEAD_SQUAT, 16);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 16);
				addSetExercise(exercises, BICEP_CURLS, 16);
				addSetExercise(exercises, LATERAL_RAISES, 15);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 16);
				addSetExercise(exercises, OVER_HEAD_PRESS, 15);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 15);
				addSetExercise(exercises, SHOULDER_STRETCH, 16);
				addSetExercise(exercises, SQUATS, 16);
				addSetExercise(exercises, REVERSE_FLY, 15);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 16);
				addSetExercise(exercises, SIDE_LUNGES, 16);
				// Sixth block: the third block shifted by 10, ending at 20, the largest value in
				// this set.
				addSetExercise(exercises, RESISTED_LUNGE, 20);
				addSetExercise(exercises, ARCHER, 18);
				addSetExercise(exercises, TRICEP_PULLS, 20);
				addSetExercise(exercises, BRIDGES, 17);
				addSetExercise(exercises, SQUAT_AND_PRESS, 18);
				addSetExercise(exercises, BICEP_SIDE_PULL, 20);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 17);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 17);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 17);
				addSetExercise(exercises, CORE_RESISTANCE_TWIST, 19);
				addSetExercise(exercises, UPRIGHT_RAISES, 20);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 19);
				addSetExercise(exercises, UPPER_BACK_ROW, 17);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 17);
				addSetExercise(exercises, OVERHEAD_SQUAT, 18);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 18);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 18);
				addSetExercise(exercises, CHEST_CROSSOVER, 19);
				addSetExercise(exercises, BICEP_CURLS, 18);
				addSetExercise(exercises, LATERAL_RAISES, 17);
				addSetExercise(exercises, OVER_HEAD_PRESS, 17);
				addSetExercise(exercises, REVERSE_FLY, 17);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 17);
				addSetExercise(exercises, SQUATS, 18);
				addSetExercise(exercises, LUNGE_AND_CURL, 20);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 18);
				addSetExercise(exercises, SIDE_LUNGES, 18);
				addSetExercise(exercises, TRIANGLE, 20);
				addSetExercise(exercises, SIDE_BENDS, 19);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 19);
				addSetExercise(exercises, SHOULDER_STRETCH, 18);
				addSetExercise(exercises, WARM_UP_LUNGE, 20);
				break;
			// 140 calls in seven groups of twenty. In each group, fifteen calls cover the same
			// fifteen exercises; five more then give REVERSE_FLY, SHOULDER_FRONT_RAISES,
			// UPPER_BACK_ROW, OVER_HEAD_PRESS and LATERAL_RAISES one shared value, 5 in the first
			// group, 10 in the second and so on up to 35. Example for UPPER_BACK_ROW: 1, 5, 6, 10,
			// 11, 15, up to 31 and 35.
			case SHOULDER_AND_BACK:
				// Groups one, three, five and seven list the fifteen in this order, and each of
				// them is the first group with 10, 20 or 30 added to every value. Groups two, four
				// and six use another order that starts with SHOULDER_FRONT_RAISES.
				addSetExercise(exercises, OVER_HEAD_PRESS, 2);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 2);
				addSetExercise(exercises, UPPER_BACK_ROW, 1);
				addSetExercise(exercises, LATERAL_RAISES, 1);
				addSetExercise(exercises, UPRIGHT_RAISES, 4);
				addSetExercise(exercises, SIDE_LUNGES, 2);
				addSetExercise(exercises, OVERHEAD_SQUAT, 3);
				addSetExercise(exercises, REVERSE_FLY, 1);
				addSetExercise(exercises, SQUAT_AND_PRESS, 3);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 2);
				// In this set SINGLE_LEG_BRIDGES always goes through the four-argument overload
				// with 5 and 10 as the extra pair, and its value runs 3, 8, 13 up to 33.
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 3, 5, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 2);
				addSetExercise(exercises, ARCHER, 2);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 3);
				addSetExercise(exercises, BRIDGES, 2);
				// The five-call tail of the first group. REVERSE_FLY, already passed above with 1,
				// is passed again here with 5.
				addSetExercise(exercises, REVERSE_FLY, 5);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 5);
				addSetExercise(exercises, UPPER_BACK_ROW, 5);
				addSetExercise(exercises, OVER_HEAD_PRESS, 5);
				addSetExercise(exercises, LATERAL_RAISES, 5);
				// Second group: most values are the first group's plus 5 (UPPER_BACK_ROW 1 to 6,
				// SQUAT_AND_PRESS 3 to 8), but SHOULDER_FRONT_RAISES and OVER_HEAD_PRESS only go
				// from 2 to 6; the same holds for the fourth and sixth groups.
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 6);
				addSetExercise(exercises, SQUAT_AND_PRESS, 8);
				addSetExercise(exercises, UPPER_BACK_ROW, 6);
				addSetExercise(exercises, LATERAL_RAISES, 6);
				addSetExercise(exercises, SIDE_LUNGES, 7);
				addSetExercise(exercises, OVERHEAD_SQUAT, 8);
				addSetExercise(exercises, REVERSE_FLY, 6);
				addSetExercise(exercises, OVER_HEAD_PRESS, 6);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 7);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 8, 5, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 7);
				addSetExercise(exercises, UPRIGHT_RAISES, 9);
				addSetExercise(exercises, ARCHER, 7);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 8);
				addSetExercise(exercises, BRIDGES, 7);
				addSetExercise(exercises, REVERSE_FLY, 10);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 10);
				addSetExercise(exercises, UPPER_BACK_ROW, 10);
				addSetExercise(exercises, OVER_HEAD_PRESS, 10);
				addSetExercise(exercises, LATERAL_RAISES, 10);
				// Third group: the first group's order with every value raised by 10.
				addSetExercise(exercises, OVER_HEAD_PRESS, 12);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 12);
				addSetExercise(exercises, UPPER_BACK_ROW, 11);
				addSetExercise(exercises, LATERAL_RAISES, 11);
				addSetExercise(exercises, UPRIGHT_RAISES, 14);
				addSetExercise(exercises, SIDE_LUNGES, 12);
				addSetExercise(exercises, OVERHEAD_SQUAT, 13);
				addSetExercise(exercises, REVERSE_FLY, 11);
				addSetExercise(exercises, SQUAT_AND_PRESS, 13);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 12);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 13, 5, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 12);
				addSetExercise(exercises, ARCHER, 12);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 13);
				addSetExercise(exercises, BRIDGES, 12);
				addSetExercise(exercises, REVERSE_FLY, 15);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 15);
				addSetExercise(exercises, UPPER_BACK_ROW, 15);
				addSetExercise(exercises, OVER_HEAD_PRESS, 15);
				addSetExercise(exercises, LATERAL_RAISES, 15);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 16);
				addSetExercise(exercises, SQUAT_AND_PRESS, 18);
				addSetExercise(exercises, UPPER_BACK_ROW, 16);
				addSetExercise(exercises, LATERAL_RAISES, 16);
				addSetExercise(exercises, SIDE_LUNGES, 17);
				addSetExercise(exercises, OVERHEAD_SQUAT, 18);
				addSetExercise(exercises, REVERSE_FLY, 16);
				addSetExercise(exercises, OVER_HEAD_PRESS, 16);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 17);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 18, 5, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 17);
				addSetExercise(exercises, UPRIGHT_RAISES, 19);
				addSetExercise(exercises, ARCHER, 17);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 18);
				addSetExercise(exercises, BRIDGES, 17);
				addSetExercise(exercises, REVERSE_FLY, 20);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 20);
				addSetExercise(exercises, UPPER_BACK_ROW, 20);
				addSetExercise(exercises, OVER_HEAD_PRESS, 20);
				addSetExercise(exercises, LATERAL_RAISES, 20);
				addSetExercise(exercises, OVER_HEAD_PRESS, 22);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 22);
				addSetExercise(exercises, UPPER_BACK_ROW, 21);
				addSetExercise(exercises, LATERAL_RAISES, 21);
				addSetExercise(exercises, UPRIGHT_RAISES, 24);
				addSetExercise(exercises, SIDE_LUNGES, 22);
				addSetExercise(exercises, OVERHEAD_SQUAT, 23);
				addSetExercise(exercises, REVERSE_FLY, 21);
				addSetExercise(exercises, SQUAT_AND_PRESS, 23);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 22);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 23, 5, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 22);
				addSetExercise(exercises, ARCHER, 22);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 23);
				addSetExercise(exercises, BRIDGES, 22);
				addSetExercise(exercises, REVERSE_FLY, 25);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 25);
				addSetExercise(exercises, UPPER_BACK_ROW, 25);
				addSetExercise(exercises, OVER_HEAD_PRESS, 25);
				addSetExercise(exercises, LATERAL_RAISES, 25);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 26);
				addSetExercise(exercises, SQUAT_AND_PRESS, 28);
				addSetExercise(exercises, UPPER_BACK_ROW, 26);
				addSetExercise(exercises, LATERAL_RAISES, 26);
				addSetExercise(exercises, SIDE_LUNGES, 27);
				addSetExercise(exercises, OVERHEAD_SQUAT, 28);
				addSetExercise(exercises, REVERSE_FLY, 26);
				addSetExercise(exercises, OVER_HEAD_PRESS, 26);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 27);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 28, 5, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 27);
				addSetExercise(exercises, UPRIGHT_RAISES, 29);
				addSetExercise(exercises, ARCHER, 27);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 28);
				addSetExercise(exercises, BRIDGES, 27);
				addSetExercise(exercises, REVERSE_FLY, 30);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 30);
				addSetExercise(exercises, UPPER_BACK_ROW, 30);
				addSetExercise(exercises, OVER_HEAD_PRESS, 30);
				addSetExercise(exercises, LATERAL_RAISES, 30);
				addSetExercise(exercises, OVER_HEAD_PRESS, 32);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 32);
				addSetExercise(exercises, UPPER_BACK_ROW, 31);
				addSetExercise(exercises, LATERAL_RAISES, 31);
				addSetExercise(exercises, UPRIGHT_RAISES, 34);
				addSetExercise(exercises, SIDE_LUNGES, 32);
				addSetExercise(exercises, OVERHEAD_SQUAT, 33);
				addSetExercise(exercises, REVERSE_FLY, 31);
				addSetExercise(exercises, SQUAT_AND_PRESS, 33);
				addSetExercise(exercises, LOWER_REVERSE_FLY, 32);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 33, 5, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 32);
				addSetExercise(exercises, ARCHER, 32);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 33);
				addSetExercise(exercises, BRIDGES, 32);
				addSetExercise(exercises, REVERSE_FLY, 35);
				addSetExercise(exercises, SHOULDER_FRONT_RAISES, 35);
				addSetExercise(exercises, UPPER_BACK_ROW, 35);
				addSetExercise(exercises, OVER_HEAD_PRESS, 35);
				addSetExercise(exercises, LATERAL_RAISES, 35);
				break;
			// 136 calls in eight groups of seventeen. Each group has twelve calls, one per
			// exercise of the first group, then a five-call tail that gives one shared value to
			// the exercises that got 1 or 2 in the first group (BICEP_CURLS, HAMMER_GRIP_CURLS,
			// TRICEP_FRENCH_PRESS, OVER_HEAD_PULL_DOWNS, ARCHER). Group k, counted from 0, adds 5k
			// to the first group's values and gives the tail 5(k+1), so the last group ends at 40.
			// Example for ARCHER: 2, 5, 7, 10, 12, 15, up to 37 and 40.
			case UPPER_BODY:
				// The twelve calls of the first group; every later group keeps this order.
				addSetExercise(exercises, TRICEP_PULLS, 4);
				addSetExercise(exercises, BICEP_CURLS, 2);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 1);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 3);
				addSetExercise(exercises, LUNGE_AND_CURL, 4);
				addSetExercise(exercises, ARCHER, 2);
				addSetExercise(exercises, BICEP_SIDE_PULL, 4);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 2);
				addSetExercise(exercises, CHEST_CROSSOVER, 3);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 1);
				addSetExercise(exercises, SQUAT_AND_PRESS, 3);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 4);
				// Tail of the first group, all five at 5. The same five ids, in the same order,
				// follow every group at 10, 15 and so on up to 40.
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 5);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 5);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 5);
				addSetExercise(exercises, ARCHER, 5);
				addSetExercise(exercises, BICEP_CURLS, 5);
				addSetExercise(exercises, TRICEP_PULLS, 9);
				addSetExercise(exercises, BICEP_CURLS, 7);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 6);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 8);
				addSetExercise(exercises, LUNGE_AND_CURL, 9);
				addSetExercise(exercises, ARCHER, 7);
				addSetExercise(exercises, BICEP_SIDE_PULL, 9);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 7);
				addSetExercise(exercises, CHEST_CROSSOVER, 8);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 6);
				addSetExercise(exercises, SQUAT_AND_PRESS, 8);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 9);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 10);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 10);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 10);
				addSetExercise(exercises, ARCHER, 10);
				addSetExercise(exercises, BICEP_CURLS, 10);
				addSetExercise(exercises, TRICEP_PULLS, 14);
				addSetExercise(exercises, BICEP_CURLS, 12);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 11);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 13);
				addSetExercise(exercises, LUNGE_AND_CURL, 14);
				addSetExercise(exercises, ARCHER, 12);
				addSetExercise(exercises, BICEP_SIDE_PULL, 14);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 12);
				addSetExercise(exercises, CHEST_CROSSOVER, 13);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 11);
				addSetExercise(exercises, SQUAT_AND_PRESS, 13);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 14);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 15);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 15);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 15);
				addSetExercise(exercises, ARCHER, 15);
				addSetExercise(exercises, BICEP_CURLS, 15);
				addSetExercise(exercises, TRICEP_PULLS, 19);
				addSetExercise(exercises, BICEP_CURLS, 17);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 16);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 18);
				addSetExercise(exercises, LUNGE_AND_CURL, 19);
				addSetExercise(exercises, ARCHER, 17);
				addSetExercise(exercises, BICEP_SIDE_PULL, 19);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 17);
				addSetExercise(exercises, CHEST_CROSSOVER, 18);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 16);
				addSetExercise(exercises, SQUAT_AND_PRESS, 18);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 19);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 20);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 20);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 20);
				addSetExercise(exercises, ARCHER, 20);
				addSetExercise(exercises, BICEP_CURLS, 20);
				addSetExercise(exercises, TRICEP_PULLS, 24);
				addSetExercise(exercises, BICEP_CURLS, 22);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 21);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 23);
				addSetExercise(exercises, LUNGE_AND_CURL, 24);
				addSetExercise(exercises, ARCHER, 22);
				addSetExercise(exercises, BICEP_SIDE_PULL, 24);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 22);
				addSetExercise(exercises, CHEST_CROSSOVER, 23);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 21);
				addSetExercise(exercises, SQUAT_AND_PRESS, 23);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 24);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 25);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 25);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 25);
				addSetExercise(exercises, ARCHER, 25);
				addSetExercise(exercises, BICEP_CURLS, 25);
				addSetExercise(exercises, TRICEP_PULLS, 29);
				addSetExercise(exercises, BICEP_CURLS, 27);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 26);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 28);
				addSetExercise(exercises, LUNGE_AND_CURL, 29);
				addSetExercise(exercises, ARCHER, 27);
				addSetExercise(exercises, BICEP_SIDE_PULL, 29);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 27);
				addSetExercise(exercises, CHEST_CROSSOVER, 28);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 26);
				addSetExercise(exercises, SQUAT_AND_PRESS, 28);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 29);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 30);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 30);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 30);
				addSetExercise(exercises, ARCHER, 30);
				addSetExercise(exercises, BICEP_CURLS, 30);
				addSetExercise(exercises, TRICEP_PULLS, 34);
				addSetExercise(exercises, BICEP_CURLS, 32);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 31);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 33);
				addSetExercise(exercises, LUNGE_AND_CURL, 34);
				addSetExercise(exercises, ARCHER, 32);
				addSetExercise(exercises, BICEP_SIDE_PULL, 34);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 32);
				addSetExercise(exercises, CHEST_CROSSOVER, 33);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 31);
				addSetExercise(exercises, SQUAT_AND_PRESS, 33);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 34);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 35);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 35);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 35);
				addSetExercise(exercises, ARCHER, 35);
				addSetExercise(exercises, BICEP_CURLS, 35);
				addSetExercise(exercises, TRICEP_PULLS, 39);
				addSetExercise(exercises, BICEP_CURLS, 37);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 36);
				addSetExercise(exercises, TRICEP_SIDE_PRESS, 38);
				addSetExercise(exercises, LUNGE_AND_CURL, 39);
				addSetExercise(exercises, ARCHER, 37);
				addSetExercise(exercises, BICEP_SIDE_PULL, 39);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 37);
				addSetExercise(exercises, CHEST_CROSSOVER, 38);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 36);
				addSetExercise(exercises, SQUAT_AND_PRESS, 38);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 39);
				addSetExercise(exercises, HAMMER_GRIP_CURLS, 40);
				addSetExercise(exercises, TRICEP_FRENCH_PRESS, 40);
				addSetExercise(exercises, OVER_HEAD_PULL_DOWNS, 40);
				addSetExercise(exercises, ARCHER, 40);
				addSetExercise(exercises, BICEP_CURLS, 40);
				break;
			// 148 calls in eight groups of alternately 18 and 19 calls. Each group has eleven
			// calls, one per exercise of the first group, at the first group's values plus 5k for
			// group k counted from 0. A tail then gives 5(k+1) to the seven exercises that got 1
			// or 2 in the first group. Groups 1, 3, 5 and 7 also add WARM_UP_LUNGE to the tail at
			// two below the tail value. Example for RESISTED_LUNGE: 4, 9, 14, up to 39.
			case LOWER_BODY:
				addSetExercise(exercises, RESISTED_LUNGE, 4);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 1);
				addSetExercise(exercises, OVERHEAD_SQUAT, 2);
				addSetExercise(exercises, SIDE_LUNGES, 2);
				addSetExercise(exercises, LUNGE_AND_CURL, 4);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 3);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 1);
				addSetExercise(exercises, SQUATS, 2);
				addSetExercise(exercises, BRIDGES, 1);
				// SINGLE_LEG_BRIDGES is passed with 5 and 10 in every call of this set, as in
				// SHOULDER_AND_BACK; only FULL_BODY uses the three-argument form for it.
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 2, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 3);
				// Tail of the first group: SIDE_LUNGES, OVERHEAD_SQUAT, BACKWARD_GLUTE_RAISES,
				// OUTER_THIGH_RAISES, BRIDGES, SINGLE_LEG_BRIDGES and SQUATS, all at 5. Later
				// groups repeat them in this order at 10, 15 and so on up to 40.
				addSetExercise(exercises, SIDE_LUNGES, 5);
				addSetExercise(exercises, OVERHEAD_SQUAT, 5);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 5);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 5);
				addSetExercise(exercises, BRIDGES, 5);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 5, 5, 10);
				addSetExercise(exercises, SQUATS, 5);
				addSetExercise(exercises, RESISTED_LUNGE, 9);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 6);
				addSetExercise(exercises, OVERHEAD_SQUAT, 7);
				addSetExercise(exercises, SIDE_LUNGES, 7);
				addSetExercise(exercises, LUNGE_AND_CURL, 9);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 8);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 6);
				addSetExercise(exercises, SQUATS, 7);
				addSetExercise(exercises, BRIDGES, 6);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 7, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 8);
				addSetExercise(exercises, SIDE_LUNGES, 10);
				addSetExercise(exercises, OVERHEAD_SQUAT, 10);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 10);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 10);
				// WARM_UP_LUNGE appears in this set only in the odd groups' tails, at 8, 18, 28
				// and 38; it is not among the eleven exercises each group starts with.
				addSetExercise(exercises, WARM_UP_LUNGE, 8);
				addSetExercise(exercises, BRIDGES, 10);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 10, 5, 10);
				addSetExercise(exercises, SQUATS, 10);
				addSetExercise(exercises, RESISTED_LUNGE, 14);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 11);
				addSetExercise(exercises, OVERHEAD_SQUAT, 12);
				addSetExercise(exercises, SIDE_LUNGES, 12);
				addSetExercise(exercises, LUNGE_AND_CURL, 14);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 13);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 11);
				addSetExercise(exercises, SQUATS, 12);
				addSetExercise(exercises, BRIDGES, 11);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 12, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 13);
				addSetExercise(exercises, SIDE_LUNGES, 15);
				addSetExercise(exercises, OVERHEAD_SQUAT, 15);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 15);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 15);
				addSetExercise(exercises, BRIDGES, 15);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 15, 5, 10);
				addSetExercise(exercises, SQUATS, 15);
				addSetExercise(exercises, RESISTED_LUNGE, 19);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 16);
				addSetExercise(exercises, OVERHEAD_SQUAT, 17);
				addSetExercise(exercises, SIDE_LUNGES, 17);
				addSetExercise(exercises, LUNGE_AND_CURL, 19);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 18);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 16);
				addSetExercise(exercises, SQUATS, 17);
				addSetExercise(exercises, BRIDGES, 16);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 17, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 18);
				addSetExercise(exercises, SIDE_LUNGES, 20);
				addSetExercise(exercises, OVERHEAD_SQUAT, 20);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 20);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 20);
				addSetExercise(exercises, WARM_UP_LUNGE, 18);
				addSetExercise(exercises, BRIDGES, 20);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 20, 5, 10);
				addSetExercise(exercises, SQUATS, 20);
				addSetExercise(exercises, RESISTED_LUNGE, 24);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 21);
				addSetExercise(exercises, OVERHEAD_SQUAT, 22);
				addSetExercise(exercises, SIDE_LUNGES, 22);
				addSetExercise(exercises, LUNGE_AND_CURL, 24);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 23);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 21);
				addSetExercise(exercises, SQUATS, 22);
				addSetExercise(exercises, BRIDGES, 21);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 22, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 23);
				addSetExercise(exercises, SIDE_LUNGES, 25);
				addSetExercise(exercises, OVERHEAD_SQUAT, 25);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 25);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 25);
				addSetExercise(exercises, BRIDGES, 25);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 25, 5, 10);
				addSetExercise(exercises, SQUATS, 25);
				addSetExercise(exercises, RESISTED_LUNGE, 29);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 26);
				addSetExercise(exercises, OVERHEAD_SQUAT, 27);
				addSetExercise(exercises, SIDE_LUNGES, 27);
				addSetExercise(exercises, LUNGE_AND_CURL, 29);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 28);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 26);
				addSetExercise(exercises, SQUATS, 27);
				addSetExercise(exercises, BRIDGES, 26);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 27, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 28);
				addSetExercise(exercises, SIDE_LUNGES, 30);
				addSetExercise(exercises, OVERHEAD_SQUAT, 30);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 30);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 30);
				addSetExercise(exercises, WARM_UP_LUNGE, 28);
				addSetExercise(exercises, BRIDGES, 30);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 30, 5, 10);
				addSetExercise(exercises, SQUATS, 30);
				addSetExercise(exercises, RESISTED_LUNGE, 34);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 31);
				addSetExercise(exercises, OVERHEAD_SQUAT, 32);
				addSetExercise(exercises, SIDE_LUNGES, 32);
				addSetExercise(exercises, LUNGE_AND_CURL, 34);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 33);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 31);
				addSetExercise(exercises, SQUATS, 32);
				addSetExercise(exercises, BRIDGES, 31);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 32, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 33);
				addSetExercise(exercises, SIDE_LUNGES, 35);
				addSetExercise(exercises, OVERHEAD_SQUAT, 35);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 35);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 35);
				addSetExercise(exercises, BRIDGES, 35);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 35, 5, 10);
				addSetExercise(exercises, SQUATS, 35);
				addSetExercise(exercises, RESISTED_LUNGE, 39);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 36);
				addSetExercise(exercises, OVERHEAD_SQUAT, 37);
				addSetExercise(exercises, SIDE_LUNGES, 37);
				addSetExercise(exercises, LUNGE_AND_CURL, 39);
				addSetExercise(exercises, SQUAT_AND_REVERSE_FLY, 38);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 36);
				addSetExercise(exercises, SQUATS, 37);
				addSetExercise(exercises, BRIDGES, 36);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 37, 5, 10);
				addSetExercise(exercises, SQUAT_AND_PRESS, 38);
				addSetExercise(exercises, SIDE_LUNGES, 40);
				addSetExercise(exercises, OVERHEAD_SQUAT, 40);
				addSetExercise(exercises, BACKWARD_GLUTE_RAISES, 40);
				addSetExercise(exercises, OUTER_THIGH_RAISES, 40);
				addSetExercise(exercises, WARM_UP_LUNGE, 38);
				addSetExercise(exercises, BRIDGES, 40);
				addSetExercise(exercises, SINGLE_LEG_BRIDGES, 40, 5, 10);
				addSetExercise(exercises, SQUATS, 40);
				break;
			// Any other id, including a set that is added to getSets without a case here, leaves
			// the list empty.
			default:
				break;
		}
		// The list created at the top is returned whether or not a case matched, so the result is
		// never null.
		return exercises;
	}

	/**
	 * Reads the stored ready time through the static PreferenceUtils getter on every call and
	 * multiplies it by 1000, so a stored 10 comes back as 10000. The product is an int, so stored
	 * values above 2147483 would overflow it.
	 */
	@Override
	public int getReadyTime() {
		return PreferenceUtils.getGetReadyTime(mContext) * 1000;
	}

	/**
	 * Builds a new rest Exercise on every call, so a changed rest-time preference applies the next
	 * time it is requested. It uses the four-argument constructor and passes the preference value
	 * without scaling: a stored 20 stays 20, while getReadyTime multiplies by 1000. The thumbnail
	 * is not among the constructor's arguments, so it is assigned to the field after construction.
	 * The rest entry has no id in the catalogue.
	 */
	@Override
	public Exercise getRestExercise() {
		int restTime = PreferenceUtils.getRestTime(mContext);
		Exercise rest = new Exercise(com.tortevex.ads.R.string.rest, R.raw.rb000_rest, restTime, true);
		rest.thumbnail = R.drawable.rb000_rest;
		return rest;
	}

	/**
	 * Returns a new list of the four sets in the order full body, shoulder and back, lower body,
	 * upper body, which differs from their numeric ids 990, 992, 994 and 993. Each set's id must
	 * have a case in getExercises, or that set gets an empty list. Only UPPER_BODY passes true as
	 * the last argument.
	 */
	@Override
	public List<ExerciseSet> getSets() {
		List<ExerciseSet> list = new ArrayList<ExerciseSet>();
		list.add(new ExerciseSet(FULL_BODY, com.tortevex.ads.R.string.full_body, R.drawable.wsetimg_full_body, false));
		list.add(new ExerciseSet(SHOULDER_AND_BACK, com.tortevex.ads.R.string.shoulder_and_back, R.drawable.wsetimg_back_and_shoulders, false));
		list.add(new ExerciseSet(LOWER_BODY, com.tortevex.ads.R.string.lower_body, R.drawable.wsetimg_lower_body, false));
		list.add(new ExerciseSet(UPPER_BODY, com.tortevex.ads.R.string.upper_body, R.drawable.wsetimg_upper_body, true));
		return list;
	}

	/**
	 * Returns 20, the OVER_HEAD_PRESS id. The value is a catalogue key, so it must stay one that
	 * createExercises puts.
	 */
	@Override
	public int getTestExerciseFirst() {
		return OVER_HEAD_PRESS;
	}

	/**
	 * Returns 25, the REVERSE_FLY id. Like getTestExerciseFirst, the value must be a key that
	 * createExercises puts.
	 */
	@Override
	public int getTestExerciseSecond() {
		return REVERSE_FLY;
	}

}
