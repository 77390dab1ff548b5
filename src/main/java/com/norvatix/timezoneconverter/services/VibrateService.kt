/*
 * Vibrates once for DURATION milliseconds at the device's default strength.
 */
package com.norvatix.timezoneconverter.services

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** A short buzz that answers a tap or a change. */
class VibrateService(private val context: Context) {
    fun vibrate() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists from API 26 (O); older devices use the deprecated vibrate(long)
        // with the same duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(DURATION)
        }
    }

    private companion object {
        const val DURATION = 30L
    }
}
