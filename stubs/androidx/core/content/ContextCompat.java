/*
 * Stand-in for AndroidX Core's androidx.core.content.ContextCompat: the support library's
 * ContextCompat stand-in does the work; this one only gives the widget code its AndroidX name.
 */
package androidx.core.content;

/**
 * Helpers for Context features across API levels.
 */
public class ContextCompat extends android.support.v4.content.ContextCompat {
}
