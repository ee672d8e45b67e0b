/*
 * Captures an event name, origin, parameter Bundle and two flags, then when a() runs forwards
 * them, together with one chosen long value, to J3 on the i field of the enclosing h0.
 */
package c.b.b.a.e.d;

import android.os.Bundle;

public final class q extends h0.a_2 {
    public final h0 l;
    public final Long f;
    public final String g;
    public final String h;
    public final Bundle i;
    public final boolean j;
    public final boolean k;

    public q(h0 sdk, Long delay, String eventName, String origin, Bundle params, boolean isPrivileged, boolean isEnabled) {
        sdk.super(true);
        this.l = sdk;
        this.f = delay;
        this.g = eventName;
        this.h = origin;
        this.i = params;
        this.j = isPrivileged;
        this.k = isEnabled;
    }

    @Override
    public final void a() {
        long timestamp;
        // A non-null f takes priority over the inherited b. For example, f = 500L passes 500,
        // while f = null passes b.
        if (f == null) {
            timestamp = b;
        } else  timestamp = f;

        this.l.i.J3(g, h, i, j, k, timestamp);
    }
}
