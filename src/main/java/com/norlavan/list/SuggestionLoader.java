/*
 * Fetches search suggestions for one query on a background thread. loadInBackground calls
 * fetchSuggestions, which requests the suggestion endpoint, parses each response line as JSON and
 * collects the first string of every nested entry. Results go from deliverResult to
 * deliverSuggestions, which drops them once the loader is reset. Network and JSON errors are
 * logged, and whatever was collected up to that point is returned, so the list is never null.
 */
package com.norlavan.list;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SuggestionLoader extends android.support.v4.content.AsyncTaskLoader {
    private final String query;


    public SuggestionLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    /**
     * The raw AsyncTaskLoader hands results over as Object, so they are cast to List and routed
     * through the reset check.
     */
    @Override
    public void deliverResult(Object data) {
        deliverSuggestions((List) data);
    }

    @Override
    public Object loadInBackground() {
        return fetchSuggestions();
    }

    public List<String> fetchSuggestions() {
        String encodedQuery = "";
        try {
            // URLEncoder writes spaces as '+', so these are replaced with %20, turning "hello
            // world" into "hello%20world". If encoding fails, the query stays empty.
            encodedQuery = URLEncoder.encode(query, "UTF-8");
            encodedQuery = encodedQuery.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        List<String> results = new ArrayList<>();

        try {
            URL url = new URL(
                    "http://suggestqueries.google.com/complete/search?client=youtube&ds=yt&q="
                            + encodedQuery);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");

            con.connect();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));

            String line;

            while ((line = reader.readLine()) != null) {
                // Each line is classified and parsed on its own; type 0 means the line did not
                // parse as a JSON object or array.
                int responseType = parseResponseType(line);
                // strip the JSONP wrapper around the array
                if (responseType == 0) {
                    // Keeps everything between the first 19 characters and the final character.
                    line = line.substring(19, line.length() - 1);
                }
                JSONArray jarr = new JSONArray(line);

                // For a line like ["q",[["a",0],["b",0]],{}], the string is skipped, the inner
                // array yields "a" and "b", and the object adds nothing.
                for (int i = 0; i < jarr.length(); i++) {

                    if (jarr.get(i) instanceof JSONArray) {
                        JSONArray arr = jarr.getJSONArray(i);

                        for (int j = 0; j < arr.length(); j++) {
                            if (arr.get(j) instanceof JSONArray) {
                                JSONArray entry = (JSONArray) arr.get(j);
                                results.add(entry.getString(0));
                            }
                        }
                    } else if (jarr.get(i) instanceof JSONObject) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    public void deliverSuggestions(List<String> results) {
        // When isReset() is true, the results are dropped instead of reaching super.deliverResult.
        if (isReset()) {
            return;
        }
        super.deliverResult(results);
    }

    /**
     * Returns 2 for an object, 1 for an array, and 0 for any other value or a parse failure.
     */
    private int parseResponseType(String responseString) {
        try {
            final Object json = new JSONTokener(responseString).nextValue();

            if (json instanceof JSONObject) {
                return 2;
            } else if (json instanceof JSONArray) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
