/*
 * Info screen that lists support, social and legal entries in one ListView and opens the matching
 * mail chooser, social intent or web page when a row is tapped. onCreate fills an InfoAdapter in
 * display order: a super header, section headers, clickable items and a version footer. It then
 * attaches the adapter and click listener, and only after that calls the LiveActivity onCreate
 * that installs the custom action bar.
 */
package tv.tape.live.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tv.tape.android.lib.live.util.IntentFactory;
import tv.tape.androidtv.R;
import tv.tape.live.TapeLiveApplication;
import tv.tape.live.ui.adapter.InfoAdapter;

public class InfoActivity extends LiveActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout and list are in place before
        // the base class configures the action bar.
        this.setContentView(R.layout.activity_info);

        InfoAdapter infoAdapter = new InfoAdapter(this);
        infoAdapter.addSuperHeader(this.getString(R.string.lib_info_claim), InfoAdapter.InfoItem.INFO_ITEM_SUPERHEADER);
        infoAdapter.addHeader(this.getString(R.string.lib_info_support), InfoAdapter.InfoItem.INFO_ITEM_HEADER_SUPPORT);
        infoAdapter.addItem(this.getString(R.string.lib_info_contact), InfoAdapter.InfoItem.INFO_ITEM_CONTACT);
        infoAdapter.addItem(this.getString(R.string.lib_info_feedback), InfoAdapter.InfoItem.INFO_ITEM_FEEDBACK);
        infoAdapter.addHeader(this.getString(R.string.lib_info_stay_in_touch), InfoAdapter.InfoItem.INFO_ITEM_HEADER_STAY_IN_TOUCH);
        // Social rows show the label followed by the account id in parentheses, so label "X" with
        // id "y" becomes "X (y)".
        infoAdapter.addItem(this.getString(R.string.lib_info_twitter) + " (" + this.getString(R.string.lib_info_twitter_id) + ")", InfoAdapter.InfoItem.INFO_ITEM_TWITTER);
        infoAdapter.addItem(this.getString(R.string.lib_info_facebook) + " (" + this.getString(R.string.lib_info_facebook_id) + ")", InfoAdapter.InfoItem.INFO_ITEM_FACEBOOK);
        infoAdapter.addHeader(this.getString(R.string.lib_info_legal), InfoAdapter.InfoItem.INFO_ITEM_HEADER_LEGAL);
        infoAdapter.addItem(this.getString(R.string.lib_info_tos), InfoAdapter.InfoItem.INFO_ITEM_TOS);
        infoAdapter.addItem(this.getString(R.string.lib_info_privacy), InfoAdapter.InfoItem.INFO_ITEM_PRIVACY);
        infoAdapter.addItem(this.getString(R.string.lib_info_imprint), InfoAdapter.InfoItem.INFO_ITEM_IMPRINT);
        // For version name 1.2 and version code 34 the footer reads "Version 1.2 (Build 34)".
        infoAdapter.addFooter("Version " + TapeLiveApplication.getVersionName() + " (Build " + TapeLiveApplication.getVersionCode() + ")", InfoAdapter.InfoItem.INFO_ITEM_FOOTER);


        ListView infoListView = (ListView) this.findViewById(R.id.infoListView);
        // If the layout lacks the list, the screen still opens but shows no entries and handles no
        // clicks.
        if (infoListView != null) {
            infoListView.setAdapter(infoAdapter);

            infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is used as an index into InfoItem.values(), so the adapter must
                    // report each row's InfoItem ordinal as its id; an id outside that range
                    // throws. Headers, the super header and the footer have no case here, so
                    // tapping them does nothing.
                    switch (InfoAdapter.InfoItem.values()[(int) id]) {
                        case INFO_ITEM_CONTACT:
                            // Both mail rows wrap the intent in a chooser so the user picks the
                            // mail app, with the subject and chooser title taken from string
                            // resources.
                            InfoActivity.this.startActivity(Intent.createChooser(IntentFactory.createMailIntent("support@company.example", InfoActivity.this.getString(R.string.lib_info_support_subject)), InfoActivity.this.getString(R.string.lib_info_support_chooser)));
                            break;

                        case INFO_ITEM_FEEDBACK:
                            InfoActivity.this.startActivity(Intent.createChooser(IntentFactory.createMailIntent("support@company.example", InfoActivity.this.getString(R.string.lib_info_feedback_subject)), InfoActivity.this.getString(R.string.lib_info_feedback_chooser)));
                            break;

                        case INFO_ITEM_TWITTER:
                            InfoActivity.this.startActivity(IntentFactory.createTwitterFollowIntent());
                            break;

                        case INFO_ITEM_FACEBOOK:
                            // Any exception while starting the app intent, such as no app being
                            // able to handle it, falls back to the web intent.
                            try {
                                InfoActivity.this.startActivity(IntentFactory.createFacebookAppIntent());
                            } catch (Exception e) {
                                InfoActivity.this.startActivity(IntentFactory.createFacebookWebIntent());
                            }
                            break;

                        case INFO_ITEM_TOS:
                            // The legal rows open fixed web pages with a plain view intent,
                            // leaving the choice of browser to the system.
                            InfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/pages/agb")));
                            break;

                        case INFO_ITEM_PRIVACY:
                            InfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/pages/datenschutz")));
                            break;

                        case INFO_ITEM_IMPRINT:
                            InfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/pages/impressum")));
                            break;
                    }
                }
            });
        }

        // Base setup runs last, so the action bar is configured against the layout set above.
        super.onCreate(savedInstanceState);
    }
}
