/*
 * Loads the lesson list for one course and opens a chosen lesson in BBCLearnEnglishDetail.
 * onCreate reads the title and course id from the launching intent and starts DownloadLessonsTask.
 * The task shows a blocking progress dialog, fetches a JSON string on a worker thread, parses it
 * into `lessons` on the main thread, and then calls loadLessonList. loadLessonList binds the list
 * to an ArticleListAdapter and scrolls to the row last opened for this course. Clicks store that
 * row under the key "BBC"+courseId, count toward an interstitial ad every third click, and start
 * the detail screen with the lesson's audio link, content and title.
 */
package com.norlavan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvifen.dictbox.AssetHttpUtil;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.MediaInfo;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;
import com.norlavan.ui.ArticleListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBCLearnEnglishActivity extends DBActivity implements AdapterView.OnItemClickListener
{
    ListView listView;
    /**
     * Filled by DownloadLessonsTask.parseLessons and handed by reference to the adapter in
     * loadLessonList. It is created after the task is started, which still works because
     * parseLessons runs on the main thread and only after onCreate has returned.
     */
    List<MediaInfo> lessons;

    String courseId;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String headerTitle = getIntent().getStringExtra("HEADER_TITLE");
        courseId = getIntent().getStringExtra("COURSEID");

        if(headerTitle!=null)
        {
            this.getSupportActionBar().setTitle(headerTitle);
        }

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        new DownloadLessonsTask().execute(courseId);

        DictBoxApp.getInstance().screenOpenCount++;



        lessons = new ArrayList<MediaInfo>();


    }

    /**
     * Treats a network that is connected or still connecting as available. Here it only decides
     * whether an empty result gets the no-connection toast.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onPause() {
        // Dismissing in onPause stops the progress dialog from staying up over a paused screen.
        // dismissProgress never clears the field, so later calls dismiss the same dialog object
        // again.
        dismissProgress();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showProgress(String title, String message)
    {
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays up until
        // loadLessonList or onPause dismisses it.
        progressDialog = ProgressDialog.show(this, title, message, true);
        progressDialog.setCancelable(false);
    }

    public void dismissProgress()
    {
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs once after every download, including a failed one, so the progress dialog always
     * closes. It highlights and scrolls to the row last opened for this course, read from the int
     * preference "BBC"+courseId that onItemClick writes.
     */
    public void loadLessonList()
    {
        dismissProgress();

        ArticleListAdapter cLa = new ArticleListAdapter(lessons);
        cLa.selectedPosition = AppUtils.getPrefInt(BBCLearnEnglishActivity.this.getApplicationContext(),"BBC"+courseId);
        listView.setAdapter(cLa);
        final int position = AppUtils.getPrefInt(BBCLearnEnglishActivity.this.getApplicationContext(),"BBC"+courseId);
        // The selection is posted 100 ms later so that setSelection runs after the list has taken
        // the new adapter.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }       }, 100);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * True on every third click. For example, after the third click itemClickCount is 3, and 3 % 3
     * == 0 with 3 > 0, so it returns true; counts 1, 2, 4 and 5 give false.
     */
    public boolean shouldShowAd()
    {
        return (DictBoxApp.getInstance().itemClickCount % 3 ==0 && DictBoxApp.getInstance().itemClickCount >0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The shared counter is raised before shouldShowAd reads it, so the first click is seen as
        // 1 and the third click is the first one that can show an ad.
        DictBoxApp.getInstance().itemClickCount++;
        ArticleListAdapter cLa = (ArticleListAdapter)listView.getAdapter();
        cLa.selectedPosition = position;
        cLa.notifyDataSetChanged();
        // Saving the position here is what lets loadLessonList restore the highlight and scroll
        // position the next time this course is opened.
        AppUtils.putPrefInt(BBCLearnEnglishActivity.this.getApplicationContext(),"BBC"+courseId,position);
        MediaInfo lesson = (MediaInfo)listView.getAdapter().getItem(position);

        // BBCLearnEnglishDetail.onCreate reads back the extras "audiolink", "content" and "title"
        // and falls back to "" for any that are missing.
        Intent i = new Intent(BBCLearnEnglishActivity.this, BBCLearnEnglishDetail.class);

        Bundle bundle = new Bundle();
        bundle.putString("audiolink", lesson.iconName);
        bundle.putString("content",lesson.sortKey);
        bundle.putString("title", lesson.title);
        i.putExtras(bundle);

        if (shouldShowAd()) {
            // When showFullAdThenStart returns false, this code starts the detail screen itself,
            // so the lesson opens either way.
            boolean showInter = DictBoxApp.getInstance().showFullAdThenStart(true, BBCLearnEnglishActivity.this, i);
            if (!showInter) {
                startActivity(i);
            }
        }else
        {
            startActivity(i);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Takes the course id as its single argument and returns the raw response string, or null.
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
     * thread, so parseLessons can safely touch `lessons` and the views.
     */
    public class DownloadLessonsTask extends AsyncTask<String, String, String>
    {
        String courseId;

        @Override
        protected String doInBackground(String... url) {
            return fetchLessons(url);
        }

        @Override
        protected void onPostExecute(String feed) {
            parseLessons(feed);
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress("Loading Data", "Please wait a second!");
        }

        protected String fetchLessons(String... urls)
        {



            courseId = urls[0];
            // Only urls[0] is used. Any exception thrown by the fetch is turned into a null
            // result, which parseLessons treats as having no data.
            String url = String.format("%s/getAllLesson?courseid=%s", "http://203.0.113.10", courseId);



            try
            {
                return AssetHttpUtil.fetchString(url, true, false);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        protected void parseLessons(String feed)
        {
            super.onPostExecute(feed);
            if (feed != null) {
                try {


                    // Expects an object whose "data" array holds lesson objects. Entries that are
                    // not objects are skipped, and optString gives "" for missing keys. A parse
                    // exception ends the loop but keeps the lessons already added.
                    JSONObject jsonObj = new JSONObject(feed);
                    if (jsonObj.optJSONArray("data") != null) {
                        JSONArray tracksArray = jsonObj.optJSONArray("data");

                        if (tracksArray != null) {
                            for (int i = 0; i < tracksArray.length(); i++) {
                                JSONObject trackObj = tracksArray.optJSONObject(i);
                                if (trackObj != null) {
                                    String name = trackObj.optString("name");
                                    String description = trackObj.optString("description");
                                    String thumbnail = trackObj.optString("thumbnail");
                                    String audioLink = trackObj.optString("audiolink");
                                    String content = trackObj.optString("content");

                                    MediaInfo lesson = new MediaInfo(name, description, thumbnail,
                                            audioLink, content);
                                    lessons.add(lesson);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }


            // The list is shown even when the fetch or the parse failed, so the dialog is
            // dismissed and an empty list appears.
            loadLessonList();

            // The toast appears only when nothing was loaded and there is no network. An empty
            // result while online just leaves the list empty.
            if (lessons.size() <= 0 && isNetworkAvailable() == false) {
                Toast.makeText(getApplicationContext(), "No Internet Connection ! Please check your Internet and Try Again!", Toast.LENGTH_LONG).show();
            }
        }


    }
}
