// Stand-in for the app's backend: the voice-pack endpoints.
package backend;

final class PacksRoutes {
    private PacksRoutes() {
    }

    static void install(BackendServer server) {
    }
}
