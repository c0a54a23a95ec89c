package ch.halarious.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for halarious: reads HAL JSON into the class given to the constructor. Plain fields
 * are read by Gson; a @HalLink field takes _links.&lt;name&gt;.href, and a @HalEmbedded field takes
 * _embedded.&lt;name&gt;, an object or a list of them, read the same way. Absent parts leave the
 * field as the class sets it.
 */
public class HalDeserializer implements JsonDeserializer<HalResource> {
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new HalExclusionStrategy()).create();

    private final Class<?> targetClass;

    public HalDeserializer(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public HalResource deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return (HalResource) read(json, targetClass);
    }

    private static Object read(JsonElement json, Class<?> type) {
        if (!json.isJsonObject()) {
            throw new JsonParseException("A HAL resource must be an object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        Object resource = GSON.fromJson(object, type);
        try {
            for (Field field : type.getDeclaredFields()) {
                HalLink link = field.getAnnotation(HalLink.class);
                HalEmbedded embedded = field.getAnnotation(HalEmbedded.class);
                JsonElement value = null;
                if (link != null) {
                    value = member(member(object, "_links"), link.name());
                    value = member(value, "href");
                } else if (embedded != null) {
                    value = member(member(object, "_embedded"), embedded.name());
                }
                if (value == null) {
                    continue;
                }
                field.setAccessible(true);
                if (link != null) {
                    field.set(resource, value.getAsString());
                } else if (value.isJsonArray()) {
                    Type item = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<>();
                    for (JsonElement element : (JsonArray) value) {
                        list.add(read(element, (Class<?>) item));
                    }
                    field.set(resource, list);
                } else {
                    field.set(resource, read(value, field.getType()));
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new JsonParseException("Cannot read HAL resource " + type.getName(), e);
        }
        return resource;
    }

    /**
     * The member of an object, or null when either is absent or JSON null.
     */
    private static JsonElement member(JsonElement object, String name) {
        if (object == null || !object.isJsonObject()) {
            return null;
        }
        JsonElement value = object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value;
    }
}
