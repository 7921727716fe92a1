/* Part of the stand-in server (StubServer): the a13 login endpoints (issue 5). */
package stubserver;

final class A13LoginRoutes {
    private A13LoginRoutes() {
    }

    static void register() {
    }
}
