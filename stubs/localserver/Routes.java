package localserver;

/** Every area's paths: each area's routes class adds its register call here. */
final class Routes {
    private Routes() {
    }

    static void registerAll(LocalServer server) {
    }
}
