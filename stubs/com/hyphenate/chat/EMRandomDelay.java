// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat;

import java.util.Random;

/** Retry delay in seconds that grows with the attempt number, with some randomness. */
class EMRandomDelay {
    private final Random random = new Random();

    int timeDelay(int attempt) {
        return 1 + Math.min(attempt, 6) * 5 + random.nextInt(5);
    }
}
