/*
 * Part of the stand-in backend (see StubBackend): the catalogue endpoints the app's presenters call.
 */
package stubbackend;

final class CatalogueRoutes {

    private CatalogueRoutes() {
    }

    static void register(StubBackend b) {
    }
}
