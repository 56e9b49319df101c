/*
 * The backend stand-in's endpoints, one register method per area of the app.
 */
package backend;

final class Api {

    private Api() {
    }

    static void registerAll(StandInServer server) {
        UserApi.register(server);
        DashboardApi.register(server);
        QuestionsApi.register(server);
        ActivityLogApi.register(server);
        ParticipantApi.register(server);
        GeofenceApi.register(server);
        RecordingApi.register(server);
    }
}
