package apiserver;

/**
 * The endpoints of the API server replacement, grouped by job.
 */
final class Endpoints {
    private Endpoints() {
    }

    static void register(ApiServer s) {
        MineEndpoints.register(s);
    }
}
