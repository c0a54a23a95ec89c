package ch.halarious.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Stand-in for halarious: writes a resource as HAL JSON, the reverse of HalDeserializer.
 */
public class HalSerializer implements JsonSerializer<HalResource> {
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new HalExclusionStrategy()).create();

    @Override
    public JsonElement serialize(HalResource resource, Type type, JsonSerializationContext context) {
        JsonObject object = GSON.toJsonTree(resource).getAsJsonObject();
        JsonObject links = new JsonObject();
        JsonObject embedded = new JsonObject();
        try {
            for (Field field : resource.getClass().getDeclaredFields()) {
                HalLink link = field.getAnnotation(HalLink.class);
                HalEmbedded embed = field.getAnnotation(HalEmbedded.class);
                field.setAccessible(true);
                Object value = field.get(resource);
                if (value == null) {
                    continue;
                }
                if (link != null) {
                    JsonObject href = new JsonObject();
                    href.addProperty("href", value.toString());
                    links.add(link.name(), href);
                } else if (embed != null) {
                    embedded.add(embed.name(), context.serialize(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (links.size() > 0) {
            object.add("_links", links);
        }
        if (embedded.size() > 0) {
            object.add("_embedded", embedded);
        }
        return object;
    }
}
