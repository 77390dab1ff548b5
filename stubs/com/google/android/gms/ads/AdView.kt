package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

/**
 * Stand-in for the Google Mobile Ads SDK's banner view (ads are a service that is not rebuilt
 * here): an empty view that loads nothing, with only the member the app calls.
 */
class AdView(context: Context) : FrameLayout(context) {
    /** The SDK asks its ad server for a banner here; the stand-in has none to show. */
    fun loadAd() {}
}
