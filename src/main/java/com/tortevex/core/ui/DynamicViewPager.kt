/*
 * Sizes a ViewPager to its tallest page. onMeasure measures every attached child at its own page
 * width with no height limit, records the largest height, and passes that to ViewPager as an exact
 * height. That height is also written into a SavedState parcel when state is saved and read back
 * on restore.
 */
package com.tortevex.core.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A custom ViewPager that dynamically adjusts its height based on the content of the child pages.
 * This ViewPager measures all its children to find the tallest one and then sets its own height
 * to that dimension.
 */
class DynamicViewPager(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Tallest child height from the latest measure pass, in pixels; 0 means no child reported any
     * height.
     */
    private var currentMaxHeight: Int = 0

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // Reset on each pass so a page that has become shorter can shrink the pager again.
        currentMaxHeight = 0
        // Width left for pages after padding, e.g. 1080 minus 24 and 24 gives 1032; a page width
        // factor of 0.5 then measures that child at exactly 516.
        val actualWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // An UNSPECIFIED height lets each child report its natural height instead of being
            // clipped to the pager's current height.
            child.measure(
                MeasureSpec.makeMeasureSpec(
                    (actualWidth * (adapter?.getPageWidth(i) ?: 1F)).toInt(),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val h = child.measuredHeight
            if (h > currentMaxHeight) currentMaxHeight = h
        }
        // With no children, or only zero-height ones, the caller's height spec is used unchanged.
        if (currentMaxHeight != 0) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(currentMaxHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The state must be a SavedState or null; any other Parcelable type throws
        // ClassCastException here.
        val ss = state as SavedState?
        currentMaxHeight = ss?.currentMaxHeight ?: 0
        super.onRestoreInstanceState(ss?.superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The superclass state is wrapped inside SavedState so ViewPager gets its own state back
        // in onRestoreInstanceState.
        val superState = super.onSaveInstanceState()
        return SavedState(
            currentMaxHeight,
            superState
        )
    }

    private class SavedState(
        val currentMaxHeight: Int,
        val parcelable: Parcelable?
    ) : View.BaseSavedState(parcelable) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {
            // The int is written before the parcelable, and createFromParcel reads them back in
            // that same order.
            parcel.writeInt(currentMaxHeight)
            parcel.writeParcelable(parcelable, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    // Reading order must match writeToParcel: height first, then the wrapped
                    // superclass state.
                    return SavedState(parcel.readInt(), parcel.readParcelable(SavedState::class.java.classLoader))
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
