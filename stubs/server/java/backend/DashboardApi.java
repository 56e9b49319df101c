/*
 * Backend stand-in: dashboard, language, logout, feedback and crash reports (user/dashboard, user/locale, user/device/{token}/delete, user/submit-feedback).
 */
package backend;

final class DashboardApi {

    private DashboardApi() {
    }

    static void register(StandInServer server) {
    }
}
