/* Part of the stand-in server (StubServer): registers every group of routes. */
package stubserver;

final class Routes {
    private Routes() {
    }

    static void registerAll() {
        // Each issue's endpoints live in their own *Routes class, registered here.
    }
}
