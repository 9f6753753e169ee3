/*
 * Part of the stand-in backend (see StubBackend): the widget endpoints the app's presenters call.
 */
package stubbackend;

final class WidgetRoutes {

    private WidgetRoutes() {
    }

    static void register(StubBackend b) {
    }
}
