/*
 * Backend stand-in: recording an activity (study/activities, brands, stores, submit, s3-tokens, attachments, metadata, activity delete).
 */
package backend;

final class RecordingApi {

    private RecordingApi() {
    }

    static void register(StandInServer server) {
    }
}
