package c.b.b.a.e.d;

import android.os.Bundle;

public final class r extends h0.a_2 {
    public final h0 g;
    public final Bundle f;

    public r(h0 sdk, Bundle paramBundle) {
        sdk.super(true);
        g = sdk;
        f = paramBundle;
    }

    @Override
    public final void a() {
        g.i.c1(f, b);
    }
}
