/*
 * Plays short clips, either raw resources or file paths, one at a time through a single
 * MediaPlayer and queues the rest. With flush, say clears the queue and stops the current clip
 * before adding the new one. Playback starts at once when nothing is playing. The completion
 * listener then plays the next item, or gives up audio focus when the queue is empty. Focus is
 * requested once and held until the queue drains, stop is called or a start fails. After release,
 * play returns early.
 */
package com.tortevex.core.other

import android.content.ContentResolver
import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import java.util.LinkedList
import timber.log.Timber

class VoiceEngine(val context: Context) {

    private val audioManager: AudioManager
    private val player = MediaPlayer()
    private val queue = LinkedList<QueueItem>()
    private var isInitialized = false
    private var isReleased = false
    private var audioFocusRequest: AudioFocusRequest? = null

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // This listener chains queued clips, so say only has to start playback when the player is
        // idle.
        player.setOnCompletionListener {
            if (!queue.isEmpty()) {
                playNextFromQueue()
            } else {
                abandonAudioFocus()
            }
        }
    }

    private fun abandonAudioFocus() {
        // Release audio focus if it is held
        audioFocusRequest?.let { request ->
            audioManager.abandonAudioFocusRequest(request)
            audioFocusRequest = null
        }
    }

    private fun play(item: QueueItem) {
        if (isReleased) {
            return
        }
        requestAudioFocus()
        try {
            // reset returns the player to idle, which setDataSource requires, even after stop or a
            // finished clip.
            player.reset()
            // An id of 0 marks an item built from a file path.
            if (item.resourceId > 0) {
                val uri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE
                            + "://" + context.packageName + "/" + item.resourceId
                )
                player.setDataSource(context, uri)
            } else {
                item.filePath?.let { player.setDataSource(it) }
            }
            // prepare blocks until the clip is loaded.
            player.prepare()
            player.start()
            // Until a clip has started once, say does not rely on isPlaying and always starts the
            // queue.
            isInitialized = true
        } catch (e: Exception) {
            Timber.e(e)
            // No completion follows a failed start, so the focus is given up here.
            abandonAudioFocus()
        }
    }

    private fun playNextFromQueue() {
        val item = queue.poll()
        if (item != null) {
            play(item)
        }
    }

    private fun requestAudioFocus() {
        // Request audio focus for playback
        if (audioFocusRequest == null) {
            // The request is built once and reused until abandoned, so the queued clips share one
            // focus grant. The focus lets other audio lower its volume instead of pausing.
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                .build()
            audioManager.requestAudioFocus(request)
            audioFocusRequest = request
        }
    }

    private fun say(item: QueueItem, flush: Boolean) {
        if (flush) {
            queue.clear()
            // After stop, isPlaying is false, so the check below starts the new item at once.
            if (isInitialized && !isReleased && player.isPlaying) {
                player.stop()
            }
        }
        queue.add(item)
        // Example: if a clip is playing and a new item arrives without flush, it only joins the
        // queue, and the completion listener plays it later.
        if (!isInitialized || (!isReleased && !player.isPlaying)) {
            playNextFromQueue()
        }
    }

    fun release() {
        // stop runs first because the player can no longer be queried once released.
        stop()
        player.release()
        isReleased = true
    }

    fun say(resourceId: Int, flush: Boolean) {
        say(QueueItem(resourceId), flush)
    }

    fun say(filePath: String, flush: Boolean) {
        say(QueueItem(filePath), flush)
    }

    fun stop() {
        queue.clear()
        try {
            // Calling isPlaying on a released MediaPlayer throws IllegalStateException, hence the
            // isReleased guard.
            if (!isReleased && player.isPlaying) {
                player.stop()
            }
            if (!isReleased) {
                abandonAudioFocus()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Each constructor sets exactly one field, and play checks resourceId first.
     */
    class QueueItem {
        var resourceId: Int = 0
        var filePath: String? = null

        constructor(resourceId: Int) {
            this.resourceId = resourceId
        }

        constructor(filePath: String) {
            this.filePath = filePath
        }
    }


}
