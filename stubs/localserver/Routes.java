package localserver;

/** Every area's paths: each area's routes class adds its register call here. */
final class Routes {
    private Routes() {
    }

    static void registerAll(LocalServer server) {
        ImRoutes.register(server);
        ReportRoutes.register(server);
        CaptchaRoutes.register(server);
        AppRoutes.register(server);
        UcRoutes.register(server);
        AsrRoutes.register(server);
    }
}
