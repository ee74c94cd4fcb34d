package ui.indicator

import android.widget.ImageView
import androidx.dynamicanimation.animation.SpringAnimation

/** Implemented by a DotsIndicatorBase to hand it the dots and the worm's springs. */
interface DotsIndicatorListener {
    val indicator: Indicator

    /** Dots (each in its own ViewGroup), their size, and springs for the worm's left and width. */
    class Indicator(
        val dots: List<ImageView>,
        val dotsSize: Float,
        val leftSpring: SpringAnimation?,
        val widthSpring: SpringAnimation?
    )
}
