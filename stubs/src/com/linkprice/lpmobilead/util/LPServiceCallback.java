// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.linkprice.lpmobilead.util;
public interface LPServiceCallback { void onReturn(android.content.Context c, java.util.Map<String, String> r); }
