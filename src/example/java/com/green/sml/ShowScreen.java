/*
 * Builds the real activity under Robolectric against the local site and waits for the first server
 * list. It then prints the site address, every spinner entry with the selected one marked, and
 * each row's text fields on one line.
 */
package com.green.sml;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The app's start here: runs MainActivity in its host, Robolectric, against the site's replacement
// in stubs/, and prints what the screen shows (see the README).
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        // This must run before the activity is built, because MainActivity.SITE is a static final
        // read from the sml.site property when the class first loads.
        Site.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        ListView list = activity.findViewById(R.id.listView);
        Site.await(() -> list.getAdapter() != null);
        System.out.println("Site: " + MainActivity.SITE);
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println((i == spinner.getSelectedItemPosition() ? "[x] " : "[ ] ") + spinner.getItemAtPosition(i));
        }
        for (int i = 0; i < list.getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder texts = new StringBuilder();
            // Only direct children of the row are scanned, so a TextView nested in an inner layout
            // is not printed.
            for (int c = 0; c < row.getChildCount(); c++) {
                View child = row.getChildAt(c);
                if (child instanceof TextView) {
                    texts.append(" | ").append(((TextView) child).getText());
                }
            }
            // substring(3) drops the " | " added before the first field.
            System.out.println(texts.substring(3));
        }
    }
}
