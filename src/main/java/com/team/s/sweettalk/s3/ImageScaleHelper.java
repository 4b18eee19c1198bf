// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.s3;
public class ImageScaleHelper { public static java.io.File scaleDown(android.content.Context c, java.io.File f) { return null; } }
