/*
 * Slides a selection indicator across a row of dots as pages scroll, by setting target values on
 * the indicator's left and width springs. A subclass must also implement DotsIndicatorListener,
 * because onPageScrolled casts this to it. selectedPosition and nextPosition hold the pair of dots
 * from the previous call.
 */
package ui.indicator

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class DotsIndicatorBase {

    private var selectedPosition = RecyclerView.NO_POSITION
    private var nextPosition = RecyclerView.NO_POSITION

    /**
     * Example: with 3 dots, start 1 and offset 0.5 give progress 0.5 between dots 1 and 2, so the
     * left edge stays at dot 1 and the width spans both dots. Start 2 with offset 0 becomes
     * 1.9999, which lands in the last band at dot 2.
     */
    fun onPageScrolled(startPosition: Int, positionOffset: Float) {
        var progressPosition = startPosition + positionOffset
        val indicator = (this as DotsIndicatorListener).indicator

        val max = (indicator.dots.size - 1).toFloat()

        // Keep the last dot usable as a start position
        progressPosition = if (progressPosition == max) max - 0.0001f else progressPosition

        val newDotPosition = progressPosition.toInt()
        val dotEndPosition = newDotPosition + 1

        // With a single dot, max is 0 and the end position 1 exceeds it, so nothing is animated.
        if (dotEndPosition > max || newDotPosition == RecyclerView.NO_POSITION) {
            return
        }

        // Interpolation between newDotPosition and dotEndPosition
        val progress = progressPosition % 1

        val startDot = indicator.dots[newDotPosition]
        val dotStartLeft = (startDot.parent as ViewGroup).left.toFloat()

        var lastDotEnd = if (dotEndPosition == RecyclerView.NO_POSITION) newDotPosition else dotEndPosition
        val endDot = indicator.dots[lastDotEnd]
        val dotEndLeft = (endDot.parent as ViewGroup).left.toFloat()

        val leftOffset: Float
        val offset: Float

        // The ranges share the value 0.1, and the first matching branch takes it.
        when {
            progress in 0f..0.1f -> { // [0 , 0.1]
                leftOffset = dotStartLeft
                offset = indicator.dotsSize
            }
            progress in 0.1f..0.9f -> { // (0.1 , 0.9]
                leftOffset = dotStartLeft
                offset = indicator.dotsSize + (dotEndLeft - dotStartLeft)
            }
            else -> { // (0.9 , 1)
                leftOffset = dotEndLeft
                offset = indicator.dotsSize
            }
        }

        // A null spring is skipped and leaves that dimension unchanged.
        indicator.leftSpring?.animateToFinalPosition(leftOffset)
        indicator.widthSpring?.animateToFinalPosition(offset)

        // Walk the dots passed over since the last call
        if (selectedPosition != RecyclerView.NO_POSITION) {
            if (newDotPosition > selectedPosition) {
                (selectedPosition until newDotPosition).forEach { }
            }

            if (dotEndPosition < nextPosition) {
                ((dotEndPosition + 1)..nextPosition).forEach { }
            }
        }

        // Stored for comparison on the next scroll callback.
        selectedPosition = newDotPosition
        nextPosition = dotEndPosition
    }


}
