/*
 * Part of the stand-in backend (see StubBackend): the sample endpoints the app's presenters call.
 */
package stubbackend;

final class SampleRoutes {

    private SampleRoutes() {
    }

    static void register(StubBackend b) {
    }
}
