/*
 * Robolectric tests of the main screen against the local site. Each test starts from an activity
 * whose first PE server list has loaded, then drives buttons, spinner selections and row clicks,
 * and checks the lists, clipboard, toast, dialog and started intent. Every load is awaited by
 * watching for a new list adapter object.
 */
package com.green.sml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private Spinner spinner;
    private ListView list;

    @Before
    public void open() throws Exception {
        Site.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        spinner = activity.findViewById(R.id.spinner);
        list = activity.findViewById(R.id.listView);
        // A non-null adapter means both startup loads are done: the PE versions, and the server
        // list for the spinner's all-versions entry.
        Site.await(() -> list.getAdapter() != null);
    }

    @Test
    public void versionsOfEachDevice() throws Exception {
        assertEquals(List.of(activity.getString(R.string.all_version), "PE 1.0", "PE 1.1", "PE 1.2", "PE 1.3"), items(spinner));
        Adapter pe = list.getAdapter();
        activity.findViewById(R.id.buttonPC).performClick();
        // Compares adapter identity, not contents: the PC list is done once a different adapter
        // object is set.
        Site.await(() -> list.getAdapter() != pe);
        assertEquals(List.of("Все ПК версии", "1.12.2", "1.16.5"), items(spinner));
        assertEquals(List.of("Дуб", "Ель", "Жук", "Звезда"), items(list));
    }

    @Test
    public void serversOfAllVersionsAndOfOne() throws Exception {
        assertEquals(List.of("Алмаз", "Берёза", "Вишня", "Гора", "Дом"), items(list));
        View row = row(0);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.textView, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView8, R.id.textView9}) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        // Row 0 is the first server of the all-PE listing; the site's version 1.1 appears as PE
        // 1.1 after getServers adds the prefix.
        assertEquals(List.of("Алмаз", "almaz.example:19132", "Игроки: 12/100", "Рейтинг: 4.5", "Версия: PE 1.1", "Очки: 230"), texts);
        // Position 3 is "PE 1.2", which getServers reduces to version 1.2, and position 4 is "PE
        // 1.3".
        select(3);
        assertEquals(List.of("Вишня", "Гора"), items(list));
        select(4);
        assertEquals(List.of("Дом"), items(list));
    }

    @Test
    public void bannerComesFromSite() throws Exception {
        // getChildAt needs the list laid out, and Glide sets the banner asynchronously, so both
        // are polled.
        Site.await(() -> list.getChildCount() > 0 && banner().getDrawable() != null);
        assertNotNull(banner().getDrawable());
    }

    @Test
    public void copyPutsAddressOnClipboard() {
        // Row 1 is built fresh by the adapter, and its copy icon copies that server's address.
        row(1).findViewById(R.id.textView11).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bereza.example:19133", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.ip_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voteOffersServerPage() {
        View vote = row(0).findViewById(R.id.textView5);
        vote.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.for_vote), shadowOf(dialog).getMessage().toString());
        // The positive button is labelled cancel and starts nothing; the negative one opens the
        // page for link 11.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        vote.performClick();
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(MainActivity.SITE + "/server/11", browser.getDataString());
    }

    @Test
    public void versionWithoutServersSaysSo() throws Exception {
        // Position 1 is "PE 1.0", and the site sends no records for 1.0, so only the fixed
        // no-servers item appears.
        select(1);
        assertEquals(List.of("Нет серверов"), items(list));
    }

    /**
     * Captures the current adapter first, so the wait ends only when the new selection's list
     * replaces it.
     */
    private void select(int position) throws Exception {
        Adapter before = list.getAdapter();
        spinner.setSelection(position);
        Site.await(() -> list.getAdapter() != before);
    }

    private void click(AlertDialog dialog, int which) {
        // Checks that the label matches the expected role, then idles the main looper so the
        // dialog's posted click handling runs before any assertion.
        assertEquals(activity.getString(which == DialogInterface.BUTTON_POSITIVE ? R.string.cancel : R.string.go_to_link),
                dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Asks the adapter for a detached row with no view to reuse, so this needs no layout.
        return list.getAdapter().getView(position, null, list);
    }

    private ImageView banner() {
        return list.getChildAt(0).findViewById(R.id.imageView2);
    }

    private static List<String> items(AdapterView<?> view) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            items.add(view.getItemAtPosition(i).toString());
        }
        return items;
    }
}
