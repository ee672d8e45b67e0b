/*
 * Holds an Activity; a() wraps it in a b_2 and passes it, with the inherited c_4, to L3 on the
 * enclosing h0's i.
 */
package c.b.b.a.e.d;

import android.app.Activity;

import c.b.b.a.c.b_2;

public final class t extends h0.a_2 {
    public final h0.b_2 g;
    public final Activity f;

    public t(h0.b_2 callbacks, Activity paramActivity) {
        callbacks.this$0.super(true);
        g = callbacks;
        f = paramActivity;
    }

    @Override
    public final void a() {
        c0 service = g.this$0.i;
        service.L3(new b_2<>(f), c_4);
    }
}
