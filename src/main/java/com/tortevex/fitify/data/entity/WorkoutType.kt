/*
 * Catalogs the workout formats a plan can use. Each one carries an exercise set code,
 * string-resource names for its title, description and image, and flags for reps, round count and
 * neighbor friendliness. Lookups go through code, the lowercase enum name, and from reverses that
 * mapping; setCode is a separate key that several entries share.
 */
package com.tortevex.fitify.data.entity

/**
 * The defaults describe a timed, single-round, neighbor-friendly workout, and each entry overrides
 * only what differs.
 */
enum class WorkoutType(
    val setCode: String,
    val titleRes: String,
    val descriptionRes: String,
    val imageRes: String,
    val reps: Boolean = false,
    val rounds: Int = 1,
    val neighborFriendly: Boolean = true
) {
    INTERVAL_TRAINING("full_body", "plan_workout_type_interval_training", "description_interval_training", "wsetimg_ps_interval_training"),
    TABATA("tabata", "wsettitle_tabata", "description_tabata", "wsetimg_tabata1", rounds = 7),
    STRENGTH_CARDIO("sprint_cardio", "wsettitle_cardio_sprint", "description_paleo_run", "wsetimg_tabata2"),
    /**
     * Several entries share the setCode full_body (this one, INTERVAL_TRAINING, STRENGTH_INTERVALS
     * and REPS), so setCode cannot identify a type.
     */
    ROUNDS("full_body", "plan_workout_type_rounds", "description_rounds", "wsetimg_ps_rounds", rounds = 5),
    HIIT("hiit", "bwcardio_high_intensity", "description_hiit", "wsetimg_bwcardio_high_intensity"),
    PLYOMETRICS("plyometrics", "bwcardio_plyometric_jumps", "description_plyometrics", "wsetimg_plyometric_jumps", neighborFriendly = false),
    LIGHT_CARDIO("light_cardio", "bwcardio_light_cardio", "description_light_cardio", "wsetimg_bwcardio_light_cardio2"),
    STRENGTH_INTERVALS("full_body", "plan_workout_type_strength_intervals", "description_full_body", "wsetimg_ps_strength_intervals"),

    REPS("full_body", "plan_workout_type_reps", "description_reps", "wsetimg_ps_reps", reps = true),
    A_UPPER_BODY_REPS("a_upper_body", "plan_workout_type_upper_body_reps", "description_a_upper_body_reps", "wsetimg_ps_a_upper_body_reps", reps = true),
    B_LOWER_BODY_REPS("b_lower_body", "plan_workout_type_lower_body_reps", "description_b_lower_body_reps", "wsetimg_ps_b_lower_body_reps", reps = true),
    A_STRENGTH_INTERVALS("a_upper_body", "plan_workout_type_upper_body_intervals", "description_a_upper_body_intervals", "wsetimg_ps_a_upper_body_strength_intervals"),
    B_STRENGTH_INTERVALS("b_lower_body", "plan_workout_type_lower_body_intervals", "description_b_lower_body_intervals", "wsetimg_ps_b_lower_body_strength_intervals"),

    /**
     * The gendered variants reuse the generic title resources but have their own set codes,
     * descriptions and images.
     */
    FEM_ROUNDS("fem_rounds", "plan_workout_type_rounds", "description_fem_rounds", "wsetimg_ps_fem_rounds", rounds = 5),
    FEM_HIIT("fem_hiit", "bwcardio_high_intensity", "description_fem_hiit", "wsetimg_ps_fem_hiit"),
    FEM_INTERVAL_TRAINING("fem_interval_training", "plan_workout_type_interval_training", "description_fem_interval_training", "wsetimg_ps_fem_interval"),
    FEM_TABATA("fem_tabata", "wsettitle_tabata", "description_fem_tabata", "wsetimg_ps_fem_tabata", rounds = 7),

    MALE_ROUNDS("male_rounds", "plan_workout_type_rounds", "description_male_rounds", "wsetimg_ps_male_rounds", rounds = 5),
    MALE_HIIT("male_hiit", "bwcardio_high_intensity", "description_male_hiit", "wsetimg_ps_male_hiit"),
    MALE_INTERVAL_TRAINING("male_interval_training", "plan_workout_type_interval_training", "description_male_interval_training", "wsetimg_ps_male_interval"),
    MALE_TABATA("male_tabata", "wsettitle_tabata", "description_male_tabata", "wsetimg_ps_male_tabata", rounds = 7)
    ;

    /**
     * Example: A_UPPER_BODY_REPS has the code a_upper_body_reps, which differs from its setCode
     * a_upper_body.
     */
    val code: String = name.lowercase()

    /**
     * True for exactly TABATA, FEM_TABATA and MALE_TABATA; no other setCode contains this
     * substring.
     */
    val isTabata: Boolean = setCode.contains("tabata")

    companion object {
        // Uppercases the input, so from("tabata") gives TABATA; an unknown code makes valueOf
        // throw IllegalArgumentException.
        @Throws(Exception::class)
        fun from(code: String): WorkoutType = WorkoutType.valueOf(code.uppercase())
    }
}
