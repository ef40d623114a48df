/*
 * Shows a difficulty level from 1 up to the number of entries in the difficulty_icon array, with
 * plus and minus buttons, an icon and a text label. Field initializers and the init block run
 * before either constructor body, so the first render uses the default level 3 with the plain
 * label. Each constructor then calls init(attrs), which reads the XML flag and renders again.
 * Every change goes through the difficulty setter, which either renders the new level or moves an
 * out-of-range value back by one step.
 */
package com.tortevex.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortevex.core.R
import com.tortevex.core.databinding.DifficultyPickerLayoutBinding
import com.tortevex.core.util.createDifficultyLabel

class DifficultyPickerView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private val binding: DifficultyPickerLayoutBinding =
        DifficultyPickerLayoutBinding.inflate(LayoutInflater.from(context), this)

    /** When true, the label is built with createDifficultyLabel instead of the plain difficulty name. */
    var useExtendedDifficultyLabel = false

    val maxDifficulty: Int

    /**
     * A value above maxDifficulty or below 1 is stored at first, then corrected by one step
     * through this setter again. For example, with 9 icons, pressing plus at level 9 stores 10,
     * which is then set to 9, and icon 9 is rendered.
     */
    var difficulty: Int = 3
        set(value) {
            field = value
            renderViewIfDifficultyInBounds(value)
        }

    private fun renderViewIfDifficultyInBounds(difficulty: Int) {
        if (difficulty > maxDifficulty) {
            this.difficulty = this.difficulty - 1
        } else if (difficulty < 1) {
            this.difficulty = this.difficulty + 1
        } else {
            val difficultyIcons = resources.obtainTypedArray(R.array.difficulty_icon)
                binding.imgDifficultyIndicator.setImageResource(difficultyIcons.getResourceId(difficulty - 1, 0))
            difficultyIcons.recycle()

            binding.txtDifficulty.text =
                if (useExtendedDifficultyLabel) {
                    createDifficultyLabel(difficulty, maxDifficulty, resources)
                } else {
                    // Splits the levels into thirds for the name index. With 9 icons, levels 1–3
                    // give index 0, levels 4–6 give 1, and levels 7–9 give 2.
                    resources.getStringArray(R.array.difficulty_name)[(difficulty - 1) / (maxDifficulty / 3)]
                }
        }
    }

    init {
        binding.btnPlus.setOnClickListener {
            difficulty++
            renderViewIfDifficultyInBounds(difficulty)
        }
        binding.btnMinus.setOnClickListener {
                difficulty--
                renderViewIfDifficultyInBounds(difficulty)
        }
        val difficultyTypedArr = resources.obtainTypedArray(R.array.difficulty_icon)
        // The icon count sets the highest level, and each level shows the icon at index difficulty
        // - 1.
        maxDifficulty = difficultyTypedArr.length()
        difficultyTypedArr.recycle()
        renderViewIfDifficultyInBounds(difficulty)
    }

    /**
     * Reads useExtendedDifficultyLabel from XML, then renders with it. The default is false.
     */
    fun init(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DifficultyPickerView)
        useExtendedDifficultyLabel =
            typedArray.getBoolean(R.styleable.DifficultyPickerView_useExtendedDifficultyLabel, false)
        typedArray.recycle()
        renderViewIfDifficultyInBounds(difficulty)
    }
}
