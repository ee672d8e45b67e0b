// Stand-in for the Google Measurement service interface under its short build name c.b.b.a.e.d.c0:
// only so that the first commit's c/b/b/a/e/d/q.java, r.java and t.java compile (nothing calls
// them).
package c.b.b.a.e.d;

import android.os.Bundle;

import c.b.b.a.c.b_2;

public interface c0 {
    void J3(String eventName, String origin, Bundle params, boolean isPrivileged, boolean isEnabled, long timestamp);

    void c1(Bundle params, long timestamp);

    void L3(b_2<?> activity, long timestamp);
}
