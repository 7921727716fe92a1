/* Part of the stand-in server (StubServer): AvgSdk's portal and order endpoints (issue 3). */
package stubserver;

final class AvgRoutes {
    private AvgRoutes() {
    }

    static void register() {
    }
}
