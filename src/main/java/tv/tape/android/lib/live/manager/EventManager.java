/*
 * Holds the app's current event list as a lazily created singleton and fills it from
 * LiveApiClient.loadEvents through fetchEvents, which trims the result to its first event before
 * caching it and handing it to the caller's listener. getEvents reads that cache, so it returns
 * null until a fetch has delivered a non-null list. getEventState classifies one event against the
 * current time by parsing its end and start strings with EventDateParser.
 */
package tv.tape.android.lib.live.manager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.model.EventList;
import tv.tape.android.lib.live.parsing.EventDateParser;
import tv.tape.android.lib.live.util.TapeLog;

/**
 * Singleton containing the event data of the app
 */
public class EventManager
{
    /**
     * Result of the last fetch that returned a list; stays null before that and keeps its old
     * value when a fetch fails or returns no list.
     */
    private EventList eventList;

    private static EventManager instance = null;

    /**
     * Synchronized so concurrent first calls share one instance; the public constructor still lets
     * callers build separate managers that do not share this cache.
     */
    public static synchronized EventManager getInstance() {
        if(instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public EventManager()
    {
    }

    public interface EventListResponseListener
    {
        /**
         * Called once per fetch: eventList is null whenever error is set, and both are null when
         * the API delivered neither.
         */
        void onEventListResult(EventList eventList, VolleyError error);
    }

    /**
     * get a list of the results for this app
     * @param listener
     */
    public void fetchEvents(final EventListResponseListener listener)
    {
        LiveApiClient.getInstance().loadEvents(new LiveApiClient.EventListListener()
        {
            @Override
            public void onEventsLoaded(EventList eventList, VolleyError error)
            {
                if (error != null) {
                    TapeLog.logError("Fetching event list failed: " + error);
                    if (listener != null) {
                        listener.onEventListResult(null, error);
                    }
                } else {
                    if (eventList != null) {
                        // Only the first event is kept, so a response of three events is cached as
                        // a one-element list holding the first; an empty list is stored unchanged.
                        if (eventList.getEvents() != null && eventList.getEvents().size() > 0) {
                            ArrayList<Event> events = new ArrayList<>();
                            events.add(eventList.getEvents().get(0));
                            eventList.setEvents(events);
                        }
                        // The cache is replaced before notifying, so a listener that calls
                        // getEvents already sees the new list.
                        EventManager.this.eventList = eventList;
                        if (listener != null) {
                            listener.onEventListResult(EventManager.this.eventList, null);
                        }
                    } else {
                        TapeLog.logError("No event list provided");
                        if (listener != null) {
                            listener.onEventListResult(null, null);
                        }
                    }
                }
            }
        });
    }

    public List<Event> getEvents()
    {
        return eventList != null && eventList.getEvents() != null ? eventList.getEvents() : null;
    }

    public enum EventState
    {
        UNDEFINED,
        COUNTDOWN,
        LIVE,
        FINISHED
    }

    /**
     * Returns UNDEFINED for a null event, or when the event has not finished and its start cannot
     * be parsed.
     */
    public EventState getEventState(Event event)
    {
        EventState eventState = EventState.UNDEFINED;

        if (event != null)
        {
            //Check if event is finished
            DateTime end = new EventDateParser().parseDate(event.getEndsAt());

            // Check if event has finished, do this before live check
            if (end != null && end.isBeforeNow())
            {
                return EventState.FINISHED;
            }

            //Check if event is live
            DateTime start = new EventDateParser().parseDate(event.getStartsAt());

            if (start != null) {
                // Example: a start one hour ahead gives COUNTDOWN; a start one hour ago with an
                // end still ahead or unparseable gives LIVE.
                eventState =  start.isAfterNow() ? EventState.COUNTDOWN : EventState.LIVE;
            }
        }

        return eventState;
    }
}
