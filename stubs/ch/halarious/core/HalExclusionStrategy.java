package ch.halarious.core;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Stand-in for halarious: keeps Gson off the link and embedded fields, which the HAL serializer
 * and deserializer fill themselves.
 */
public class HalExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return field.getAnnotation(HalLink.class) != null || field.getAnnotation(HalEmbedded.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> type) {
        return false;
    }
}
