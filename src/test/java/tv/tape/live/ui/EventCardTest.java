/*
 * Launches the main screen in each debug mode and checks what the first card shows: date texts,
 * which include is visible, the ticking countdown, buttons that depend on a ticket, the grey
 * filter, colours and the details dialog. Two tests bypass the activity's list and drive
 * EventAdapter directly with events parsed by Gson, reaching cases no mode gives: an event with no
 * appearance, and one holder rebound to another event. The text and shown helpers read one child
 * view of a card by id.
 */
package tv.tape.live.ui;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import tv.tape.android.lib.live.api.LiveApiClient.DebugMode;
import tv.tape.android.lib.live.manager.EventManager;
import tv.tape.android.lib.live.model.Event;
import tv.tape.androidtv.R;
import tv.tape.live.AppTest;
import tv.tape.live.ui.activity.MainActivity;
import tv.tape.live.ui.adapter.EventAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The event card in each state, its colours and the details dialog.
 */
public class EventCardTest extends AppTest {

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(View card, int id) {
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void upcomingShowsTheNextWeekdayAndDate() throws Exception {
        View card = card(launch(DebugMode.UPCOMING));

        // The expected weekday is formatted in UTC with the default locale from the event's own
        // start, so it follows whatever start the mode produces.
        DateTime start = new DateTime(EventManager.getInstance().getEvents().get(0).getStartsAt(), DateTimeZone.UTC);
        assertEquals("next " + DateTimeFormat.forPattern("EEEE").withLocale(Locale.getDefault()).print(start), text(card, R.id.dateDescriptionTextView));
        assertFalse(text(card, R.id.dateTextView).isEmpty());
        assertTrue(shown(card, R.id.staticUpcomingInclude));
        assertFalse(shown(card, R.id.countdownInclude));
    }

    @Test
    public void countdownTicksAndReloadsWhenItEnds() throws Exception {
        View card = card(launch(DebugMode.COUNTDOWN));
        assertTrue(shown(card, R.id.countdownInclude));
        // The hours field is padded to two digits, so a zero hour reads "00".
        assertEquals("00", text(card, R.id.countDownHours));
        assertEquals("hours", text(card, R.id.hoursTextView));
        String seconds = text(card, R.id.countDownSeconds);

        // One second of clock time must change the seconds field, showing the ticker runs on the
        // main looper.
        idleFor(1000);
        assertFalse(seconds.equals(text(card, R.id.countDownSeconds)));

        List<Event> before = EventManager.getInstance().getEvents();
        // Three minutes and two seconds takes the clock past this mode's countdown; the reload
        // puts a new list object in EventManager, which assertNotSame detects even when the
        // contents are equal.
        idleFor(3 * 60 * 1000 + 2000);
        assertNotSame(before, EventManager.getInstance().getEvents());
    }

    @Test
    public void liveShowsNowLiveAndWatchOnlyWithATicket() throws Exception {
        View card = card(launch(DebugMode.LIVE));
        assertTrue(shown(card, R.id.liveIndicatorInclude));
        assertEquals("now live", text(card, R.id.nowLiveTextView));
        assertFalse(shown(card, R.id.watchEventLayout));
        assertTrue(shown(card, R.id.ticketButtonInclude));

        // The ticket is for event 5, the id launch stores, so the second launch finds it and shows
        // the watch area.
        storeTicket("5", "stamp");
        card = card(launch(DebugMode.LIVE));
        assertTrue(shown(card, R.id.watchEventLayout));
        assertTrue(shown(card, R.id.eventAccessibleInclude));
    }

    @Test
    public void finishedShowsGreyImageDisabledTicketButtonAndFinishedTexts() throws Exception {
        View card = card(launch(DebugMode.FINISHED));
        // Any colour filter passes; which one is not checked.
        assertNotNull(((ImageView) card.findViewById(R.id.eventImageView)).getColorFilter());
        assertFalse(card.findViewById(R.id.ticketButtonInclude).isEnabled());
        assertEquals("Finished", text(card, R.id.dateDescriptionTextView));
        assertEquals("This concert is over.", text(card, R.id.dateTextView));
        assertFalse(shown(card, R.id.liveIndicatorInclude));
    }

    @Test
    public void colorsComeFromTheAppearanceOrTheDefaults() throws Exception {
        MainActivity activity = launch(DebugMode.LIVE);
        View card = card(activity);
        // These colours come from the live mode's event; the plain event below has none, so its
        // card must fall back to the library's default colour resources.
        assertEquals(Color.parseColor("#ABAB9E"), ((CardView) card.findViewById(R.id.cardView)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.parseColor("#2E2F46"), ((TextView) card.findViewById(R.id.eventTitleView)).getCurrentTextColor());
        assertEquals(Color.parseColor("#5F5F68"), ((TextView) card.findViewById(R.id.moreTextView)).getCurrentTextColor());

        // Only id, name and times are set, so the event has no appearance.
        Event plain = new Gson().fromJson("{\"id\": \"9\", \"name\": \"Plain\", \"starts_at\": \"2020-01-01T20:00:00Z\", \"ends_at\": \"2099-01-01T20:00:00Z\"}", Event.class);
        EventAdapter adapter = new EventAdapter(Collections.singletonList(plain), activity);
        // A bare FrameLayout serves as parent; the holder is bound by hand without any list.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(activity.getResources().getColor(R.color.lib_primary_background_default),
                ((CardView) holder.itemView.findViewById(R.id.cardView)).getCardBackgroundColor().getDefaultColor());
        assertEquals(activity.getResources().getColor(R.color.lib_primary_text_default),
                ((TextView) holder.itemView.findViewById(R.id.eventTitleView)).getCurrentTextColor());
    }

    @Test
    public void aCardBoundToAnotherEventShowsOnlyThatEvent() throws Exception {
        startServer();
        MainActivity activity = launch();
        // A finished event whose cover template points at the local server, paired next with a
        // live event that has no cover.
        Event finished = new Gson().fromJson("{\"id\": \"8\", \"cover_image_template\": \"" + server.getUrl()
                + "/images/cover.png{?w,h}\", \"starts_at\": \"2020-01-01T20:00:00Z\", \"ends_at\": \"2020-01-01T22:00:00Z\"}", Event.class);
        Event live = new Gson().fromJson("{\"id\": \"9\", \"starts_at\": \"2020-01-01T20:00:00Z\", \"ends_at\": \"2099-01-01T20:00:00Z\"}", Event.class);
        EventAdapter adapter = new EventAdapter(Arrays.asList(finished, live), activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        EventAdapter.ViewHolder holder = adapter.createEventViewHolder(content, 0);
        // Attaching the view puts the card in the window, as a real list would.
        content.addView(holder.itemView);
        final ImageView image = (ImageView) holder.itemView.findViewById(R.id.eventImageView);

        adapter.bindItem(holder, 0);
        waitFor(() -> image.getDrawable() != null);
        // The "error" payload rebinds only the access state, showing the denied include without a
        // full bind.
        adapter.bindWithPayloads(holder, 0, Collections.singletonList("error"));
        assertTrue(shown(holder.itemView, R.id.eventAccessDeniedInclude));

        // Rebinding the same holder to the live event must undo everything the finished one set:
        // the denied include, the upcoming part and the cover.
        adapter.bindItem(holder, 1);
        // A short idle lets any queued image delivery run, so a late cover from the previous event
        // would show up here as a drawable.
        idleFor(100);
        assertTrue(shown(holder.itemView, R.id.liveIndicatorInclude));
        assertFalse(shown(holder.itemView, R.id.staticUpcomingInclude));
        assertFalse(shown(holder.itemView, R.id.eventAccessDeniedInclude));
        assertNull(image.getDrawable());
    }

    @Test
    public void descriptionAndMoreOpenTheDetailsDialog() throws Exception {
        View card = card(launch(DebugMode.LIVE));
        // No dialog exists before the click, so the latest dialog afterwards must come from it.
        assertNull(ShadowDialog.getLatestDialog());
        card.findViewById(R.id.eventTextView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Adi Ulmansky"));

        // Dismissed first, so the next isShowing can only be true for a dialog the more link
        // opened.
        ShadowDialog.getLatestDialog().dismiss();
        card.findViewById(R.id.moreTextView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
