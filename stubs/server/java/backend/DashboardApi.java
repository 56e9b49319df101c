/*
 * Backend stand-in: dashboard, language, logout, feedback and crash reports (user/dashboard, user/locale, user/device/{token}/delete, user/submit-feedback).
 */
package backend;

import static backend.StandInServer.ok;

import com.google.gson.JsonParser;

final class DashboardApi {

    private DashboardApi() {
    }

    static void register(StandInServer server) {
        server.route("POST", "user/submit-feedback", r -> {
            r.participant.getAsJsonArray("feedback").add(JsonParser.parseString(r.body));
            return ok(null);
        });
    }
}
