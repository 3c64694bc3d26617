// Stand-in for the app's backend: the mine-area endpoints.
package backend;

final class MineRoutes {
    private MineRoutes() {
    }

    static void install(BackendServer server) {
    }
}
