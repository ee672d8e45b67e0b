// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: only the members this app calls.
// It gives the RecyclerView stand-in the direction of its rows.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int orientation;
    final boolean reverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Not checked here; LinearLayoutManager throws IllegalArgumentException for an orientation
        // other than HORIZONTAL or VERTICAL.
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}
