/*
 * Backend stand-in: notifications, rewards, shopping report, instructions, profile and settings.
 */
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Locale;

final class ParticipantApi {

    private ParticipantApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "user/notifications", r -> ok(notifications(server.study(), r.participant)));
        server.route("POST", "user/notifications/read", r -> {
            for (JsonElement id : body(r).getAsJsonArray("ids")) {
                JsonObject n = Study.byId(server.study().list("notifications"), id.getAsInt());
                if (n != null) {
                    n.addProperty("is_read", true);
                }
            }
            return ok(null);
        });
        server.route("POST", "user/set-did-rate/([^/]+)", r -> {
            if (rateNotification(server.study(), r.group(1)) == null) {
                return fail("No rating was asked for.");
            }
            answers(r.participant, "app_ratings").add(r.group(1), body(r).get("ratingNotificationResult"));
            return ok(null);
        });
        server.route("GET", "user/rewards", r -> ok(rewards(server.study())));
        server.route("GET", "user/participant-report", r -> ok(report(r.participant)));
        server.route("GET", "study/instructions", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("instructions_url", server.study().settings().get("instructions_url").getAsString()
                    + "?locale=" + r.headers.getOrDefault("x-accept-language", "en_US"));
            return ok(data);
        });
        server.route("GET", "user/profile", r -> ok(r.participant.get("profile")));
        server.route("POST", "user/profile", r -> {
            JsonObject profile = r.participant.getAsJsonObject("profile");
            body(r).entrySet().forEach(e -> profile.add(e.getKey(), e.getValue()));
            return ok(profile);
        });
        server.route("POST", "user/settings/update", r -> {
            JsonObject body = body(r);
            for (String[] key : new String[][] {{"email", "email"}, {"timezone", "timezone"}, {"plainPassword", "password"}}) {
                if (body.has(key[0]) && !body.get(key[0]).isJsonNull() && !body.get(key[0]).getAsString().isBlank()) {
                    r.participant.addProperty(key[1], body.get(key[0]).getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.add("email", r.participant.get("email"));
            data.add("timezone", r.participant.get("timezone"));
            return ok(data);
        });
    }

    /** The notifications in the app's NotificationData shape, less the rating requests already answered. */
    static JsonArray notifications(Study study, JsonObject participant) {
        JsonArray list = new JsonArray();
        for (JsonElement e : study.list("notifications")) {
            JsonObject link = e.getAsJsonObject().getAsJsonObject("in_app_link");
            if (link == null || !"APRate".equals(link.get("linkScreen").getAsString())
                    || !answers(participant, "app_ratings").has(link.get("linkID").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * The participant's rewards summed up (RewardListData): each entry of "rewards" is one reward
     * in that same shape; all count as earned, the eligible ones as ready to be paid.
     */
    static JsonObject rewards(Study study) {
        BigDecimal[] totals = DashboardApi.rewardTotals(study);
        String currency = "$";
        for (JsonElement e : study.list("rewards")) {
            currency = e.getAsJsonObject().get("rewardCurrency").getAsString();
        }
        int count = study.list("rewards").size();
        JsonObject data = new JsonObject();
        data.addProperty("isEligible", totals[1].signum() > 0);
        data.addProperty("rewardAmount", money(totals[0]));
        data.addProperty("rewardCurrency", currency);
        data.addProperty("text", String.format(Locale.US, "You have earned %d %s in the %s; %s%s of it is ready to be paid.",
                count, count == 1 ? "reward" : "rewards", study.settings().get("name").getAsString(), currency, money(totals[1])));
        return data;
    }

    /** The shopping report (ShopperReportData): the stored budget, and what the participant's receipts add up to. */
    static JsonObject report(JsonObject participant) {
        JsonObject data = participant.getAsJsonObject("participant_report").deepCopy();
        double spent = 0;
        for (JsonElement e : participant.getAsJsonArray("activities")) {
            for (JsonObject a = e.getAsJsonObject(); a != null; a = object(a, "chainedActivity")) {
                JsonObject receipt = object(a, "receiptInfo");
                if (receipt != null && receipt.has("total") && !receipt.get("total").isJsonNull()
                        && !receipt.get("total").getAsString().isBlank()) {
                    spent += Double.parseDouble(receipt.get("total").getAsString());
                }
            }
        }
        data.addProperty("spent", money(spent));
        return data;
    }

    private static JsonObject rateNotification(Study study, String linkId) {
        for (JsonElement e : study.list("notifications")) {
            JsonObject link = e.getAsJsonObject().getAsJsonObject("in_app_link");
            if (link != null && "APRate".equals(link.get("linkScreen").getAsString())
                    && linkId.equals(link.get("linkID").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answers(JsonObject participant, String key) {
        if (!participant.has(key)) {
            participant.add(key, new JsonObject());
        }
        return participant.getAsJsonObject(key);
    }

    private static JsonObject object(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static JsonObject body(StandInServer.Request r) {
        return JsonParser.parseString(r.body).getAsJsonObject();
    }

    private static String money(Number amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
