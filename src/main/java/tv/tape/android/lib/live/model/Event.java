/*
 * Describes one event as parsed from the API, with JSON names mapped by Gson annotations and the
 * purchase link read from a HAL link. Start and end times stay strings until
 * EventManager.getEventState parses them. The color getters reach through the optional appearance
 * block and return null when it or its text or background part is missing. Equality looks only at
 * ids.
 */
package tv.tape.android.lib.live.model;

import ch.halarious.core.HalLink;
import ch.halarious.core.HalResource;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Event implements HalResource, Serializable
{
    @SerializedName("stream_url")
    private String streamUrl;

    @SerializedName("cover_image_template")
    private String coverImageTemplate;

    @SerializedName("id")
    private String id;

    /**
     * Kept as raw text; EventDateParser turns it into a DateTime when the state is computed.
     */
    @SerializedName("starts_at")
    private String startsAt;

    @SerializedName("ends_at")
    private String endsAt;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("appearance")
    private EventAppearance appearance;

    /**
     * Filled from the HAL link named purchase_url rather than a plain JSON field.
     */
    @HalLink(name = "purchase_url")
    private String purchaseUrl;

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getCoverImageTemplate()
    {
        return coverImageTemplate;
    }

    public String getId()
    {
        return id;
    }

    public String getStartsAt()
    {
        return startsAt;
    }

    public String getEndsAt()
    {
        return endsAt;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public String getPurchaseUrl() {return purchaseUrl; }

    public String getTextColorFirst() {
        // Primary text color, or null when appearance or its text block is absent.
        return appearance != null && appearance.getText() != null ? appearance.getText().getFirstColor() : null;
    }

    public String getTextColorSecond() {
        return appearance != null && appearance.getText() != null ? appearance.getText().getSecondColor() : null;
    }

    public String getTextColorThird() {
        return appearance != null && appearance.getText() != null ? appearance.getText().getThirdColor() : null;
    }

    public String getBackgroundColorFirst() {
        // Background colors use the same null handling as the text colors.
        return appearance != null && appearance.getBackground() != null ? appearance.getBackground().getFirstColor() : null;
    }

    public String getBackgroundColorSecond() {
        return appearance != null && appearance.getBackground() != null ? appearance.getBackground().getSecondColor() : null;
    }

    public String getBackgroundColorThird() {
        return appearance != null && appearance.getBackground() != null ? appearance.getBackground().getThirdColor() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        // Only ids are compared, so two events sharing an id but differing in name or dates are
        // equal.
        return getId().equals(event.getId());
    }

    @Override
    public String toString()
    {
        // Leaves out stream URL, cover template, purchase link and colors.
        return new StringBuilder()
                .append("Event { ID=").append(id)
                .append(", title=").append(name)
                .append(", start date=").append(startsAt)
                .append(", end date=").append(endsAt)
                .append(", description=").append(description)
                .append(" }")
                .toString();
    }

}
