/* Part of the stand-in server (StubServer): the game player's version, engine and game files (issue 4). */
package stubserver;

final class GameRoutes {
    private GameRoutes() {
    }

    static void register() {
    }
}
