// Stand-in for the Google Mobile Ads SDK's internal interstitial under its short build name
// c.b.b.a.e.a.bo2: only the field CardsPlayActivity reads. The ad manager e stays null: the
// stand-in never loads an ad.
package c.b.b.a.e.a;

import android.os.RemoteException;

public class bo2 {
    public a_2 e;

    /** Ad manager: v0() tells whether an ad is loaded. */
    public interface a_2 {
        boolean v0() throws RemoteException;
    }
}
