// Local replacement server (stands in for the backends): the list of its areas' routes classes.
package localserver;

/**
 * Every area's paths: each area's routes class, with its static register(LocalServer), is named
 * here (by name, so one area's class that doesn't compile yet leaves the others' server running).
 */
final class Routes {
    private static final String[] AREAS = {
            "ImRoutes", "ReportRoutes", "CaptchaRoutes", "AppRoutes", "UcRoutes", "AsrRoutes", "ChatRoutes", "LibsRoutes", "ChatScreenRoutes", "OptionRoutes", "ContactsRoutes", "DynamicRoutes"};

    private Routes() {
    }

    static void registerAll(LocalServer server) {
        for (String area : AREAS) {
            try {
                Class.forName("localserver." + area).getDeclaredMethod("register", LocalServer.class).invoke(null, server);
            } catch (ClassNotFoundException e) {
                System.err.println("[LocalServer] no routes class " + area);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
    }
}
