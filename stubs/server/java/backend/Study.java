/*
 * The backend stand-in's state: the study and its participants as one JSON tree, read from the
 * plain data file stubs/server/study.json (system property "stub.data"). The endpoints read and
 * change this tree; reset() on the server reads the file again.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Study {

    public final JsonObject data;

    private Study(JsonObject data) {
        this.data = data;
    }

    static Study load() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"))),
                StandardCharsets.UTF_8);
        return new Study(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The study's own settings (dates, locales, URLs...). */
    public JsonObject settings() {
        return data.getAsJsonObject("study");
    }

    /** A top-level list of the data file, e.g. "activities", "stores", "polls". */
    public JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The participant with this phone number and password, or null. */
    public JsonObject participant(String phone, String password) {
        for (JsonElement e : list("participants")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("phone").getAsString().equals(phone) && p.get("password").getAsString().equals(password)) {
                return p;
            }
        }
        return null;
    }

    /** The element of a list whose "id" is the given number, or null. */
    public static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
