/* Part of the stand-in server (StubServer): registers every group of routes. */
package stubserver;

final class Routes {
    private Routes() {
    }

    static void registerAll() {
        AvgRoutes.register();
        GameRoutes.register();
        A13LoginRoutes.register();
        A13AccountRoutes.register();
        UniSdkRoutes.register();
        ProtocolRoutes.register();
        UpdateRoutes.register();
    }
}
