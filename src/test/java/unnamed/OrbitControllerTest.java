package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pan and zoom window rules that the orbit and 2-D sky views move their camera by. */
public class OrbitControllerTest {
    @Test
    public void panMovesTheWindowAndDropsAMovePastItsBound() {
        OrbitController controller = new OrbitController(0f, 100f, 10f);
        controller.zoomPan(2f);
        assertEquals(25f, controller.midPan, 1e-4);
        assertEquals(75f, controller.midTilt, 1e-4);
        controller.panBy(0.1f);
        assertEquals(35f, controller.midPan, 1e-4);
        assertEquals(85f, controller.midTilt, 1e-4);
        controller.panBy(0.2f); // would end at 105: dropped whole
        assertEquals(35f, controller.midPan, 1e-4);
        assertEquals(85f, controller.midTilt, 1e-4);
    }

    @Test
    public void zoomNearTheEdgeIsClampedAndResetOpensTheFullRange() {
        OrbitController controller = new OrbitController(0f, 100f, 10f);
        controller.tiltBy(-0.5f); // would take tiltUp below 10: dropped
        assertEquals(90f, controller.tilt, 1e-4);
        controller.zoomTilt(4f); // center 50, half-width 10
        assertEquals(60f, controller.tilt, 1e-4);
        assertEquals(40f, controller.tiltUp, 1e-4);
        controller.zoomTilt(0.5f); // wider than the range: clamped to [10, 90]
        assertEquals(90f, controller.tilt, 1e-4);
        assertEquals(10f, controller.tiltUp, 1e-4);
        controller.zoomPan(4f);
        controller.reset();
        assertEquals(0f, controller.midPan, 1e-4);
        assertEquals(100f, controller.midTilt, 1e-4);
    }
}
