/*
 * Represents an access grant: the code the user entered, its event id and a stamp whose presence
 * TicketManager treats as proof of validity.
 */
package tv.tape.android.lib.live.model;

import ch.halarious.core.HalResource;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ticket grants access to a specific event.
 */
public class Ticket implements HalResource, Serializable
{
    @SerializedName("ticket_code")
    private String ticketCode;

    @SerializedName("stamp")
    private String stamp; // the JWT token

    @SerializedName("event_id")
    private String eventId;

    /**
     * Set the Ticket Code
     * @param ticketCode
     */
    public void setTicketCode(String ticketCode)
    {
        this.ticketCode = ticketCode;
    }

    public String getTicketCode()
    {
        return ticketCode;
    }

    public String getStamp()
    {
        return stamp;
    }

    public String getEventId()
    {
        return eventId;
    }

    /**
     * Return the Ticket as a string
     */
    @Override
    public String toString()
    {
        // Shows only the first three characters of the code plus an ellipsis, and only whether a
        // stamp exists; a code ABCDEF prints as ABC followed by the ellipsis.
        return new StringBuilder()
                .append("{ Ticket: ticket code=").append(ticketCode != null ? ticketCode.substring(0, Math.min(ticketCode.length(), 3)) : null).append("\u2026")
                .append(", event id=").append(eventId)
                .append(", jwt token=").append(stamp != null ? "yes":"no")
                .append(" }")
                .toString();
    }
}
