/*
 * Stand-in for the LinkPrice mobile ad SDK's style settings (not served here): the divider height
 * of the offer list that LPSession.showAdList shows.
 */
package com.linkprice.lpmobilead;

public class LPStyle {
    public static class AdList {
        public static int dividerHeight;
    }
}
