/*
 * Part of the stand-in backend (see StubBackend): the approval endpoints the app's presenters call.
 */
package stubbackend;

final class ApprovalRoutes {

    private ApprovalRoutes() {
    }

    static void register(StubBackend b) {
    }
}
