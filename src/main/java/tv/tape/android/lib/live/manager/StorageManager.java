/*
 * Persists app data on the device in two ways: the ticket list is written with Java serialization
 * to a private file, while debug mode, event id and onboarding flag go into one private
 * SharedPreferences file. Each storage method takes a Context because file and preferences are
 * opened per call; the singleton itself holds only fixed file names and keys. A list written by
 * saveTickets is read back whole by loadTickets.
 */
package tv.tape.android.lib.live.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.model.Ticket;

/**
 * Singleton containing values to store on the device in the local storage / filesystem.
 */
public class StorageManager
{
    /**
     * Name of the private app file holding the serialized ticket list.
     */
    String ticketFileName = "ticket_file";
    /**
     * Preferences file shared by debug mode, event id and onboarding values alike.
     */
    String debugFileName = "debug_file";
    String debugModeKey = "debug_mode";
    String eventIdKey = "event_id";
    String onboardingKey = "onboarding";

    private static StorageManager instance = null;

    public static synchronized StorageManager getInstance() {
        if(instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public StorageManager()
    {
    }

    /**
     * Store an array of tickets on the disk storage via serialization
     * @param context
     * @param tickets
     * @throws IOException
     */
    public void saveTickets(Context context, ArrayList<Ticket> tickets) throws IOException
    {
        // Without MODE_APPEND the file is truncated, so each save overwrites the whole stored
        // list.
        FileOutputStream fis = context.openFileOutput(ticketFileName, Context.MODE_PRIVATE);
        try {
            ObjectOutputStream os = new ObjectOutputStream(fis);
            os.writeObject(tickets);
            os.close();
        } finally {
            // Closes the file even if serialization throws; the exception still reaches the
            // caller.
            fis.close();
        }
    }

    /**
     * Load an arraylist of tickets from disk storage via deserialization
     * Note: If this is likely to return and error, use it in try-catch statement
     * @param context
     */
    public ArrayList<Ticket> loadTickets(Context context) throws IOException, ClassNotFoundException, ClassCastException
    {
        // Throws FileNotFoundException, an IOException, when no tickets were ever saved, so
        // callers must handle a first run.
        FileInputStream fis = context.openFileInput(ticketFileName);
        try {
            ObjectInputStream is = new ObjectInputStream(fis);
            // The cast is unchecked: another stored class fails here with ClassCastException,
            // while wrong element types would only fail when items are used.
            ArrayList<Ticket> tickets = (ArrayList<Ticket>) is.readObject();
            is.close();
            return tickets;
        } finally {
            fis.close();
        }
    }

    public void saveDebugMode(Context context, LiveApiClient.DebugMode debugMode)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(debugFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored as the enum's string form, which loadDebugMode reads back with valueOf.
        editor.putString(debugModeKey, debugMode.toString());
        // commit writes synchronously before returning.
        editor.commit();
    }

    public LiveApiClient.DebugMode loadDebugMode(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(debugFileName, Context.MODE_PRIVATE);
        // Falls back to NONE: with nothing stored the empty default makes valueOf throw, and the
        // empty catch also absorbs any unknown stored name.
        LiveApiClient.DebugMode returnValue = LiveApiClient.DebugMode.NONE;
        try {
            returnValue = LiveApiClient.DebugMode.valueOf(sharedPref.getString(debugModeKey, ""));
        } catch (Exception e) {}
        return returnValue;
    }

    public void saveEventId(Context context, String eventId)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(debugFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(eventIdKey, eventId);
        editor.commit();
    }

    public String getEventId(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(debugFileName, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no event id has been saved.
        return sharedPref.getString(eventIdKey, "");
    }

    public boolean isOnboardingShown(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(debugFileName, Context.MODE_PRIVATE);
        // Defaults to false, so onboarding counts as not shown on a fresh install.
        return sharedPref.getBoolean(onboardingKey, false);
    }

    public void setOnboardingShown(Context context, boolean isShown)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(debugFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(onboardingKey, isShown);
        editor.commit();
    }
}
