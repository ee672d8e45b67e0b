// Stand-in for the Google Mobile Ads SDK's settings service under its short build name
// c.b.b.a.e.a.um2: only the members MainActivity's inlined SDK start calls. Each does nothing.
package c.b.b.a.e.a;

import android.os.RemoteException;

import c.b.b.a.c.b_2;

public class um2 {

    public void u5(lb adapterCreator) throws RemoteException {
    }

    public void Q0() throws RemoteException {
    }

    public void P7(String appId, b_2<?> listener) throws RemoteException {
    }

    public void D1(e requestConfiguration) throws RemoteException {
    }
}
