/* Part of the stand-in server (StubServer): SdkBase's order, log and config endpoints (issues 7, 8). */
package stubserver;

final class UniSdkRoutes {
    private UniSdkRoutes() {
    }

    static void register() {
    }
}
