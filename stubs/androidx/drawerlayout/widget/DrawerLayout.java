// Stand-in for androidx.drawerlayout.widget.DrawerLayout: only the members this app calls. A
// FrameLayout whose edge child (layout_gravity start or end) stays GONE until opened and then shows
// over the content; a touch beside an open drawer closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public final ArrayList<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int n = 0; n < getChildCount(); n++) {
            int edge = edgeOf(getChildAt(n));
            if (edge == Gravity.LEFT || edge == Gravity.RIGHT) {
                getChildAt(n).setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int n = 0; n < getChildCount(); n++) {
                View child = getChildAt(n);
                int edge = edgeOf(child);
                if ((edge == Gravity.LEFT || edge == Gravity.RIGHT) && child.getVisibility() == VISIBLE
                        && (event.getX() < child.getLeft() || event.getX() >= child.getRight())) {
                    closeDrawer(edge);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /** The absolute horizontal gravity of a child, or 0 when it has none. */
    private int edgeOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0
                : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View findDrawer(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int n = 0; n < getChildCount(); n++) {
            if (edgeOf(getChildAt(n)) == edge) {
                return getChildAt(n);
            }
        }
        return null;
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(int gravity) {
        // With no drawer at that edge, this and closeDrawer fail with a NullPointerException,
        // while DrawerLayout throws IllegalArgumentException.
        View drawer = findDrawer(gravity);
        drawer.setVisibility(VISIBLE);
        // Listeners are told on every call, even for a drawer that is already open; DrawerLayout
        // reports only a change of state, after its slide.
        for (DrawerListener listener : listeners) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        drawer.setVisibility(GONE);
        for (DrawerListener listener : listeners) {
            listener.onDrawerClosed(drawer);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        // A missing drawer throws here, whereas DrawerLayout returns false.
        return findDrawer(gravity).getVisibility() == VISIBLE;
    }
}
