/*
 * Groups an event's text and background color sets, both shaped as EventTextColors; either is null
 * when missing from the JSON.
 */
package tv.tape.android.lib.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventAppearance implements Serializable
{
    @SerializedName("text")
    EventTextColors text;
    @SerializedName("background")
    EventTextColors background;

    public EventTextColors getText() {
        return text;
    }

    public EventTextColors getBackground() {
        return background;
    }
}
