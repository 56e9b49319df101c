/*
 * Backend stand-in: geofences (study/geo-fence/search, trigger, complete).
 * The study's "geofences" are circles (latitude, longitude, radius in metres) around study stores
 * ("store" is a store id in "stores"). A search starts a visit ("user_geofences" of the
 * participant) that holds the fences near the device; a trigger finds the fences of that visit
 * which the device has entered (or left) and answers with their stores; complete records the
 * participant's answer and, for a poll fence, gives its questions.
 */
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

final class GeofenceApi {

    private GeofenceApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "study/geo-fence/search", r -> search(server.study(), r));
        server.route("GET", "study/geo-fence/trigger", r -> trigger(server.study(), r));
        server.route("POST", "study/geo-fence/complete", r -> complete(server.study(), r));
    }

    private static StandInServer.Reply search(Study study, StandInServer.Request r) {
        JsonObject geofencing = study.settings().getAsJsonObject("geofencing");
        if (!geofencing.get("enabled").getAsBoolean()) {
            return fail("Geofencing is off for this study.");
        }
        double lat = Double.parseDouble(r.query.get("latitude"));
        double lng = Double.parseDouble(r.query.get("longitude"));
        double reach = geofencing.get("search_radius").getAsDouble();
        JsonArray list = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonElement e : study.list("geofences")) {
            JsonObject fence = e.getAsJsonObject();
            if (distance(lat, lng, fence) - fence.get("radius").getAsDouble() <= reach) {
                JsonObject f = new JsonObject();
                for (String key : new String[] {"id", "latitude", "longitude", "radius"}) {
                    f.add(key, fence.get(key));
                }
                list.add(f);
                ids.add(fence.get("id"));
            }
        }
        JsonArray visits = r.participant.getAsJsonArray("user_geofences");
        JsonObject visit = new JsonObject();
        visit.addProperty("id", visits.size() + 1);
        visit.addProperty("latitude", lat);
        visit.addProperty("longitude", lng);
        visit.add("fences", ids);
        visit.add("triggers", new JsonArray());
        visit.add("completions", new JsonArray());
        visits.add(visit);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("user_geofence_id", visit.get("id"));
        return ok(data);
    }

    private static StandInServer.Reply trigger(Study study, StandInServer.Request r) {
        JsonObject visit = Study.byId(r.participant.getAsJsonArray("user_geofences"),
                Integer.parseInt(r.query.get("user_geofence_id")));
        if (visit == null) {
            return fail("Unknown geofence visit.");
        }
        double lat = Double.parseDouble(r.query.get("latitude"));
        double lng = Double.parseDouble(r.query.get("longitude"));
        String direction = r.query.get("direction");
        // A store is offered once per visit and direction (overlapping fences trigger together).
        JsonArray offered = new JsonArray();
        for (JsonElement e : visit.getAsJsonArray("triggers")) {
            if (e.getAsJsonObject().get("direction").getAsString().equals(direction)) {
                offered.addAll(e.getAsJsonObject().getAsJsonArray("brands"));
            }
        }
        JsonArray list = new JsonArray();
        JsonArray brands = new JsonArray();
        for (JsonElement id : visit.getAsJsonArray("fences")) {
            JsonObject fence = Study.byId(study.list("geofences"), id.getAsInt());
            boolean inside = distance(lat, lng, fence) <= fence.get("radius").getAsDouble();
            JsonObject entry = triggerEntry(study, fence, lat, lng);
            if (fence.get("triggerOn").getAsString().equals(direction) && inside == direction.equals("enter")
                    && !offered.contains(entry.get("id"))) {
                list.add(entry);
                brands.add(entry.get("id"));
            }
        }
        JsonObject event = new JsonObject();
        event.addProperty("direction", direction);
        event.addProperty("latitude", lat);
        event.addProperty("longitude", lng);
        event.add("brands", brands);
        visit.getAsJsonArray("triggers").add(event);
        if (list.isEmpty()) {
            return fail("No study store here.");
        }
        JsonObject texts = study.settings().getAsJsonObject("geofence_texts");
        JsonObject data = new JsonObject();
        data.addProperty("message", String.format(texts.get("message").getAsString(), names(list)));
        for (String key : new String[] {"continueMsg", "dismissMsg", "missingStoreMsg"}) {
            data.add(key, texts.get(key));
        }
        data.add("list", list);
        return ok(data);
    }

    private static StandInServer.Reply complete(Study study, StandInServer.Request r) {
        JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
        JsonObject visit = Study.byId(r.participant.getAsJsonArray("user_geofences"),
                body.get("user_geofence_id").getAsInt());
        if (visit == null) {
            return fail("Unknown geofence visit.");
        }
        visit.getAsJsonArray("completions").add(body);
        JsonObject data = new JsonObject();
        if (body.get("was_dismissed").getAsBoolean()) {
            return ok(data);
        }
        int brand = body.get("study_brand_id").getAsInt();
        for (JsonElement id : visit.getAsJsonArray("fences")) {
            JsonObject fence = Study.byId(study.list("geofences"), id.getAsInt());
            JsonObject store = Study.byId(study.list("stores"), fence.get("store").getAsInt());
            if (store.get("studyBrand").getAsInt() == brand && fence.has("questions")) {
                data.add("questions", fence.get("questions"));
                return ok(data);
            }
        }
        return fail("No poll for this store.");
    }

    /** The fence's store as a GeofenceTriggerList entry, its id being the store's study brand. */
    private static JsonObject triggerEntry(Study study, JsonObject fence, double lat, double lng) {
        JsonObject store = Study.byId(study.list("stores"), fence.get("store").getAsInt());
        JsonObject activity = Study.byId(study.list("activities"), store.get("studyActivity").getAsInt());
        JsonObject entry = new JsonObject();
        entry.add("id", store.get("studyBrand"));
        for (String key : new String[] {"name", "logo", "foursquareId", "required", "allowedOwn"}) {
            entry.add(key, store.get(key));
        }
        JsonObject location = store.getAsJsonObject("location").deepCopy();
        double metres = distance(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
        location.addProperty("distance", Math.round(metres));
        location.addProperty("display_distance", String.format(Locale.ROOT, "%.1f mi", metres / 1609.344));
        entry.add("location", location);
        entry.add("fenceId", fence.get("id"));
        entry.add("fenceAction", fence.get("fenceAction"));
        entry.add("triggerOn", fence.get("triggerOn"));
        entry.add("threshold", fence.get("radius"));
        entry.add("fenceActivityId", activity.get("id"));
        entry.add("fenceChainedActivities", activity.get("chainedActivities"));
        entry.add("matchedName", store.get("name"));
        return entry;
    }

    private static String names(JsonArray list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            names.append(i == 0 ? "" : i == list.size() - 1 ? " or " : ", ")
                    .append(list.get(i).getAsJsonObject().get("name").getAsString());
        }
        return names.toString();
    }

    private static double distance(double lat, double lng, JsonObject fence) {
        return distance(lat, lng, fence.get("latitude").getAsDouble(), fence.get("longitude").getAsDouble());
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }
}
