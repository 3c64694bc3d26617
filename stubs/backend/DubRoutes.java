// Stand-in for the app's backend: the dubbing and custom-order endpoints.
package backend;

final class DubRoutes {
    private DubRoutes() {
    }

    static void install(BackendServer server) {
    }
}
