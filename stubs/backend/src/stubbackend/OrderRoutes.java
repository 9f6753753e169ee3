/*
 * Part of the stand-in backend (see StubBackend): the order endpoints the app's presenters call.
 */
package stubbackend;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(StubBackend b) {
    }
}
