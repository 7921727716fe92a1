/* Part of the stand-in server (StubServer): the dex updater's versions, patches and events (issue 10). */
package stubserver;

final class UpdateRoutes {
    private UpdateRoutes() {
    }

    static void register() {
    }
}
