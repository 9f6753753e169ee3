/*
 * Part of the stand-in backend (see StubBackend): the account endpoints the app's presenters call.
 */
package stubbackend;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubBackend b) {
    }
}
