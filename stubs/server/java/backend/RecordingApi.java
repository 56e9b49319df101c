/*
 * Backend stand-in: recording an activity (study/activities, brands, stores, submit, s3-tokens,
 * attachments, metadata, activity delete).
 *
 * The study's activity types, brands and stores come from the data file ("studyActivity" links a
 * brand or store to its activity type; an activity type's "questions" are asked after submit). A
 * submit creates a record in the participant's "activities" in the shape of the app's ActivityLogs
 * (a chained submit becomes its parent's "chainedActivity"); uploaded attachments are added to that
 * record under the S3 key of the file the S3 stand-in stored (a note under a name of its own).
 */
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.ok;
import static backend.StandInServer.okList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class RecordingApi {

    private RecordingApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "study/activities", r -> {
            JsonObject data = new JsonObject();
            data.add("list", without(server.study().list("activities"), "questions"));
            data.addProperty("user_study_id", r.participant.get("user_study_id").getAsInt());
            return ok(data);
        });
        server.route("GET", "study/activity/(\\d+)/brands", r -> {
            JsonArray brands = new JsonArray();
            for (JsonElement b : server.study().list("brands")) {
                if (b.getAsJsonObject().get("studyActivity").getAsInt() == Integer.parseInt(r.group(1))) {
                    brands.add(b);
                }
            }
            return okList(without(brands, "studyActivity"));
        });
        server.route("GET", "study/stores/search", r -> storeSearch(server.study(), r));
        server.route("POST", "study/activity/submit", r -> submit(server.study(), r));
        server.route("GET", "study/s3-tokens", r -> ok(tokens(r.participant)));
        server.route("POST", "study/activity/(\\d+)/s3-attachment/add", r -> {
            JsonObject record = ActivityLogApi.find(r.participant, r.group(1));
            if (record == null) {
                return fail("This activity was not found.");
            }
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                attach(r.participant, record, e.getAsJsonObject());
            }
            return ok(null);
        });
        server.route("POST", "study/activity/(\\d+)/metadata", r -> {
            if (ActivityLogApi.find(r.participant, r.group(1)) == null) {
                return fail("This activity was not found.");
            }
            JsonObject metadata = JsonParser.parseString(r.body).getAsJsonObject();
            metadata.addProperty("userActivity", Integer.parseInt(r.group(1)));
            r.participant.getAsJsonArray("activity_metadata").add(metadata);
            return ok(null);
        });
        server.route("POST", "user/activity/delete/(\\d+)", r -> {
            int id = Integer.parseInt(r.group(1));
            for (JsonElement e : r.participant.getAsJsonArray("activities")) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("id").getAsInt() == id) {
                    r.participant.getAsJsonArray("activities").remove(e);
                    return ok(null);
                }
                JsonElement chained = record.get("chainedActivity");
                if (chained != null && chained.isJsonObject() && chained.getAsJsonObject().get("id").getAsInt() == id) {
                    record.add("chainedActivity", JsonNull.INSTANCE);
                    return ok(null);
                }
            }
            return fail("This activity was not found.");
        });
    }

    /** Stores of the activity type, nearest first, with distances from the request's coordinates. */
    private static StandInServer.Reply storeSearch(Study study, StandInServer.Request r) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.query.get("latitude"));
            lng = Double.parseDouble(r.query.get("longitude"));
        } catch (RuntimeException e) {
            return fail("We could not find your location. Please turn on location services and try again.");
        }
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : study.list("stores")) {
            JsonObject store = e.getAsJsonObject().deepCopy();
            if (String.valueOf(store.get("studyActivity").getAsInt()).equals(r.query.get("studyActivity"))) {
                store.remove("studyActivity");
                JsonObject location = store.getAsJsonObject("location");
                double miles = miles(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
                location.addProperty("distance", Math.round(miles * 100) / 100.0);
                location.addProperty("display_distance", String.format(Locale.US, "%.1f mi", miles));
                stores.add(store);
            }
        }
        stores.sort(Comparator.comparingDouble(s -> s.getAsJsonObject("location").get("distance").getAsDouble()));
        JsonArray list = new JsonArray();
        stores.forEach(list::add);
        return okList(list);
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Creates the participant's activity from SubmitActivityResult (or SubmitChainedActivityResult,
     * whose parentUserActivity makes it the parent's chained activity) and answers its id, S3 tokens
     * and the activity type's questions.
     */
    private static StandInServer.Reply submit(Study study, StandInServer.Request r) {
        JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
        JsonObject type = Study.byId(study.list("activities"), body.get("studyActivity").getAsInt());
        if (type == null) {
            return fail("This activity is not part of your study.");
        }
        String brandName = "None";
        String brandLogo = "";
        if (present(body, "studyBrand")) {
            JsonObject brand = brand(study, body.get("studyBrand").getAsInt());
            if (brand == null) {
                return fail("This store or brand is not part of your study.");
            }
            brandName = brand.get("name").getAsString();
            brandLogo = brand.get("logo").getAsString();
        } else if (present(body, "writeInBrand")) {
            brandName = body.get("writeInBrand").getAsString();
        }
        JsonObject parent = null;
        if (present(body, "parentUserActivity")) {
            parent = ActivityLogApi.find(r.participant, body.get("parentUserActivity").getAsString());
            if (parent == null) {
                return fail("This activity was not found.");
            }
        }
        boolean receipt = type.get("acceptReceipt").getAsBoolean();
        JsonObject record = new JsonObject();
        record.addProperty("id", ActivityLogApi.nextId(r.participant));
        record.addProperty("activityName", type.get("name").getAsString());
        record.addProperty("activityLogo", type.get("logo").getAsString());
        record.addProperty("brandName", brandName);
        record.addProperty("brandLogo", brandLogo);
        record.add("startTime", body.get("start_time"));
        record.add("endTime", body.get("end_time"));
        record.add("latitude", body.get("latitude"));
        record.add("longitude", body.get("longitude"));
        record.addProperty("didPurchase", receipt);
        record.addProperty("needsAttention", receipt);
        record.addProperty("receiptMissing", receipt);
        record.addProperty("showParentActivityLabel", false);
        JsonObject attachments = new JsonObject();
        for (String kind : new String[] {"photo", "video", "note", "audio"}) {
            attachments.add(kind, new JsonArray());
        }
        record.add("attachments", attachments);
        if (parent != null) {
            parent.add("chainedActivity", record);
        } else {
            r.participant.getAsJsonArray("activities").add(record);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", record.get("id").getAsInt());
        data.add("tokens", tokens(r.participant));
        data.add("questions", type.has("questions") ? type.get("questions") : new JsonArray());
        return ok(data);
    }

    /** Fresh temporary S3 credentials, valid for an hour. */
    private static JsonObject tokens(JsonObject participant) {
        int n = participant.get("s3_tokens_issued").getAsInt() + 1;
        participant.addProperty("s3_tokens_issued", n);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject tokens = new JsonObject();
        tokens.addProperty("AccessKeyId", "ASIASTANDIN" + n);
        tokens.addProperty("SecretAccessKey", "secret-" + n);
        tokens.addProperty("SessionToken", "session-" + n);
        tokens.addProperty("Expiration", format.format(new Date(System.currentTimeMillis() + 3600_000L)));
        return tokens;
    }

    /** Adds one uploaded item ({position, mediaType, userActivity, s3Url or notes, metadata}). */
    private static void attach(JsonObject participant, JsonObject record, JsonObject item) {
        int mediaType = item.get("mediaType").getAsInt();
        JsonObject media = new JsonObject();
        media.addProperty("id", ActivityLogApi.nextId(participant));
        media.addProperty("mediaType", mediaType);
        media.addProperty("notes", item.has("notes") ? item.get("notes").getAsString() : "");
        // The S3 key, or a note's own name; the activity log answers it as the S3 stand-in's file URL.
        media.addProperty("url", mediaType == 1 ? "note-" + media.get("id").getAsInt() + ".txt"
                : item.get("s3Url").getAsString());
        media.addProperty("isImage", mediaType == 2 || mediaType == 3);
        media.addProperty("isEmail", false);
        if (item.has("metadata")) {
            media.add("metadata", item.get("metadata"));
        }
        if (mediaType == 3) {
            ActivityLogApi.receiptInfo(participant, record).getAsJsonArray("images").add(media);
            return;
        }
        String kind = mediaType == 1 ? "note" : mediaType == 2 ? "photo" : mediaType == 4 ? "video" : "audio";
        record.getAsJsonObject("attachments").getAsJsonArray(kind).add(media);
    }

    /** A study brand by id, or a store by its studyBrand id. */
    private static JsonObject brand(Study study, int id) {
        JsonObject brand = Study.byId(study.list("brands"), id);
        if (brand == null) {
            for (JsonElement e : study.list("stores")) {
                if (e.getAsJsonObject().get("studyBrand").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return brand;
    }

    private static boolean present(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() && !body.get(key).getAsString().isEmpty();
    }

    /** Copies of the list's objects without the stand-in's own key. */
    private static JsonArray without(JsonArray list, String key) {
        JsonArray copy = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove(key);
            copy.add(o);
        }
        return copy;
    }

}
