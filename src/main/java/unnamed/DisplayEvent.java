/*
 * Represents an "app/display" event with a timestamp captured at construction and a mutable JSON
 * payload. toJSON and toCacheableJSON both wrap a copy of that payload under "type" and "data".
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisplayEvent implements IForterCacheableEvent {
    public JSONObject payload;

    private long timestamp = -1;

    public
    DisplayEvent() {
        // The timestamp is wall-clock milliseconds taken at construction, not at serialization.
        this(System.currentTimeMillis());
    }

    private
    DisplayEvent(long timestamp)
    {
        this( timestamp, new JSONObject() );
    }

    private
    DisplayEvent(long timestamp, JSONObject payload)
    {   this.timestamp = timestamp;
        this.payload = payload;
    }

    @Override
    public final long
    getTimestamp() {

        return timestamp;
    }


    @Override
    public final String
    getEventType() {
        return "app/display";
    }

    @Override
    public final JSONObject
    getEventDataJSON() {
        JSONObject result = null;
        try {
            // Re-parses the payload's text to produce an independent copy; if parsing fails, the
            // error is reported and null is returned.
            result = new JSONObject(payload.toString());
        } catch (JSONException e) {
            String msg = String.format("Failed converting to JSON event %s :", "app/display");
            ForterClientProxy.getInstance().sendError(msg, e.toString());
        }

        return result;
    }

    @Override
    public final JSONObject
    toJSON() {
        JSONObject result = new JSONObject();

        try {
            result.put("type", getEventType());
            // In org.json, putting null removes the key, so when the copy fails the result has
            // only "type".
            result.put("data", getEventDataJSON());
        } catch (JSONException e) {
            DebugLog.flush();
        }

        return result;
    }

    @Override
    public final JSONObject
    toCacheableJSON() {

        return toJSON();
    }



}
