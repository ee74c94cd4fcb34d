/*
 * Drives DotsIndicatorBase.onPageScrolled over three dots placed at 10, 50 and 90 and reads the
 * targets given to the worm's two springs, one for its left edge and one for its width. Dots
 * returns the Indicator built in setUp from getIndicator. assertWorm scrolls, checks both spring
 * targets, then cancels the springs so the next step starts clean.
 */
package ui.indicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DotsIndicatorBaseTest {
    private static final float DOT_SIZE = 20f;

    /**
     * The smallest subclass: it only returns the Indicator built in setUp.
     */
    private static final class Dots extends DotsIndicatorBase implements DotsIndicatorListener {
        private final Indicator indicator;

        Dots(Indicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public Indicator getIndicator() {
            return indicator;
        }
    }

    private Context context;
    private SpringAnimation leftSpring;
    private SpringAnimation widthSpring;
    private Dots dots;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        View worm = new View(context);
        // The width spring reads and writes layoutParams.width, so the worm needs layout params or
        // getValue would fail on null.
        worm.setLayoutParams(new ViewGroup.LayoutParams((int) DOT_SIZE, (int) DOT_SIZE));
        leftSpring = new SpringAnimation(worm, DynamicAnimation.X);
        // DynamicAnimation has no width property, so a custom one animates the layout width,
        // truncating each value to whole pixels.
        widthSpring = new SpringAnimation(worm, new FloatPropertyCompat<View>("width") {
            @Override
            public float getValue(View view) {
                return view.getLayoutParams().width;
            }

            @Override
            public void setValue(View view, float value) {
                view.getLayoutParams().width = (int) value;
            }
        });
        dots = new Dots(new DotsIndicatorListener.Indicator(
                Arrays.asList(dotAt(10), dotAt(50), dotAt(90)), DOT_SIZE, leftSpring, widthSpring));
    }

    // A dot inside its own holder, laid out at the given left.
    private ImageView dotAt(int left) {
        FrameLayout holder = new FrameLayout(context);
        ImageView dot = new ImageView(context);
        holder.addView(dot);
        // Only the holder is laid out, from left to left + 20, and the dot's own left stays 0, so
        // the expected targets 10, 50 and 90 come from the holder's position.
        holder.layout(left, 0, left + (int) DOT_SIZE, (int) DOT_SIZE);
        return dot;
    }

    private void assertWorm(int position, float offset, float left, float width) {
        dots.onPageScrolled(position, offset);
        // getFinalPosition is the target set by this scroll, not where the view currently is; a
        // tolerance of 0 demands the exact value.
        assertEquals(left, leftSpring.getSpring().getFinalPosition(), 0f);
        assertEquals(width, widthSpring.getSpring().getFinalPosition(), 0f);
        // A running spring only takes a new target on its next frame, so stop both first.
        leftSpring.cancel();
        widthSpring.cancel();
    }

    @Test
    public void wormStretchesAcrossTwoDotsThenMovesToTheSecond() {
        // At offset 0.05 the worm rests on dot 0 at 10 with one dot's width. At 0.5 it keeps left
        // 10 and stretches to 20 + 40 = 60, reaching the right edge of dot 1 at 50 + 20 = 70. At
        // 0.95 it has moved to dot 1 at 50 and shrunk back to 20.
        assertWorm(0, 0.05f, 10f, DOT_SIZE);
        assertWorm(0, 0.5f, 10f, DOT_SIZE + 40f);
        assertWorm(0, 0.95f, 50f, DOT_SIZE);
    }

    @Test
    public void lastDotIsReached() {
        // Position 2 at offset 0 is the last dot: left 90 and one dot's width, with no next dot to
        // stretch toward.
        assertWorm(2, 0f, 90f, DOT_SIZE);
    }
}
