/*
 * Backend stand-in: geofences (study/geo-fence/search, trigger, complete).
 */
package backend;

final class GeofenceApi {

    private GeofenceApi() {
    }

    static void register(StandInServer server) {
    }
}
