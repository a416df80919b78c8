/*
 * Holds one preconfigured ObjectMapper that the whole SDK shares, so its configuration is built
 * once and reused for every read and write.
 */
package com.dorvilor.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The SDK's one Jackson mapper; it ignores properties it does not know.
 */
public final class JsonUtils {

    /**
     * A configured ObjectMapper is thread-safe, so this one static instance can serve the main,
     * timer and network threads alike.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }
}
