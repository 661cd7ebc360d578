/*
 * Checks that both event types report their type string, carry their payload under data, are
 * stamped with their creation time, and render the same JSON for sending and for caching.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void eventsGiveTheirTypeAndACopyOfThePayload() throws Exception {
        // Read before the events are created, so each timestamp can be bounded on both sides.
        long before = System.currentTimeMillis();
        ContactsEvent contacts = new ContactsEvent();
        DisplayEvent display = new DisplayEvent();
        contacts.payload.put("count", 3);
        display.payload.put("count", 3);

        assertEvent(contacts, "app/contacts", before);
        assertEvent(display, "app/display", before);
    }

    private static void assertEvent(IForterCacheableEvent event, String type, long before) throws Exception {
        long timestamp = event.getTimestamp();
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        JSONObject json = event.toJSON();
        assertEquals(type, json.getString("type"));
        assertEquals(3, json.getJSONObject("data").getInt("count"));
        // Sending and caching must give identical text, and rendering must not stamp the event
        // again.
        assertEquals(json.toString(), event.toCacheableJSON().toString());
        assertEquals(timestamp, event.getTimestamp());

        // getEventDataJSON hands out a copy: setting count to 4 on it still leaves the next toJSON
        // showing 3.
        event.getEventDataJSON().put("count", 4);
        assertEquals(3, event.toJSON().getJSONObject("data").getInt("count"));
    }
}
