package net.garrator.stb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settopbox.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class StbProbeTest {
    private SetTopBox box;
    private InetAddress address;
    private StbRegistry registry;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
        registry = StbRegistry.getInstance();
        address = InetAddress.getByName("127.0.0.30");
        box = new SetTopBox("127.0.0.30").start();
    }

    @After
    public void tearDown() {
        box.stop();
    }

    @Test
    public void aBoxWithLocationsIsNamedSelectedAndAskedForItsOptions() {
        // probeStb returns the device and also fills the registry. A successful probe adds the
        // box's locations and selects them.
        StbDevice device = new StbProbe().probeStb(address);

        assertTrue(device.isReachable());
        assertTrue(device.isLoaded());
        assertEquals("Living Room", device.getName());
        assertTrue(device.hasOption(5));
        // The second registry entry is the Bedroom location: a client, not a server, whose display
        // name is the value the box gave for it.
        StbDevice client = registry.getStbAt(1);
        assertFalse(client.isServer());
        assertEquals("Bedroom", client.getName());
        assertEquals("8C3A0B1C2D3E", client.getDisplayName());
        assertEquals(2, registry.getSelectedCount());
    }

    @Test
    public void aBoxWhoseFirstLocationHasNoNameIsListedAndSoAreLaterBoxes() throws Exception {
        // Replaces the box's locations so that the first has an empty name. The probe must still
        // succeed, and a later box must still be named normally.
        box.locations.clear();
        box.locations.put("", "0");
        box.locations.put("Bedroom", "8C3A0B1C2D3E");
        assertTrue(new StbProbe().probeStb(address).isReachable());

        SetTopBox later = new SetTopBox("127.0.0.32").start();
        try {
            assertEquals("Living Room", new StbProbe().probeStb(InetAddress.getByName("127.0.0.32")).getName());
        } finally {
            later.stop();
        }
    }

    @Test
    public void aBoxAnsweringWithoutLocationsIsNotListed() {
        box.locations.clear();

        StbDevice device = new StbProbe().probeStb(address);

        assertFalse(device.isReachable());
        assertEquals(0, registry.getStbCount());
    }

    @Test
    public void aBoxWithoutWholeHomeIsUnreachable() {
        // A 403 on the locations request makes the box unreachable and leaves the registry empty.
        box.failWith("/info/getLocations", 403);

        assertFalse(new StbProbe().probeStb(address).isReachable());
        assertEquals(0, registry.getStbCount());
    }

    @Test
    public void anAddressThatDoesNotAnswerIsUnreachable() throws Exception {
        box.stop();
        // Moves the box to another address, so nothing answers at 127.0.0.30.
        box = new SetTopBox("127.0.0.31").start();

        assertFalse(new StbProbe().probeStb(address).isReachable());
        assertEquals(0, registry.getStbCount());
    }
}
