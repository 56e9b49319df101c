/*
 * Backend stand-in: login and device registration (user/login, user/add-device).
 */
package backend;

import static backend.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class UserApi {

    private UserApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "user/login", r -> ok(loginData(server.study(), r.participant)));
        server.route("POST", "user/add-device", r -> {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            JsonArray devices = r.participant.getAsJsonArray("devices");
            JsonElement token = body.get("device_token");
            if (!devices.contains(token)) {
                devices.add(token);
            }
            return ok(null);
        });
    }

    static JsonObject loginData(Study study, JsonObject p) {
        JsonObject data = new JsonObject();
        data.addProperty("email", p.get("email").getAsString());
        data.addProperty("plainPassword", p.get("password").getAsString());
        data.addProperty("tutorialOverlayId", p.get("tutorial_overlay_id").getAsString());
        data.addProperty("user_study_id", p.get("user_study_id").getAsString());
        data.addProperty("timezone", p.get("timezone").getAsString());
        data.add("study_geofencing", study.settings().get("geofencing"));
        return data;
    }
}
