package com.tortevex.core.ui.workoutplayer

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.tortevex.core.data.entity.getVideoFile
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import timber.log.Timber

/**
 * Takes a still frame from an exercise's video to use as its thumbnail. Remote exercises are read
 * from the file that getVideoFile returns, and other exercises from a raw resource named by the
 * exercise code. Both paths take the sync frame at or before 10 microseconds, which is in effect
 * the opening frame, and both release the retriever in finally. Any failure is logged and returned
 * as null.
 */
class DefaultExerciseThumbnailExtractor : ExerciseThumbnailExtractor {

    private fun extractThumbnailFromVideoFile(
        c: Context,
        exercise: WorkoutExercise
    ): Bitmap? {
        val file = exercise.exercise.getVideoFile(c)
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(file.path)
            return mmr.getFrameAtTime(10, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
        } finally {
            mmr.release()
        }
    }

    private fun extractThumbnailFromVideoResource(
        c: Context,
        exercise: WorkoutExercise
    ): Bitmap? {
        // Resolves to the raw resource in this app's package whose name equals the exercise code.
        val uri =
            Uri.parse("android.resource://" + c.packageName + "/raw/" + exercise.exercise.code)
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(c, uri)
            return mmr.getFrameAtTime(10, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
        } finally {
            mmr.release()
        }
    }


    override fun extractThumbnail(c: Context, exercise: WorkoutExercise): Bitmap? {
        return try {
            if (exercise.exercise.remote) {
                extractThumbnailFromVideoFile(c, exercise)
            } else {
                extractThumbnailFromVideoResource(c, exercise)
            }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }
}
