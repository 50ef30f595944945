// Stand-in for Google Play services (not served by any registry here): an OAuth scope a client asks for.
package com.google.android.gms.common.api;

public final class Scope {
}
