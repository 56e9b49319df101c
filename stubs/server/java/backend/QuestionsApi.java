/*
 * Backend stand-in: elaboration questions and polls (study/polls, study/poll/{id}, study/elaboration/submit, study/search-trigger).
 * A poll is stored in the shape of the app's ElabQuestion (a group of questions); the participant's
 * "answered_polls" holds the ids of the polls it has answered and "elaboration_answers" every
 * answer submitted (SubmitElabQuestions, whose "id" is the question group's id).
 */
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.html;
import static backend.StandInServer.ok;
import static backend.StandInServer.okList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

final class QuestionsApi {

    private QuestionsApi() {
    }

    static void register(StandInServer server) {
        server.route("GET", "study/polls", r -> okList(openPolls(server.study(), r.participant)));
        server.route("GET", "study/poll/(\\d+)", r -> {
            JsonObject poll = Study.byId(server.study().list("polls"), Integer.parseInt(r.group(1)));
            if (poll == null) {
                return fail("This poll is not part of the study.");
            }
            if (r.participant.getAsJsonArray("answered_polls").contains(poll.get("id"))) {
                return fail("You have already answered this poll.");
            }
            JsonArray one = new JsonArray();
            one.add(poll);
            return okList(one);
        });
        server.route("POST", "study/elaboration/submit", r -> {
            JsonArray answers = JsonParser.parseString(r.body).getAsJsonArray();
            JsonArray answered = r.participant.getAsJsonArray("answered_polls");
            for (JsonElement e : answers) {
                JsonPrimitive group = new JsonPrimitive(e.getAsJsonObject().get("id").getAsInt());
                if (Study.byId(server.study().list("polls"), group.getAsInt()) != null && !answered.contains(group)) {
                    answered.add(group);
                }
            }
            r.participant.getAsJsonArray("elaboration_answers").addAll(answers);
            return ok(null);
        });
        server.route("GET", "study/search-trigger",
                r -> html(searchPage(server.study(), r.query.getOrDefault("search_query", ""))));
    }

    /** The study's polls this participant has not answered yet. */
    static JsonArray openPolls(Study study, JsonObject participant) {
        JsonArray open = new JsonArray();
        for (JsonElement poll : study.list("polls")) {
            if (!participant.getAsJsonArray("answered_polls").contains(poll.getAsJsonObject().get("id"))) {
                open.add(poll);
            }
        }
        return open;
    }


    /** A results page: the catalogue entries whose title holds every word of the term, as links. */
    static String searchPage(Study study, String term) {
        String[] words = term.toLowerCase().trim().split("\\s+");
        StringBuilder items = new StringBuilder();
        for (JsonElement e : study.settings().getAsJsonArray("search_catalogue")) {
            JsonObject item = e.getAsJsonObject();
            String title = item.get("title").getAsString();
            if (Arrays.stream(words).allMatch(title.toLowerCase()::contains)) {
                items.append("<li><a href=\"").append(escape(item.get("url").getAsString())).append("\">")
                        .append(escape(title)).append("</a></li>\n");
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>Search</title></head><body>\n"
                + "<h1>Results for " + escape(term) + "</h1>\n"
                + (items.length() == 0 ? "<p>No results.</p>\n" : "<ul>\n" + items + "</ul>\n")
                + "</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
