package localserver;

/** Test-side access to the IM server's conversation state that no API sets. */
public final class ConvTestState {

    private ConvTestState() {
    }

    /** A conversation's label categories (JSON of field to "a||b" values), as the business side stores them. */
    public static void setCategories(LocalServer server, long convId, String categories) {
        ImState.of(server).conv(convId).categories = categories;
    }

    /** The urls of the UI notices (UiControllerApi) the server has taken, in order. */
    public static java.util.List<String> uiNotices(LocalServer server) {
        ChatRoutes routes = server.area(ChatRoutes.class, () -> null);
        synchronized (routes) {
            return new java.util.ArrayList<>(routes.uiNotices);
        }
    }
}
