/*
 * Backend stand-in: dashboard, language, logout, feedback and crash reports (user/dashboard, user/locale, user/device/{token}/delete, user/submit-feedback).
 * The dashboard is computed from the study's dates and URLs, its polls (new = not in the
 * participant's "answered_polls"), rewards, notifications and the participant's recorded activities.
 */
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

final class DashboardApi {

    private DashboardApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "user/dashboard", r -> ok(dashboard(server.study(), r.participant)));
        server.route("POST", "user/locale", r -> {
            JsonElement locale = JsonParser.parseString(r.body).getAsJsonObject().get("locale");
            if (!server.study().settings().getAsJsonArray("available_locales").contains(locale)) {
                return fail("This language is not available in your study.");
            }
            r.participant.add("locale", locale);
            return ok(null);
        });
        server.route("POST", "user/device/([^/]+)/delete", r -> {
            r.participant.getAsJsonArray("devices").remove(new JsonPrimitive(r.group(1)));
            return ok(null);
        });
        server.route("POST", "user/submit-feedback", r -> {
            r.participant.getAsJsonArray("feedback").add(JsonParser.parseString(r.body));
            return ok(null);
        });
    }

    static JsonObject dashboard(Study study, JsonObject p) {
        JsonObject s = study.settings();
        LocalDate today = LocalDate.now();
        LocalDate end = LocalDate.parse(s.get("end_date").getAsString());
        boolean active = !today.isBefore(LocalDate.parse(s.get("start_date").getAsString())) && !today.isAfter(end);

        JsonObject d = new JsonObject();
        d.add("user_locale", p.get("locale"));
        d.add("available_locales", s.get("available_locales"));
        d.add("available_timezones", s.get("available_timezones"));
        d.addProperty("timezone", Integer.parseInt(p.get("timezone").getAsString()));
        d.add("refer_friend_url", s.get("refer_friend_url"));
        d.add("account_auto_login", s.get("profile_url"));
        d.addProperty("has_active_study", active);
        d.addProperty("days_left", String.valueOf(active ? ChronoUnit.DAYS.between(today, end) : 0));
        d.add("dashboard_message", s.get("dashboard_message"));

        JsonArray answered = p.getAsJsonArray("answered_polls");
        int taken = 0;
        for (JsonElement poll : study.list("polls")) {
            if (answered.contains(poll.getAsJsonObject().get("id"))) {
                taken++;
            }
        }
        JsonObject polls = new JsonObject();
        polls.addProperty("new", study.list("polls").size() - taken);
        polls.addProperty("taken", taken);
        polls.addProperty("hasRequired", s.get("polls_required").getAsBoolean());
        d.add("polls", polls);

        BigDecimal[] totals = rewardTotals(study);
        JsonObject rewards = new JsonObject();
        rewards.addProperty("earned", totals[0].toPlainString());
        rewards.addProperty("available", totals[1].toPlainString());
        rewards.add("currency_symbol", s.get("currency_symbol"));
        rewards.addProperty("enabled", active);
        d.add("rewards", rewards);

        boolean attention = false;
        for (JsonElement a : p.getAsJsonArray("activities")) {
            JsonElement flag = a.getAsJsonObject().get("needsAttention");
            attention |= flag != null && flag.getAsBoolean();
        }
        JsonObject log = new JsonObject();
        log.addProperty("enabled", true);
        d.add("activity_log", log);
        d.addProperty("activity_log_enabled", active);
        d.addProperty("activities_need_attention", attention);

        JsonObject until = new JsonObject();
        until.addProperty("date", end + " 23:59:59");
        until.addProperty("timezone_type", 3);
        until.addProperty("timezone", "UTC");
        JsonObject add = new JsonObject();
        add.addProperty("enabled", active);
        add.add("until", until);
        d.add("add_activity", add);

        JsonObject survey = new JsonObject();
        survey.addProperty("enabled", active && !today.isBefore(LocalDate.parse(s.get("final_survey_opens").getAsString())));
        survey.add("url", s.get("final_survey_url"));
        d.add("final_survey", survey);

        JsonObject shoppingList = new JsonObject();
        shoppingList.addProperty("enabled", active);
        shoppingList.add("url", s.get("shopping_list_url"));
        d.add("my_planned_purchases", shoppingList);
        JsonObject report = new JsonObject();
        report.addProperty("enabled", active);
        d.add("participant_report", report);

        JsonObject latest = null;
        for (JsonElement e : study.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (latest == null || n.get("created_at").getAsString().compareTo(latest.get("created_at").getAsString()) > 0) {
                latest = n;
            }
        }
        JsonArray latestList = new JsonArray();
        if (latest != null) {
            JsonObject n = new JsonObject();
            n.addProperty("id", latest.get("id").getAsString());
            n.add("user_id", p.get("user_study_id"));
            n.add("created_at", latest.get("created_at"));
            n.add("message", latest.get("message"));
            n.add("is_read", latest.get("is_read"));
            latestList.add(n);
        }
        d.add("latest_notification", latestList);
        return d;
    }

    /** What the rewards add up to: all of them as earned, the eligible ones as ready to be paid. */
    static BigDecimal[] rewardTotals(Study study) {
        BigDecimal earned = BigDecimal.ZERO, available = BigDecimal.ZERO;
        for (JsonElement e : study.list("rewards")) {
            BigDecimal amount = new BigDecimal(e.getAsJsonObject().get("rewardAmount").getAsString());
            earned = earned.add(amount);
            if (e.getAsJsonObject().get("isEligible").getAsBoolean()) {
                available = available.add(amount);
            }
        }
        return new BigDecimal[] {earned, available};
    }
}
