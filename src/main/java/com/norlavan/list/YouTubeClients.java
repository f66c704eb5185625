package com.norlavan.list;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;

import java.io.IOException;
import java.util.Arrays;

/**
 * Utility class for managing YouTube API clients.
 */
public class YouTubeClients {

    /**
     * The three fields have no initializers, so the values the constructor sets during class
     * initialization stay in place. An explicit "= null" declared after instance would overwrite
     * them.
     */
    private static com.google.api.a.a.a_2 publicYouTube;
    private static com.google.api.a.a.a_2 authYouTube;
    private static com.google.api.client.googleapis.extensions.android.gms.auth.a_2 credential;

    /**
     * Created eagerly, so the first call to any static getter builds all the clients.
     */
    private static YouTubeClients instance = new YouTubeClients();

    private YouTubeClients(){

        // Built from the application context, so it does not hold on to an Activity.
        credential = com.google.api.client.googleapis.extensions.android.gms.auth.a_2.a(
                DictBoxApp.getApp().getApplicationContext(), Arrays.asList(YoutubeScopes.SCOPES))
                .a(new com.google.api.client.b.l());
        publicYouTube = new com.google.api.a.a.a_2.a_3(
                new com.google.api.client.http.a.e(),
                new com.google.api.client.a.a.a_2(),
                new com.google.api.client.http.q() {
                    @Override
                    public void a(com.google.api.client.http.o request) throws IOException {
                        // The request initializer runs for every request. The two header values
                        // are read from DictBoxApp at that moment, not when the client is built.
                        request.g().a("X-Android-Package", DictBoxApp.getApp().currentWord);
                        request.g()
                                .a("X-Android-Cert",
                                        DictBoxApp.getApp().searchWord);
                    }
                }).i(DictBoxApp.getApp().getResources().getString(R.string.app_name))
                .a();

        // Sends requests signed with the credential above instead of the header initializer.
        authYouTube= new com.google.api.a.a.a_2.a_3(
                new com.google.api.client.http.a.e(),
                new com.google.api.client.a.a.a_2(),
                credential).i(DictBoxApp.getApp().getResources().getString(R.string.app_name))
                .a();
    }
    public static com.google.api.a.a.a_2 getPublicYouTube(){
        return publicYouTube;
    }
    public static com.google.api.client.googleapis.extensions.android.gms.auth.a_2 getCredential(){
        return credential;
    }

}
