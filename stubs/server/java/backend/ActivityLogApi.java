/*
 * Backend stand-in: activity log, details and receipts (user/activities, user/activity/{id}, attachment delete, receipt updates, trigger-email, study/categories).
 * A participant's recorded activities are kept in the shape of the app's ActivityLogs (attachments
 * and receiptInfo as in jsonmodels/activitydetails); replies add what is computed: needsAttention
 * (receipt missing, status 3 problem or 4 to validate) and media URLs. A media "url" stored without
 * a scheme is an S3 key of the S3 stand-in's bucket and is answered as its file:// URL.
 */
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.json;
import static backend.StandInServer.ok;
import static backend.StandInServer.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ActivityLogApi {

    /** Receipt statuses (PreferenceHelper.STATUS_*). */
    static final int PROCESSING = 1, PROBLEM = 3, VALIDATE = 4, PROCESSING_AFTER_REVIEW = 5, NO_RECEIPT = 8;

    static final String BUCKET = "brandencounter-dev";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final String[] MEDIA = {"photo", "video", "note", "audio"};

    private ActivityLogApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "user/activities", r -> {
            JsonArray attention = new JsonArray();
            JsonArray other = new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            r.participant.getAsJsonArray("activities").forEach(e -> all.add(e.getAsJsonObject()));
            all.sort(Comparator.comparing((JsonObject a) -> OffsetDateTime.parse(a.get("endTime").getAsString(), TIME)).reversed());
            for (JsonObject a : all) {
                JsonObject row = reply(a);
                (row.get("needsAttention").getAsBoolean() ? attention : other).add(row);
            }
            JsonObject list = new JsonObject();
            list.add("needsAttention", attention);
            list.add("otherActivities", other);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        server.route("GET", "user/activity/(\\d+)", r -> {
            JsonObject a = find(r.participant, r.group(1));
            return a == null ? fail("This activity was not found.") : ok(reply(a));
        });
        server.route("POST", "study/activity/(\\d+)/attachment/delete", r -> {
            JsonObject a = find(r.participant, r.group(1));
            if (a == null) {
                return fail("This activity was not found.");
            }
            for (JsonElement id : JsonParser.parseString(r.body).getAsJsonArray()) {
                if (!removeMedia(a, id.getAsInt())) {
                    return fail("This photo or file was already deleted.");
                }
            }
            return ok(null);
        });
        server.route("POST", "user/activity/(\\d+)/receipt/update", r -> {
            JsonObject a = find(r.participant, r.group(1));
            if (a == null) {
                return status(404);
            }
            JsonObject receipt = receiptInfo(r.participant, a);
            a.addProperty("receiptMissing", false);
            receipt.addProperty("status", PROCESSING);
            receipt.addProperty("message", "");
            receipt.add("message_detail", messageDetail(receipt.get("id").getAsInt()));
            return ok(null);
        });
        server.route("POST", "user/activity/(\\d+)/receipt/items/update", r -> {
            JsonObject a = find(r.participant, r.group(1));
            if (a == null || !a.has("receiptInfo") || a.get("receiptInfo").isJsonNull()) {
                return fail("This receipt was not found.");
            }
            JsonObject receipt = a.getAsJsonObject("receiptInfo");
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject item = null;
                for (JsonElement i : receipt.getAsJsonArray("items")) {
                    if (i.getAsJsonObject().get("itemId").getAsInt() == sent.get("itemId").getAsInt()) {
                        item = i.getAsJsonObject();
                    }
                }
                if (item == null) {
                    return fail("Item " + sent.get("itemId") + " is not on this receipt.");
                }
                for (String key : new String[] {"description", "quantity", "pricePerQuantity", "discount", "total",
                        "studyCategory", "studyCategoryName"}) {
                    if (sent.has(key)) {
                        item.add(key, sent.get(key));
                    }
                }
                if (item.get("showWasImpulse").getAsBoolean()) {
                    item.addProperty("wasImpulse", sent.get("wasImpulse").getAsInt() == 1);
                    item.addProperty("didAnswerImpulse", true);
                }
                item.addProperty("isComplete", true);
            }
            boolean complete = true;
            for (JsonElement i : receipt.getAsJsonArray("items")) {
                complete &= i.getAsJsonObject().get("isComplete").getAsBoolean();
            }
            if (complete) {
                receipt.addProperty("status", PROCESSING_AFTER_REVIEW);
            }
            return message(complete ? "Thank you, your receipt items were sent." : "Thank you, your changes were saved.");
        });
        server.route("GET", "user/trigger-email/(\\d+)", r -> {
            JsonObject a = find(r.participant, r.group(1));
            if (a == null) {
                return fail("This activity was not found.");
            }
            return message("We sent an e-mail to " + r.participant.get("email").getAsString()
                    + ". Forward your receipt or order confirmation to the address in it.");
        });
        server.route("GET", "study/categories", r -> {
            JsonObject data = new JsonObject();
            data.add("list", server.study().list("categories").deepCopy());
            data.add("user_study_id", r.participant.get("user_study_id"));
            return ok(data);
        });
    }

    /** A success envelope carrying a message for the participant. */
    static StandInServer.Reply message(String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("msg", msg);
        return json(envelope);
    }

    /** The participant's activity with this id, also when it is another's chained activity. */
    static JsonObject find(JsonObject participant, String id) {
        for (JsonElement e : participant.getAsJsonArray("activities")) {
            for (JsonObject a = e.getAsJsonObject(); a != null; a = chained(a)) {
                if (a.get("id").getAsString().equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static JsonObject chained(JsonObject a) {
        JsonElement c = a.get("chainedActivity");
        return c == null || c.isJsonNull() ? null : c.getAsJsonObject();
    }

    /** The activity's receipt, made (no receipt yet) when it has none. */
    static JsonObject receiptInfo(JsonObject participant, JsonObject a) {
        if (!a.has("receiptInfo") || a.get("receiptInfo").isJsonNull()) {
            int id = nextId(participant);
            JsonObject receipt = new JsonObject();
            receipt.addProperty("id", id);
            receipt.addProperty("status", NO_RECEIPT);
            receipt.addProperty("total", "");
            receipt.addProperty("message", "");
            receipt.add("message_detail", messageDetail(id));
            receipt.add("items", new JsonArray());
            receipt.add("images", new JsonArray());
            a.add("receiptInfo", receipt);
        }
        return a.getAsJsonObject("receiptInfo");
    }

    private static JsonObject messageDetail(int id) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", id);
        detail.addProperty("cleaner_message", "");
        detail.add("messages", new JsonArray());
        return detail;
    }

    /** An id above every id among the participant's activities, their media and receipts. */
    static int nextId(JsonObject participant) {
        return maxId(participant.get("activities")) + 1;
    }

    private static int maxId(JsonElement tree) {
        int max = 0;
        if (tree.isJsonObject()) {
            for (var e : tree.getAsJsonObject().entrySet()) {
                max = Math.max(max, e.getKey().equals("id") ? e.getValue().getAsInt() : maxId(e.getValue()));
            }
        } else if (tree.isJsonArray()) {
            for (JsonElement e : tree.getAsJsonArray()) {
                max = Math.max(max, maxId(e));
            }
        }
        return max;
    }

    private static boolean removeMedia(JsonObject a, int id) {
        List<JsonArray> lists = mediaLists(a);
        for (JsonArray list : lists) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                    list.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity's attachment lists and its receipt's images (those it has). */
    private static List<JsonArray> mediaLists(JsonObject a) {
        List<JsonArray> lists = new ArrayList<>();
        for (String kind : MEDIA) {
            if (a.has("attachments") && a.getAsJsonObject("attachments").has(kind)) {
                lists.add(a.getAsJsonObject("attachments").getAsJsonArray(kind));
            }
        }
        if (a.has("receiptInfo") && !a.get("receiptInfo").isJsonNull()) {
            lists.add(a.getAsJsonObject("receiptInfo").getAsJsonArray("images"));
        }
        return lists;
    }

    /** A stored activity as the app reads it: a copy with needsAttention and media URLs. */
    static JsonObject reply(JsonObject stored) {
        JsonObject a = stored.deepCopy();
        JsonElement receipt = a.get("receiptInfo");
        int status = receipt == null || receipt.isJsonNull() ? 0 : receipt.getAsJsonObject().get("status").getAsInt();
        boolean missing = a.has("receiptMissing") && a.get("receiptMissing").getAsBoolean();
        a.addProperty("needsAttention", missing || status == PROBLEM || status == VALIDATE);
        for (JsonArray list : mediaLists(a)) {
            list.forEach(ActivityLogApi::resolveUrl);
        }
        if (chained(a) != null) {
            a.add("chainedActivity", reply(chained(a)));
        }
        return a;
    }

    private static void resolveUrl(JsonElement media) {
        JsonObject m = media.getAsJsonObject();
        String url = m.get("url").getAsString();
        if (!url.isEmpty() && !url.contains("://")) {
            m.addProperty("url", "file://" + new File(new File(S3StandIn.root(), BUCKET), url).getAbsolutePath());
        }
    }
}
