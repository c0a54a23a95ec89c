package tv.tape.android.lib.live.model;

import java.io.Serializable;

public class EventTextColors implements Serializable
{
    /**
     * Each color is a string and is null when absent from the data.
     */
    private String firstColor;
    private String secondColor;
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
