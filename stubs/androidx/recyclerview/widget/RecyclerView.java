// Stand-in for androidx.recyclerview.widget.RecyclerView: only the members this app calls. A
// scrolling list that holds one row per adapter item, made by onCreateViewHolder and
// onBindViewHolder, and rebuilds its rows when the adapter's data changes (notifyDataSetChanged).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The adapter position this holder was bound to. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** The lists an adapter feeds; notifyChanged() tells them the data changed. */
    public static class AdapterDataObservable {
        final ArrayList<RecyclerView> views = new ArrayList<>();

        public void notifyChanged() {
            for (RecyclerView view : views) {
                view.fill();
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }
    }

    public final LinearLayout rows;
    public LinearLayoutManager layoutManager;
    public Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        // Any manager other than a LinearLayoutManager throws ClassCastException here, and null
        // throws NullPointerException; RecyclerView accepts both.
        layoutManager = (LinearLayoutManager) layout;
        rows.setOrientation(layoutManager.orientation);
        fill();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.views.remove(this);
        }
        this.adapter = adapter;
        // A null adapter throws here, whereas RecyclerView accepts null and clears its rows.
        adapter.mObservable.views.add(this);
        fill();
    }

    void fill() {
        rows.removeAllViews();
        if (adapter != null) {
            addRows(adapter);
        }
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> items) {
        boolean reverse = layoutManager != null && layoutManager.reverseLayout;
        // Every item gets a new holder, created and bound at once; RecyclerView makes only enough
        // holders for the visible rows and reuses them.
        for (int n = 0; n < items.getItemCount(); n++) {
            VH holder = items.onCreateViewHolder(rows, 0);
            holder.position = n;
            items.onBindViewHolder(holder, n);
            rows.addView(holder.itemView, reverse ? 0 : n);
        }
    }
}
