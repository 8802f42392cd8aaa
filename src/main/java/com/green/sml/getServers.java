/*
 * Fetches the server list for one version and device on a background thread, then gives the result
 * to the ListView on the main thread. doInBackground reshapes the version, requests the list page,
 * splits the answer into records and each record into eight fields. It then builds a
 * ServerAdapter, or a one-line ArrayAdapter for an empty answer. The ListView passed to execute
 * arrives as params[0] and comes back as onPostExecute's argument.
 */
package com.green.sml;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class getServers extends AsyncTask<ListView, ListView, ListView> {

    /**
     * These fields are written on the worker thread and read in onPostExecute; at most one of
     * adapter and arrayAdapter gets set.
     */
    String response = "";
    String version = "";
    String versionDevice;
    Context mContext;
    ServerAdapter adapter;
    ArrayAdapter<String> arrayAdapter;

    public getServers(Context context, String versionMC, String device){
        mContext = context;
        version = versionMC;
        versionDevice = device;
    }

    @Override
    protected ListView doInBackground(ListView... params) {
        HttpClient Client = new DefaultHttpClient();
        // Entries like "PE 1.1" become the bare number: PE is swapped for the Cyrillic ПЕ and the
        // text is split on spaces, giving ["ПЕ", "1.1"] and so version "1.1". A lone "PE" stays
        // "PE", and three or more parts keep the ПЕ form. allPE and allPC don't start with PE and
        // pass unchanged.
        if(version.startsWith("PE")) {
            version = version.replace("PE", "ПЕ");
            String versionParts[] = version.split(" ");
            if(versionParts.length == 2) {
                version = versionParts[1];
            } else if(versionParts.length < 2) {
                version = "PE";
            }
        }
        // Version and device go into the query unencoded, for example sm.php?version=1.1&peVal=pe.
        String URL = MainActivity.SITE + "/androidApp/sm.php?version=" + version + "&peVal=" + versionDevice;
        try {
            HttpGet httpget = new HttpGet(URL);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            response = Client.execute(httpget, responseHandler);

            // Records are separated by <br>; String.split drops trailing empty strings, so a
            // closing <br> adds no record.
            String records[] = response.split("<br>");

            // A body that is empty, or only whitespace between the <br> marks, becomes a
            // single-item list holding the fixed no-servers text.
            if (String.join("", records).trim().isEmpty()) {
                response = "Нет серверов";
                arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, response.split("<br>"));
                Log.e("srvlist", "bad");
            } else {
                String separator = "\n";
                // Each record's fields are separated by any of these characters
                for (int i = 0; i < records.length; i++) {
                    records[i] = records[i].replace("|", separator);
                    records[i] = records[i].replace("+", separator);
                    records[i] = records[i].replace("=", separator);
                    records[i] = records[i].replace("[", separator);
                    records[i] = records[i].replace("]", separator);
                    records[i] = records[i].replace("{", separator);
                    records[i] = records[i].replace("~", separator);
                }

                List<String> serverList = new ArrayList<String>();
                for (String line : records) {
                    if (!line.trim().isEmpty()) {
                        serverList.add(line);
                    }
                }

                String Servers[] = serverList.toArray(new String[serverList.size()]);
                List<String> serverName = new ArrayList<String>();
                List<String> serverIP = new ArrayList<String>();
                List<String> serverPlayerInfo = new ArrayList<String>();
                List<String> serverRatings = new ArrayList<String>();
                List<String> serverVersion = new ArrayList<String>();
                List<String> serverVotes = new ArrayList<String>();
                List<String> serverBanner = new ArrayList<String>();
                List<String> serverLink = new ArrayList<String>();

                // Fields by index are 0 name, 1 address, 2 players, 3 rating, 4 version, 5 points,
                // 6 banner, 7 link. A record with fewer than eight fields throws, and the catch
                // leaves adapter unset.
                for (int i = 0; i < serverList.size(); i++) {
                    String parsedInfo[] = Servers[i].split("\n");

                    serverName.add(parsedInfo[0]);
                    serverIP.add(parsedInfo[1]);
                    serverPlayerInfo.add(parsedInfo[2]);
                    serverRatings.add(parsedInfo[3]);

                    // A PE prefix is added only when missing: "1.1" becomes "PE 1.1", while "PE
                    // 1.1" is kept as it is.
                    if (!parsedInfo[4].startsWith("PE")) {
                        serverVersion.add("PE " + parsedInfo[4]);
                    } else {
                        serverVersion.add(parsedInfo[4]);
                    }

                    serverVotes.add(parsedInfo[5]);
                    serverBanner.add(parsedInfo[6]);
                    serverLink.add(parsedInfo[7]);
                }

                String listServerName[] = serverName.toArray(new String[serverName.size()]);
                String listServerIP[] = serverIP.toArray(new String[serverIP.size()]);
                String listServerPlayerInfo[] = serverPlayerInfo.toArray(new String[serverPlayerInfo.size()]);
                String listServerRatings[] = serverRatings.toArray(new String[serverRatings.size()]);
                String listServerVersion[] = serverVersion.toArray(new String[serverVersion.size()]);
                String listServerVotes[] = serverVotes.toArray(new String[serverVotes.size()]);
                String listServerBanner[] = serverBanner.toArray(new String[serverBanner.size()]);
                String listServerLink[] = serverLink.toArray(new String[serverLink.size()]);

                // Passes the reshaped version, such as allPE or 1.1, which the adapter compares to
                // choose its row layout.
                adapter =
                        new ServerAdapter((Activity) mContext, version, versionDevice, listServerName, listServerIP, listServerPlayerInfo, listServerRatings, listServerVersion, listServerVotes, listServerBanner, listServerLink);
            }
        } catch (Exception e) {

        }
        return params[0];
    }

    @Override
    protected void onPostExecute(ListView result) {
        super.onPostExecute(result);
        // If the request or the parsing threw, neither adapter was set and the list receives null.
        result.setAdapter(adapter != null ? adapter : arrayAdapter);
    }
}
