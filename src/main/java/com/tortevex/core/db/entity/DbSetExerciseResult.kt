/*
 * Pairs a DbExercise with its DbSetExercise; assign both before reading either.
 */
package com.tortevex.core.db.entity

class DbSetExerciseResult {
    lateinit var exercise: DbExercise
    lateinit var setExercise: DbSetExercise
}
