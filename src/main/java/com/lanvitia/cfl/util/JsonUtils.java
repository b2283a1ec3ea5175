/*
 * Wraps Jackson for reading and writing JSON with the app's conventions. getObjectMapper builds a
 * new mapper on each call, with snake_case property names, tolerance of unknown fields and
 * ISO-style dates. readObject, writeObjectAsString and dumpObject all go through it and turn any
 * Jackson failure into a log entry and a null result.
 */
package com.lanvitia.cfl.util;

import android.util.Log;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

public class JsonUtils {
	private static final String TAG = "JSONUTIL";
	
	/**
	 * A new mapper per call means callers share no configuration and may change the returned
	 * mapper freely.
	 */
	public static ObjectMapper getObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        // A Java property fooBar maps to the JSON key foo_bar, for both reading and writing.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        // JSON keys with no matching property are ignored instead of failing the read.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Dates are written as text through the ISODateFormat set below, not as numeric
        // timestamps.
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        objectMapper.setDateFormat(new ISODateFormat());
        
        return objectMapper;
    }
	

    /**
     * Returns null for malformed JSON, a type mismatch or any other read error, so a null result
     * does not say which of these happened.
     */
    public static <T> T readObject(String json, Class<T> objClass) {
        try {
             return JsonUtils.getObjectMapper().readValue(json, objClass);
        } catch (JsonParseException e) {
        	Log.e(TAG, e.getMessage(), e);
        } catch (JsonMappingException e) {
        	Log.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
        	Log.e(TAG, e.getMessage(), e);
        }
        
        return null;
    }
    
	public static String writeObjectAsString(Object obj) {
		try {
            return JsonUtils.getObjectMapper().writeValueAsString(obj);
        } catch (JsonGenerationException e) {
        	Log.e(TAG, e.getMessage(), e);
        } catch (JsonMappingException e) {
        	Log.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
        	Log.e(TAG, e.getMessage(), e);
        }
        
        return null;
	}
	
	/**
	 * Logs the object's JSON at debug level under the JSONUTIL tag.
	 */
	public static void dumpObject(Object obj) {
		String jsonString = JsonUtils.writeObjectAsString(obj);
        Log.d(TAG, jsonString);
	}
	
	
}
