// Stand-in for com.google.android.material.navigation.NavigationView: only the members this app
// calls. A scrolling list of the titled items of the menu its layout names (app:menu). A tap on an
// item goes through the menu's callback, NavigationMenuCallback, which reads the listener field.
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * A ScrollView of plain text rows; the library's NavigationView is a FrameLayout that also shows
 * icons, a header layout and the checked item.
 */
public class NavigationView extends ScrollView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public OnNavigationItemSelectedListener listener;
    public final LinearLayout rows;
    public final MenuBuilder menu;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Rows are made again whenever an item or its title changes.
        menu = new MenuBuilder(context) {
            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                fill();
            }
        };
        menu.setCallback(new NavigationMenuCallback(this));
        for (int n = 0; n < attrs.getAttributeCount(); n++) {
            if (attrs.getAttributeName(n).equals("menu")) {
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(n, 0), menu);
            }
        }
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    private void fill() {
        rows.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int n = 0; n < menu.size(); n++) {
            final MenuItem item = menu.getItem(n);
            if (!item.isVisible() || item.getTitle() == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the library, a tap never marks a checkable item as checked; it only
                    // runs the menu action.
                    menu.performItemAction(item, 0);
                }
            });
            rows.addView(row);
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
