// Stand-in for the Google Mobile Ads SDK's settings service under its short build name
// c.b.b.a.e.a.um2: only the members MainActivity's inlined SDK start calls. Each does nothing.
package c.b.b.a.e.a;

import c.b.b.a.c.b_2;

public class um2 {

    public void u5(lb adapterCreator) {
    }

    public void Q0() {
    }

    public void P7(String appId, b_2<?> listener) {
    }

    public void D1(e requestConfiguration) {
    }
}
