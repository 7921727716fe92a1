/* Part of the stand-in server (StubServer): the a13 user-centre and order endpoints (issue 6). */
package stubserver;

final class A13AccountRoutes {
    private A13AccountRoutes() {
    }

    static void register() {
    }
}
