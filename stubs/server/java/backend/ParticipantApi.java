/*
 * Backend stand-in: notifications, rewards, shopping report, instructions, profile and settings.
 */
package backend;

final class ParticipantApi {

    private ParticipantApi() {
    }

    static void register(StandInServer server) {
    }
}
