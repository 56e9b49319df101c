/*
 * Backend stand-in: recording an activity (study/activities, brands, stores, submit, s3-tokens, attachments, metadata, activity delete).
 */
package backend;

import static backend.StandInServer.ok;

import com.google.gson.JsonObject;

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
    }
}
