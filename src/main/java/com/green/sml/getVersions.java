/*
 * Fetches version names from the server's getVersions.php on a background thread and puts them
 * into the Spinner passed to execute. doInBackground splits the response on "<br>" and uses
 * versionDevice to choose which lines to keep: either those starting with ПЕ (rewritten to PE) or
 * all the others. It puts a catch-all entry first and builds arrayAdapter from the list.
 * onPostExecute then attaches that adapter to the spinner.
 */
package com.green.sml;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class getVersions extends AsyncTask<Spinner, Spinner, Spinner> {

    /**
     * Holds the raw body of the most recent request.
     */
    String response = "";
    ArrayAdapter<String> arrayAdapter;
    private String versionDevice;
    private Context mContext;

    public getVersions(Context context, String versionDevice){
        this.mContext = context;
        this.versionDevice = versionDevice;
    }

    @Override
    protected Spinner doInBackground(Spinner... params) {
        HttpClient Client = new DefaultHttpClient();
        try {
            String URL = MainActivity.SITE + "/androidApp/getVersions.php";
            HttpGet httpget = new HttpGet(URL);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            response = Client.execute(httpget, responseHandler);

            // For example, a body of "ПЕ 1.0<br>1.2<br>" yields "ПЕ 1.0" and "1.2", and any blank
            // parts are skipped by the loop below.
            String lines[] = response.split("<br>");

            List<String> versionList = new ArrayList<String>();

            // Any versionDevice value other than "pe" or "pc" adds neither a catch-all entry nor
            // any lines, so the list stays empty.
            if (versionDevice == "pe") {
                versionList.add(mContext.getString(R.string.all_version));
            }
            if (versionDevice == "pc") {
                versionList.add("Все ПК версии");
            }

            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    if (versionDevice == "pe") {
                        if (line.startsWith("ПЕ")) {
                            line = line.replace("ПЕ", "PE");
                            versionList.add(line);
                        }
                    } else if (versionDevice == "pc") {
                        if (!line.startsWith("ПЕ")) {
                            line = line.replace("ПЕ", "PE");
                            versionList.add(line);
                        }
                    }
                }
            }

            String versions[] = versionList.toArray(new String[versionList.size()]);

            arrayAdapter =
                    new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, versions);
        } catch (Exception e) {

        }

        // If the request or parsing throws, the exception is dropped and arrayAdapter keeps its
        // earlier value, which is null on the first run. Only the first Spinner passed in is
        // returned.
        return params[0];
    }


    @Override
    protected void onPostExecute(Spinner result) {
        super.onPostExecute(result);
        // Runs on the UI thread, so the spinner's contents change only at this point.
        result.setAdapter(arrayAdapter);
    }
}
