/*
 * Holds three color strings mapped from the JSON keys primary, secondary and highlight to first,
 * second and third; any is null when its key is absent.
 */
package tv.tape.android.lib.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventTextColors implements Serializable
{
    @SerializedName("primary")
    private String firstColor;
    @SerializedName("secondary")
    private String secondColor;
    @SerializedName("highlight")
    private String thirdColor;

    public String getFirstColor() {
        return firstColor;
    }

    public String getSecondColor() {
        return secondColor;
    }

    public String getThirdColor() {
        return thirdColor;
    }
}
