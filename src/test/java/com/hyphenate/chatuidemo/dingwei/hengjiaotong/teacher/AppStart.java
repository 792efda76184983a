package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start on the Robolectric host (README's start command; left out of the test run). */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Prints the text of the screen the app opens on from a fresh start.
        System.out.println(App.screen(App.start()));
    }
}
