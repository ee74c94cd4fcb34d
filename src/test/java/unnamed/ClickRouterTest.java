/*
 * Tests ClickRouter, which is built from an integer kind and a shared PanelState, with one kind
 * per test. Kind 0 toggles the panel's alpha animator, kind 1 toggles the active flag, and kinds 2
 * and 3 pass the panel's own secondary or primary view to the matching listener. Fades are
 * finished by advancing the main looper's clock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import toolkit.android.widget.overlay.panel.PanelState;
import toolkit.android.widget.overlay.panel.anim.AlphaAnimator;

@RunWith(RobolectricTestRunner.class)
public class ClickRouterTest {
    private Context context;
    private PanelState panel;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        panel = new PanelState();
    }

    private static void runAnimations() {
        // Advances the main looper's clock by one second so the animation frames posted to it run,
        // and the fade is expected to be over by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void kind0FadesThePanelOutAndBackIn() {
        View view = new View(context);
        panel.alphaAnimator = new AlphaAnimator(view);
        ClickRouter router = new ClickRouter(0, panel);

        // The first click hides the panel: visible turns false at once, while the alpha reaches 0
        // only after the animation runs.
        router.onClick(view);
        assertFalse(panel.alphaAnimator.visible);
        runAnimations();
        assertEquals(0f, view.getAlpha(), 0.001f);

        // A second click on the same router reverses the fade.
        router.onClick(view);
        assertTrue(panel.alphaAnimator.visible);
        runAnimations();
        assertEquals(1f, view.getAlpha(), 0.001f);
    }

    @Test
    public void kind1SwitchesTheActiveState() {
        ClickRouter router = new ClickRouter(1, panel);
        // Kind 1 does not use the clicked view, so null is passed.
        router.onClick(null);
        assertTrue(panel.active);
        router.onClick(null);
        assertFalse(panel.active);
    }

    @Test
    public void kinds2And3ForwardThePanelsOwnView() {
        List<View> primaryClicks = new ArrayList<>();
        List<View> secondaryClicks = new ArrayList<>();
        panel.primaryView = new View(context);
        panel.primaryClickListener = primaryClicks::add;
        panel.secondaryView = new View(context);
        panel.secondaryClickListener = secondaryClicks::add;
        View clicked = new View(context);

        // Kind 2 calls the secondary listener with panel.secondaryView rather than the clicked
        // view, and leaves the primary listener untouched.
        new ClickRouter(2, panel).onClick(clicked);
        assertEquals(Collections.singletonList(panel.secondaryView), secondaryClicks);
        assertTrue(primaryClicks.isEmpty());

        // Kind 3 does the same for the primary side.
        new ClickRouter(3, panel).onClick(clicked);
        assertEquals(Collections.singletonList(panel.primaryView), primaryClicks);
    }
}
