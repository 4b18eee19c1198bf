// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.google.android.gms.iid;
public class InstanceID { public static InstanceID getInstance(android.content.Context c) { return new InstanceID(); }
public String getToken(String a, String b, android.os.Bundle c) throws java.io.IOException { return null; } }
