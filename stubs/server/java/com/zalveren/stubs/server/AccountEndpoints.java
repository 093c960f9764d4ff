package com.zalveren.stubs.server;

/**
 * Part of the backend stand-in (see BackendServer).
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
    }
}
