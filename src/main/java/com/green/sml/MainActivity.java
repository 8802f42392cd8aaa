/*
 * The two device buttons each hand the spinner to a getVersions task, and every spinner selection
 * starts a getServers task for the ListView. The device field is shared between these steps:
 * onClick sets it, and onItemSelected reads it to choose the all-versions key.
 */
package com.green.sml;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    // The server-list site's address; runs and tests point it at the replacement in stubs/
    static final String SITE = System.getProperty("sml.site", "http://server-list.example");

    private String device;
    private Spinner spinner;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        spinner = findViewById(R.id.spinner);
        list = findViewById(R.id.listView);
        spinner.setOnItemSelectedListener(this);
        findViewById(R.id.buttonPE).setOnClickListener(this);
        findViewById(R.id.buttonPC).setOnClickListener(this);
        // Runs the PE button's handler directly, so the screen opens with device pe set and its
        // versions requested.
        onClick(findViewById(R.id.buttonPE));
    }

    @Override
    public void onClick(View v) {
        device = v.getId() == R.id.buttonPC ? "pc" : "pe";
        new getVersions(this, device).execute(spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the all-versions entry and maps to allPE or allPC by device. Any other
        // position passes the entry's text, such as "PE 1.1", which getServers reshapes.
        String version = position > 0 ? parent.getItemAtPosition(position).toString() : device == "pe" ? "allPE" : "allPC";
        new getServers(this, version, device).execute(list);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
