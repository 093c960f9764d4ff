package com.zalveren.stubs.server;

/**
 * Part of the backend stand-in (see BackendServer).
 */
final class WebPages {

    private WebPages() {
    }

    static void register(BackendServer server) {
    }
}
