/*
 * Turns the parallel per-server arrays built by getServers into list rows showing name, address,
 * labelled stats, a copy icon, a vote button and a banner. The superclass gets only serverNames,
 * so the row count and getItemAtPosition come from names alone, while getView indexes every other
 * array by the same position. Click listeners are wired inside getView, so each one captures its
 * own row's position.
 */
package com.green.sml;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

public class ServerAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private String versionServers;
    private String versionServersDevice;
    /**
     * All of these arrays are read at the same index, so each must be at least as long as
     * serverNames.
     */
    private String serverNames[];
    private String serverIPs[];
    private String playersInfo[];
    private String ratings[];
    private String versions[];
    private String votes[];
    private String banners[];
    private String links[];

    public ServerAdapter(Activity activity, String versionServers, String versionServersDevice, String[] serverNames, String[] serverIPs, String[] playersInfo,
                       String[] ratings, String[] versions, String[] votes, String[] banners, String[] links) {
        super(activity, R.layout.listviewline, serverNames);
        this.activity = activity;
        this.versionServers = versionServers;
        this.versionServersDevice = versionServersDevice;
        this.serverNames = serverNames;
        this.serverIPs = serverIPs;
        this.playersInfo = playersInfo;
        this.ratings = ratings;
        this.versions = versions;
        this.votes = votes;
        this.banners = banners;
        this.links = links;
    }

    public ServerAdapter(Activity activity, String[] serverNames) {
        super(activity, R.layout.listviewline, serverNames);
        this.activity = activity;
        this.serverNames = serverNames;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView;

        // Picks the row layout: listing all PE versions, or a device value containing ПЕ outside
        // the allPC listing, gets listviewline; every other case gets listviewline_without_button.
        if (versionServers == "allPE") {
            rowView = inflater.inflate(R.layout.listviewline, null);
        } else if (versionServersDevice.contains("ПЕ") && versionServers != "allPC") {
            rowView = inflater.inflate(R.layout.listviewline, null);
        } else rowView = inflater.inflate(R.layout.listviewline_without_button, null);

        // Each field is filled only when its array is non-empty, so an empty array leaves that
        // view as inflated.
        if (serverNames.length > 0) {
            TextView serverName = rowView.findViewById(R.id.textView);
            serverName.setText(serverNames[position]);
        }

        if (serverIPs.length > 0) {
            TextView serverIP = rowView.findViewById(R.id.textView2);
            serverIP.setText(serverIPs[position]);
        }

        if (playersInfo.length > 0) {
            TextView playerInfo = rowView.findViewById(R.id.textView3);
            // The label is bolded through HTML and the value follows it, so players "12/100" shows
            // as the players label, a colon and a space, then 12/100.
            playerInfo.setText(Html.fromHtml("<b>" + activity.getString(R.string.players) + ": </b>" + playersInfo[position]));
        }

        if (ratings.length > 0) {
            TextView rating = rowView.findViewById(R.id.textView4);
            rating.setText(Html.fromHtml("<b>" + activity.getString(R.string.rating) + ": </b>" + ratings[position]));
        }

        if (versions.length > 0) {
            TextView version = rowView.findViewById(R.id.textView8);
            version.setText(Html.fromHtml("<b>" + activity.getString(R.string.version) + ": </b>" + versions[position]));
        }

        if (votes.length > 0) {
            TextView vote = rowView.findViewById(R.id.textView9);
            vote.setText(Html.fromHtml("<b>" + activity.getString(R.string.points) + ": </b>" + votes[position]));
        }

        // The copy icon is wired only when links is non-empty, yet it copies the server's address
        // from serverIPs, not its link.
        if (links.length > 0) {
            ImageView linkCopy = rowView.findViewById(R.id.textView11);
            linkCopy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // position is the final parameter captured by this listener, so a later
                        // click still copies this row's address.
                        ClipData clip = ClipData.newPlainText("IP", serverIPs[position]);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(activity, R.string.ip_copied, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            });
        }

        final Button serverLink = rowView.findViewById(R.id.textView5);

        serverLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new confirm dialog is built on every click, and nothing opens until the user
                // picks the link button.
                new AlertDialog.Builder(activity)
                        .setTitle("")
                        .setMessage(R.string.for_vote)
                        .setPositiveButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                    }
                                })
                        .setNegativeButton(R.string.go_to_link,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The link field is appended after /server/, so link 11
                                        // opens SITE/server/11.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.SITE + "/server/" + links[position]));
                                        activity.startActivity(browserIntent);

                                    }
                                }).show();

            }
        });

        ImageView banner = rowView.findViewById(R.id.imageView2);
        // The banner field is appended straight after SITE with no separator, so it must carry its
        // own leading slash. Glide loads it into this row's image asynchronously.
        Glide.with(activity).load(MainActivity.SITE + banners[position]).into(banner);

        return rowView;
    }
}
