/*
 * Builds the YouTube Data API clients once, during class initialisation, and exposes them through
 * static getters. The public client adds two headers to every request. The credential and the
 * authenticated client use the OAuth2 scopes from YoutubeScopes. Building needs
 * DictBoxApp.getApp() to be ready, because it supplies the context, the app name and the header
 * values.
 */
package com.norlavan.list;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;

import java.io.IOException;
import java.util.Arrays;

/**
 * Utility class for managing YouTube API clients.
 */
public class YouTubeClients {

    private static com.google.api.services.youtube.YouTube publicYouTube;
    private static com.google.api.services.youtube.YouTube authYouTube;
    private static com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;

    /**
     * Eager creation runs the private constructor during class initialisation. The static fields
     * above have no initialisers, so nothing resets what the constructor assigns.
     */
    private static YouTubeClients instance = new YouTubeClients();

    private YouTubeClients(){

        credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                DictBoxApp.getApp().getApplicationContext(), Arrays.asList(YoutubeScopes.SCOPES))
                .setBackOff(new com.google.api.client.util.ExponentialBackOff());
        publicYouTube = new com.google.api.services.youtube.YouTube.Builder(
                new com.google.api.client.http.javanet.NetHttpTransport(),
                new com.google.api.client.json.jackson2.JacksonFactory(),
                new com.google.api.client.http.HttpRequestInitializer() {
                    @Override
                    public void initialize(com.google.api.client.http.HttpRequest request) throws IOException {
                        // The header values are read from the app object as each request is
                        // initialised, so they follow its current fields.
                        request.getHeaders().set("X-Android-Package", DictBoxApp.getApp().currentWord);
                        request.getHeaders()
                                .set("X-Android-Cert",
                                        DictBoxApp.getApp().searchWord);
                    }
                }).setApplicationName(DictBoxApp.getApp().getResources().getString(R.string.app_name))
                .setRootUrl(System.getProperty("esven.youtube.root", "https://www.googleapis.com") + "/").build();

        authYouTube= new com.google.api.services.youtube.YouTube.Builder(
                new com.google.api.client.http.javanet.NetHttpTransport(),
                new com.google.api.client.json.jackson2.JacksonFactory(),
                credential).setApplicationName(DictBoxApp.getApp().getResources().getString(R.string.app_name))
                .build();
    }
    public static com.google.api.services.youtube.YouTube getPublicYouTube(){
        return publicYouTube;
    }
    public static com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential getCredential(){
        return credential;
    }

}
