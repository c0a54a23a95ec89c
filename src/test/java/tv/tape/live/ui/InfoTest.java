/*
 * Opens InfoActivity from the action bar icon and checks its list: row count, texts, view types
 * and the intent each item starts. tap finds a row by item id, which for these rows equals an
 * InfoItem ordinal, clicks it and returns the next recorded intent. The second test registers
 * resolvers in the shadow package manager to show the Facebook row choosing the app link when
 * something handles it and the web page otherwise.
 */
package tv.tape.live.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.tape.android.lib.live.api.LiveApiClient.DebugMode;
import tv.tape.androidtv.R;
import tv.tape.live.AppTest;
import tv.tape.live.ui.activity.InfoActivity;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.adapter.InfoAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The info screen, opened from the action bar's info icon.
 */
public class InfoTest extends AppTest {

    /**
     * Rows are matched by item id rather than position, so rows of other view types need not be
     * counted; with no match, or nothing started, the result is null.
     */
    private Intent tap(InfoActivity info, InfoAdapter.InfoItem item) {
        ListView list = (ListView) info.findViewById(R.id.infoListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == item.ordinal()) {
                list.performItemClick(list.getChildAt(i), i, adapter.getItemId(i));
            }
        }
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void infoIconOpensTheInfoScreenWhoseItemsOpenTheirPages() throws Exception {
        MainActivity main = launch(DebugMode.EMPTY);
        main.getSupportActionBar().getCustomView().findViewById(R.id.infoIcon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();

        ListAdapter adapter = ((ListView) info.findViewById(R.id.infoListView)).getAdapter();
        // Twelve rows: the first, a tagline, has view type 2 and the last, the version, has view
        // type 3; the sections and their items lie between.
        assertEquals(12, adapter.getCount());
        assertEquals("Live concerts on your phone", adapter.getItem(0));
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals("Support", adapter.getItem(1));
        assertEquals("Twitter (@example)", adapter.getItem(5));
        assertEquals("Version 1.0 (Build 1)", adapter.getItem(11));
        assertEquals(3, adapter.getItemViewType(11));

        // Contact and feedback are wrapped in a chooser, with the mail intent carried in its
        // EXTRA_INTENT extra.
        Intent contact = tap(info, InfoAdapter.InfoItem.INFO_ITEM_CONTACT);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        Intent mail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@company.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Support request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Here feedback differs from contact only in its subject.
        Intent feedback = tap(info, InfoAdapter.InfoItem.INFO_ITEM_FEEDBACK).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback on the live app", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        // Each remaining item starts a view intent whose data string is compared exactly.
        assertEquals("https://twitter.com/intent/follow?user_id=123456789", tap(info, InfoAdapter.InfoItem.INFO_ITEM_TWITTER).getDataString());
        assertEquals("https://www.company.example/pages/agb", tap(info, InfoAdapter.InfoItem.INFO_ITEM_TOS).getDataString());
        assertEquals("https://www.company.example/pages/datenschutz", tap(info, InfoAdapter.InfoItem.INFO_ITEM_PRIVACY).getDataString());
        assertEquals("https://www.company.example/pages/impressum", tap(info, InfoAdapter.InfoItem.INFO_ITEM_IMPRINT).getDataString());
    }

    @Test
    public void facebookOpensTheAppOrElseTheWebPage() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // With activity checks on, starting an intent that nothing resolves fails instead of being
        // recorded, so only registered handlers can be opened.
        shadowOf(info.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example"));
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("browser"));
        // Only the web intent resolves, so the item opens the page.
        assertEquals("http://www.facebook.com/example", tap(info, InfoAdapter.InfoItem.INFO_ITEM_FACEBOOK).getDataString());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789"));
        // Once the app link also resolves, the same item prefers it.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(app, resolveInfo("facebook"));
        assertEquals("fb://page/123456789", tap(info, InfoAdapter.InfoItem.INFO_ITEM_FACEBOOK).getDataString());
    }

    /**
     * A minimal resolver entry: a package name and an activity name built from it.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        return resolveInfo;
    }
}
