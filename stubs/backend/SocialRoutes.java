// Stand-in for the app's backend: the social-feed endpoints.
package backend;

final class SocialRoutes {
    private SocialRoutes() {
    }

    static void install(BackendServer server) {
    }
}
