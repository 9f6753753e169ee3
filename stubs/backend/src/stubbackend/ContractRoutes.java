/*
 * Part of the stand-in backend (see StubBackend): the contract endpoints the app's presenters call.
 */
package stubbackend;

final class ContractRoutes {

    private ContractRoutes() {
    }

    static void register(StubBackend b) {
    }
}
