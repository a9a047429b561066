/*
 * Wraps one Gson instance to convert LatLng lists and arbitrary objects to and from JSON text and
 * org.json objects. Each method catches any exception, logs it and returns a fallback instead of
 * throwing: an empty list, an empty string or null.
 */
package com.pelvirel.helpers;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomGsonParser {

    //CREATE THE GSON OBJECT FOR PARSING/SERIALIZING AND DEPARSING/DESERIALIZING
    private final Gson mGson = new GsonBuilder().serializeNulls().excludeFieldsWithModifiers(Modifier.PRIVATE, Modifier.STATIC).create();
    private static final String TAG = "CustomGsonParser";

    public List<LatLng> getPointsFromJson(String jsonString){
        List<LatLng> points = null;

        try{
            //PARSE THE POINT DATA JSON STRING FROM THE GOOGLE MAP OBJECT INTO A LIST OF LATLNG POINTS
            Type mapPointType = new TypeToken<List<LatLng>>() {}.getType();
            // Null or empty input gives null without an exception, so the empty-list fallback is
            // not reached in that case.
            points =  mGson.fromJson(jsonString, mapPointType);
        }
        catch (Exception ex) {
            Log.e(TAG, "Error Parsing Point Data from Map: " + ex.getMessage());
            points = new ArrayList<>();
        }

        return points;
    }

    public String getJsonFromPoints(List<LatLng> points) {
        String pointJson = "";

        try {
            //GENERATE A JSON STRING FROM A LIST OF POINTS
            pointJson = mGson.toJson(points);
        }
        catch (Exception ex) {
            Log.e(TAG, "Error Generating JSON from points: " + ex.getMessage());
        }


        return pointJson;
    }

    public List<?> parseJsonList(String jsonString, Type classType) {

        List<?> objectList = null;

        try{
            //PARSE THE JSON STRING INTO A LIST OF A SPECIFIC TYPE OF OBJECT
            objectList = (List) mGson.fromJson(jsonString, classType);

        }
        catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return objectList;
    }

    public Object parseJson(String jsonString, Class objectClass){
        Object object = null;

        try{
            object = mGson.fromJson(jsonString, objectClass);
        }
        catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return object;
    }

    public String getJsonFromObject(Object object) {

        String jsonObject = null;

        try{
            jsonObject = mGson.toJson(object);
        }
        catch (Exception ex){
            // Falls back to the exception class name when there is no message to log.
            if(ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            }
            else{
                Log.e(TAG, ex.getClass().toString());
            }
        }

        return jsonObject;
    }

    public JSONObject getJsonObjectFromObject(Object object){
        JSONObject jsonObject = null;

        try{
            String objectString = mGson.toJson(object);
            // Fails and returns null when the object serializes to something other than a JSON
            // object, such as an array.
            jsonObject = new JSONObject(objectString);
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return jsonObject;
    }

}
