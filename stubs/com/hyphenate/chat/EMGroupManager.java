// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat;

public class EMGroupManager {
    /** Groups would come from the IM server; the stand-in keeps none. */
    public void loadAllGroups() {
    }
}
