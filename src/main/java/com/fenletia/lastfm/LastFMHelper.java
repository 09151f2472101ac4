package com.fenletia.lastfm;

import com.welnorel.mp3extract.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LastFMHelper {

    /**
     * The Last.fm API's base address; the system property lastfm.base_url points it elsewhere.
     */
    static final String BASE_URL = System.getProperty("lastfm.base_url", "https://ws.audioscrobbler.com/2.0/");
    static final String API_KEY = "YOUR_LASTFM_API_KEY";

    /**
     * The JSON text of Last.fm's album.search for the album params[1]; "" when the request fails.
     */
    public static String downloadFromServer(String... params) {
        try {
            URL url = new URL(BASE_URL + "?method=album.search&album=" + URLEncoder.encode(params[1], "UTF-8")
                    + "&api_key=" + API_KEY + "&format=json");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Utils.copy(in, out);
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
