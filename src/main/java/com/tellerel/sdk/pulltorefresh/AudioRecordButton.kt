/*
 * A button that records microphone audio into AMR files under the cache's voice folder while held.
 * Down builds and starts a MediaRecorder and keeps it, its file and start time in fields; up or
 * cancel clears those fields, stops and releases the recorder. Only an uncancelled recording of at
 * least one second that stopped cleanly reaches the listener with its length and path; all others
 * are deleted.
 */
package com.tellerel.sdk.pulltorefresh

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Button
import com.tellerel.sdk.utils.toast
import java.io.File

/**
 * 按住说话：按下开始录音（MediaRecorder，AMR），松开结束并把时长（秒）和文件路径交给AudioFinishRecorderListener；
 * 不足1秒或被取消的录音删除
 */
class AudioRecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Button(context, attrs) {

    interface AudioFinishRecorderListener {
        fun onFinish(seconds: Float, filePath: String)
    }

    private var listener: AudioFinishRecorderListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L

    init {
        text = "按住 说话"
    }

    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        this.listener = listener
    }

    /**
     * Consumes every event so the matching up or cancel reaches this button.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startRecord()
            MotionEvent.ACTION_UP -> stopRecord(false)
            MotionEvent.ACTION_CANCEL -> stopRecord(true)
        }
        return true
    }

    @Suppress("DEPRECATION")
    private fun startRecord() {
        val dir = File(context.cacheDir, "voice")
        dir.mkdirs()
        // File named by the current time in milliseconds.
        val out = File(dir, "${System.currentTimeMillis()}.amr")
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            r.setOutputFile(out.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            r.release()
            out.delete()
            toast("无法录音，请开启录音权限")
            return
        }
        recorder = r
        file = out
        startTime = SystemClock.elapsedRealtime()
        text = "松开 结束"
    }

    private fun stopRecord(cancel: Boolean) {
        // Null when the start failed, so stop does nothing.
        val r = recorder ?: return
        val out = file!!
        // Fields are cleared before stopping, so a repeated stop is a no-op.
        recorder = null
        file = null
        text = "按住 说话"
        // Example: 900 ms held gives 0.9, below 1, so the file is deleted with the too-short
        // toast.
        val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f
        var ok = true
        try {
            // MediaRecorder.stop throws when no valid audio was captured, e.g. released right
            // after starting.
            r.stop()
        } catch (e: RuntimeException) {
            ok = false
        }
        r.release()
        if (cancel || !ok || seconds < 1f) {
            out.delete()
            // A cancelled gesture deletes silently.
            if (!cancel) toast("说话时间太短")
            return
        }
        listener?.onFinish(seconds, out.absolutePath)
    }
}
