/*
 * Part of the stand-in backend (see StubBackend): the login, dictionary, region, media-token and verify-code endpoints.
 */
package stubbackend;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(StubBackend b) {
    }
}
