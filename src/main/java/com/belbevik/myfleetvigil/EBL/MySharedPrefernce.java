/*
 * Persists a list of ModelClass as one Gson JSON string under a single key in the private
 * preferences file UserPreference, and rebuilds it as a new ArrayList when read. The editor is
 * created once in the constructor and reused by every write. Each write commits synchronously.
 * Clearing wipes the whole file, not only the list.
 */
package com.belbevik.myfleetvigil.EBL;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySharedPrefernce {

    private String PREF_NAME = "UserPreference";
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private int PRIVATE_MODE = 0;

    private static MySharedPrefernce refrence;
    private String DataKey = "CART_RESTAURANTS";

    public MySharedPrefernce(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = preferences.edit();

    }

    public void saveRestaurantToSharedPrefs(List<ModelClass> items) {
        Gson gson = new Gson();
        String json = gson.toJson(items);
        editor.putString(DataKey, json);
        // commit writes to disk synchronously, blocking the caller until the write is done; its
        // boolean result is ignored.
        editor.commit();
    }

    public ArrayList<ModelClass> getRestaurantToSharedPrefs() {
        if (preferences.contains(DataKey)) {
            String jsonrest = preferences.getString(DataKey, null);
            Gson gson = new Gson();
            // Gson fills each element's Rto and unit fields by matching them to the JSON keys of
            // the same names.
            ModelClass[] restaurantItems = gson.fromJson(jsonrest, ModelClass[].class);

            List<ModelClass> restaurant = Arrays.asList(restaurantItems);

            // Arrays.asList returns a fixed-size view, so the contents are copied into an
            // ArrayList that callers can add to or remove from.
            ArrayList<ModelClass> result = new ArrayList<>(restaurant);

            return result;
        } else {
            try {
                // If no list has been saved yet, the caller gets an empty list.
                return new ArrayList<ModelClass>();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public void clearRestaurantSharedPrefsData() {

        // clear removes every key in UserPreference, not just the saved list.
        editor.clear();
        editor.commit();
    }

}
