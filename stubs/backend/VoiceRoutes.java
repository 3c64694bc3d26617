// Stand-in for the app's backend: the voice-changing endpoints.
package backend;

final class VoiceRoutes {
    private VoiceRoutes() {
    }

    static void install(BackendServer server) {
    }
}
