package com.tortevex.core.ui.workoutpreview

import android.view.View
import com.tortevex.core.R
import com.lorbenia.itemadapter.ItemLayoutRenderer

class WorkoutRestRenderer : ItemLayoutRenderer<WorkoutRestItem, View>(WorkoutRestItem::class.java) {

    /**
     * The layout shows no item data, so seconds and isHighlighted never reach the view.
     */
    override val layoutResourceId = R.layout.item_workout_rest

    override fun bindView(item: WorkoutRestItem, view: View) {
        // The rest layout is static; nothing to bind.
    }
}
