package apiserver;

import org.json.JSONArray;

/**
 * Usage statistics: the tracker the app posts page and event records to ("con", a JSON array of
 * records), kept in the order received (state "tracker").
 */
final class TrackerEndpoints {
    private TrackerEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/app/tracker", c -> {
            JSONArray records = new JSONArray(c.get("con").isEmpty() ? "[]" : c.get("con"));
            if (records.length() == 0) {
                throw new ApiServer.Fail(400, "no record");
            }
            JSONArray tracker = s.state.optJSONArray("tracker");
            if (tracker == null) {
                s.state.put("tracker", tracker = new JSONArray());
            }
            for (int i = 0; i < records.length(); i++) {
                tracker.put(records.getJSONObject(i));
            }
            return null;
        });
    }
}
