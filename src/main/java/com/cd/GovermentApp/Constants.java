/*
 * Holds the broadcast action Main registers to re-highlight bottom tabs.
 */
package com.cd.GovermentApp;

public class Constants {

    /**
     * Broadcast actions.
     */
    public static class Action {
        public static final String updateBottomTab = "com.cd.GovermentApp.updateBottomTab";
    }
}
