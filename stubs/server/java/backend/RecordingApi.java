/*
 * Backend stand-in: recording an activity (study/activities, brands, stores, submit, s3-tokens, attachments, metadata, activity delete).
 * So far study/activities and what uploading media needs (issue 6's receipt capture): study/s3-tokens and
 * study/activity/{id}/s3-attachment/add, which stores each uploaded file in the activity's
 * attachments (photo 2, video 4, audio 5, note 1) or, for a receipt photo (3), its receipt's
 * images; "url" keeps the S3 key, which ActivityLogApi answers as the S3 stand-in's file URL.
 */
package backend;

import static backend.StandInServer.ok;
import static backend.StandInServer.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

final class RecordingApi {

    private RecordingApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "study/activities", r -> {
            JsonObject data = new JsonObject();
            data.add("list", server.study().list("activities"));
            data.addProperty("user_study_id", r.participant.get("user_study_id").getAsInt());
            return ok(data);
        });
        server.route("GET", "study/s3-tokens", r -> {
            JsonObject tokens = new JsonObject();
            tokens.addProperty("AccessKeyId", "STANDIN" + r.participant.get("user_study_id").getAsString());
            tokens.addProperty("SecretAccessKey", "stand-in-secret");
            tokens.addProperty("SessionToken", "stand-in-session");
            tokens.addProperty("Expiration", ZonedDateTime.now(ZoneOffset.UTC).plusHours(1)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
            return ok(tokens);
        });
        server.route("POST", "study/activity/(\\d+)/s3-attachment/add", r -> {
            JsonObject a = ActivityLogApi.find(r.participant, r.group(1));
            if (a == null) {
                return status(404);
            }
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                int type = sent.get("mediaType").getAsInt();
                int id = ActivityLogApi.nextId(r.participant);
                JsonObject media = new JsonObject();
                media.addProperty("id", id);
                media.addProperty("mediaType", type);
                media.addProperty("url", type == 1 ? "note-" + id + ".txt" : sent.get("s3Url").getAsString());
                media.addProperty("notes", sent.has("notes") ? sent.get("notes").getAsString() : "");
                media.addProperty("isImage", type == 2 || type == 3);
                media.addProperty("isEmail", false);
                if (sent.has("metadata")) {
                    media.add("metadata", sent.get("metadata"));
                }
                if (type == 3) {
                    ActivityLogApi.receiptInfo(r.participant, a).getAsJsonArray("images").add(media);
                } else {
                    String kind = type == 1 ? "note" : type == 2 ? "photo" : type == 4 ? "video" : "audio";
                    if (!a.has("attachments")) {
                        a.add("attachments", new JsonObject());
                    }
                    if (!a.getAsJsonObject("attachments").has(kind)) {
                        a.getAsJsonObject("attachments").add(kind, new JsonArray());
                    }
                    a.getAsJsonObject("attachments").getAsJsonArray(kind).add(media);
                }
            }
            return ok(null);
        });
    }
}
