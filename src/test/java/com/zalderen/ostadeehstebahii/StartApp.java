package com.zalderen.ostadeehstebahii;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its manifest (Application G, then the launcher) and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.getListView();
        System.out.println(main.getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean open = i < CustomListbar1.openCount(main);
            System.out.println(((TextView) row.findViewById(R.id.textViewName)).getText() + (open ? "[open]" : "[locked]"));
        }
    }
}
