// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.linkprice.lpmobilead;
public class LPStyle { public static class AdList { public static int dividerHeight; } }
