/* Part of the stand-in server (StubServer): the user-protocol JSON and texts (issue 9). */
package stubserver;

final class ProtocolRoutes {
    private ProtocolRoutes() {
    }

    static void register() {
    }
}
