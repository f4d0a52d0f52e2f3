/*
 * Feeds hand-written JSON and SSDP text to the reply parsers, with no box or network involved. It
 * checks how each parser reads missing, empty or nested fields.
 */
package net.garrator.stb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    @Test
    public void statusIsReadNestedOrFlat() throws Exception {
        // Status must accept code and message either under a "status" object or at the top level;
        // the extra "query" field plays no part.
        Status nested = new Status(new JSONObject("{\"status\":{\"code\":403,\"msg\":\"Forbidden.\",\"query\":\"/q\"}}"));
        assertEquals(403, nested.getCode());
        assertEquals("Forbidden.", nested.getMessage());
        Status flat = new Status(new JSONObject("{\"code\":200,\"msg\":\"OK.\"}"));
        assertEquals(200, flat.getCode());
        assertEquals("OK.", flat.getMessage());
    }

    @Test
    public void signalStrengthDataIsHexAndReadyOnlyOn244() throws Exception {
        // The data string is read as hex, so "1F" gives 31; only response 244 counts as ready.
        SignalStrength ready = new SignalStrength(new JSONObject("{\"return\":{\"response\":\"244\",\"data\":\"1F\"}}"));
        assertTrue(ready.isReady());
        assertEquals(31, ready.getData());
        SignalStrength busy = new SignalStrength(new JSONObject("{\"return\":{\"response\":\"245\",\"data\":\"10\"}}"));
        assertFalse(busy.isReady());
        // An empty data string yields 0 rather than an error. A reply with no "return" object
        // reports response -1 and is not ready.
        SignalStrength noData = new SignalStrength(new JSONObject("{\"return\":{\"response\":\"244\",\"data\":\"\"}}"));
        assertTrue(noData.isReady());
        assertEquals(0, noData.getData());
        SignalStrength none = new SignalStrength(new JSONObject("{}"));
        assertEquals(-1, none.getResponse());
        assertFalse(none.isReady());
    }

    @Test
    public void anAnnouncementStoredTwiceIsUnchangedTheSecondTimeAndItsCacheControlIsRead() throws Exception {
        String notify = "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\n"
                + "LOCATION: http://127.0.0.9:8080/\r\nNT: urn:schemas-upnp-org:device:MediaServer:1\r\n"
                + "NTS: ssdp:alive\r\nUSN: uuid:box::urn:schemas-upnp-org:device:MediaServer:1\r\n\r\n";
        // Asked for header 6, the parser must return the CACHE-CONTROL value with the space after
        // its colon kept.
        assertEquals(" max-age=1800", SsdpParser.getInstance().parseHeader(notify, 6));
        StbDevice device = new StbDevice(InetAddress.getByName("127.0.0.9"));
        // storeEntry returns true when the announcement changes what the device holds, and false
        // when the same text is stored again.
        assertTrue(device.storeEntry(notify));
        assertFalse(device.storeEntry(notify));
    }

    @Test
    public void programReadsOnlyTheKeysThatArePresent() throws Exception {
        Program full = new Program(new JSONObject("{\"major\":7,\"callsign\":\"ABC\",\"title\":\"News\",\"episodeTitle\":\"Late\"}"), false);
        assertEquals("News Late", full.getFullTitle());
        assertEquals("7 ABC", full.getChannelName());
        // Missing keys leave their parts blank: a title alone still gets its trailing space, and
        // an empty object gives an empty title.
        assertEquals("News ", new Program(new JSONObject("{\"title\":\"News\"}"), false).getFullTitle());
        assertEquals("", new Program(new JSONObject("{}"), false).getFullTitle());

        // A numeric "music" value must not stop the rest being read, so the title and the "Rating:
        // " start of the description still come through.
        Program badMusic = new Program(new JSONObject("{\"music\":5,\"rating\":\"PG\",\"title\":\"Song\"}"), false);
        assertEquals("Song ", badMusic.getFullTitle());
        assertTrue(badMusic.getDescription().startsWith("Rating: PG "));
    }
}
