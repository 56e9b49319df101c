/*
 * Backend stand-in: activity log, details and receipts (user/activities, user/activity/{id}, attachment delete, receipt updates, trigger-email, study/categories).
 */
package backend;

final class ActivityLogApi {

    private ActivityLogApi() {
    }

    static void register(StandInServer server) {
    }
}
