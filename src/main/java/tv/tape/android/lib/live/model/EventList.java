/*
 * Wraps the events embedded under the HAL relation rel:events, starting from an empty list;
 * EventManager may replace it with a trimmed one through setEvents.
 */
package tv.tape.android.lib.live.model;

import ch.halarious.core.HalEmbedded;
import ch.halarious.core.HalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventList implements HalResource, Serializable
{
    @HalEmbedded(name = "rel:events")
    private List<Event> events = new ArrayList<>();

    public List<Event> getEvents()
    {
        return events;
    }

    public void setEvents(List<Event> events)
    {
        this.events = events;
    }

    /**
     * Return the Event List as a string
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("EventList { ");
        sb.append("[ ");
        // Each event's own text is appended with no separator between events.
        for (Event event : events) {
            sb.append(event.toString());
        }
        sb.append(" ]");
        sb.append(" }");
        return sb.toString();
    }
}
