package localserver;

/** Test-side access to the IM server's conversation state that no API sets. */
public final class ConvTestState {

    private ConvTestState() {
    }

    /** A conversation's label categories (JSON of field to "a||b" values), as the business side stores them. */
    public static void setCategories(LocalServer server, long convId, String categories) {
        ImState.of(server).conv(convId).categories = categories;
    }
}
