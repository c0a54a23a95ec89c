/*
 * Keeps the device's tickets in an in-memory list and mirrors changes to disk through
 * StorageManager. The list starts empty until restoreTickets replaces it with the saved one, so
 * earlier tickets are not found before that call. claimTicket asks LiveApiClient to claim a code
 * and, when the returned ticket has a stamp, stores it in place of any ticket with the same code.
 * removeTicket, clearTickets and replaceTicket save the whole list afterwards, and hasTicket and
 * findTicket match a ticket's event id to an event's id.
 */
package tv.tape.android.lib.live.manager;

import android.content.Context;

import java.util.ArrayList;

import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.model.Ticket;
import tv.tape.android.lib.live.util.TapeLog;

/**
 *  Singleton containing various tickets associated to the device.
 **/
public class TicketManager
{
    private static TicketManager instance = null;

    /**
     * Returned directly by getTickets, so callers' changes reach this list; a successful restore
     * swaps in a new list object.
     */
    private ArrayList<Ticket> tickets = new ArrayList<>();

    public static synchronized TicketManager getInstance() {
        if(instance == null) {
            instance = new TicketManager();
        }
        return instance;
    }

    public TicketManager()
    {
    }

    public ArrayList<Ticket> getTickets()
    {
        return tickets;
    }

    public void restoreTickets(Context context)
    {
        loadFromStorage(context);
    }

    /**
     * Remove a ticket that has previously been registered
     * @param context
     * @param event
     */
    public void removeTicket(Context context, Event event)
    {
        // Finds the ticket by event, then removes the last entry with the same ticket code; the
        // list is saved even when nothing was removed.
        Ticket ticket = findTicket(event);
        if (ticket != null) {
            Ticket duplicate = null;
            for (Ticket item : tickets) {
                if (item.getTicketCode().equals(ticket.getTicketCode())) {
                    duplicate = item;
                }
            }
            if (duplicate != null) {
                tickets.remove(duplicate);
            }
        }
        saveToStorage(context);
    }

    public interface TicketValidationListener
    {
        void onValidated(boolean isValid);
    }

    /**
     * Claim a ticket by its code and store it if it is valid.
     * @param context
     * @param ticketCode
     * @param listener
     */
    public void claimTicket(final Context context, final String ticketCode, final TicketValidationListener listener)
    {
        // A null code fails at once without any network call.
        if (ticketCode == null) {
            if (listener != null) {
                listener.onValidated(false);
            }
        } else {
            LiveApiClient.getInstance().claimTicket(ticketCode, new LiveApiClient.ClaimTicketListener() {
                @Override
                public void onTicketClaimed(Ticket ticket) {
                    // Valid only when the server sent a stamp; a returned ticket with a null stamp
                    // is neither stored nor reported valid.
                    boolean isValid = ticket != null && ticket.getStamp() != null;
                    if (isValid) {
                        replaceTicket(context, ticket);
                    }
                    if (listener != null) {
                        listener.onValidated(isValid);
                    }
                }
            });
        }
    }

    /**
     * Check if a ticket to event has been acquired
     * @param event
     */
    public boolean hasTicket(Event event)
    {
        Ticket ticket = findTicket(event);
        // Owning a ticket also needs a stamp, so a stored ticket without one reports false.
        return ticket != null && ticket.getStamp() != null;
    }

    /**
     * Clear all stored tickets
     * @param context
     */
    public void clearTickets(Context context) {
        tickets.clear();
        saveToStorage(context);
    }

    /**
     * Find a ticket for a certain event
     * @param event
     */
    public Ticket findTicket(Event event)
    {
        // Returns the first match in list order; with an empty list it returns null without
        // reading the event.
        if (tickets != null && tickets.size() > 0) {
            for (Ticket ticket : tickets) {
                if (ticket.getEventId().equals(event.getId())) {
                    return ticket;
                }
            }
        }
        return null;
    }

    private void replaceTicket(Context context, Ticket ticket)
    {
        if (ticket != null) {
            Ticket duplicate = null;
            for (Ticket item : tickets) {
                // Matching by ticket code means reclaiming a code swaps the old entry for the new
                // one, now at the end of the list, instead of adding a second copy.
                if (ticket.getTicketCode().equals(item.getTicketCode())) {
                    duplicate = item;
                }
            }
            if (duplicate != null) {
                tickets.remove(duplicate);
            }
            tickets.add(ticket);
        }
        saveToStorage(context);
    }

    /**
     * Load tickets from storage via deserialization
     * @param context
     */
    private synchronized void loadFromStorage(Context context)
    {
        try {
            ArrayList<Ticket> storedTickets = StorageManager.getInstance().loadTickets(context);
            // A missing or unreadable file leaves the current list in place; the error is only
            // logged.
            if (storedTickets != null) {
                tickets = storedTickets;
            }
        } catch (Exception e) {
            TapeLog.logError("Error reading files from storage; " + e);
        }
    }

    /**
     * Save current tickets via serialization
     * @param context
     */
    private synchronized void saveToStorage(Context context)
    {
        try {
            // Write errors are logged and not rethrown, so the in-memory change stands and callers
            // receive no error.
            StorageManager.getInstance().saveTickets(context, tickets);
        } catch (Exception e) {
            TapeLog.logError("Error writing files to storage; " + e);
        }
    }
}
