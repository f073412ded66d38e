/*
 * Lists downloadable coloring pictures fetched as JSON through Retrofit and lets the user download
 * or delete them. onCreate shows a loading dialog and enqueues the request. The response is
 * filtered, sorted newest first, and shown through setUpList and retrieveNewData. downloadAction
 * starts two DownloadFile tasks, one for the background and one for the thumbnail; each saves to
 * the temp cache directory and then calls integrateNewContent, which renames the file into the
 * content directory. The thumbnail pass also records "key;background;icon" in the keys file, which
 * keyExist and getFile read to mark and delete downloaded entries.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.tellato.android.ads.ActionAdListener;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.activities.BaseActivity;
import com.jalbeza.app.talking_baby2.mini_games.coloring.ToolsNewContent;
import com.jalbeza.app.talking_baby2.mini_games.coloring.adapter.NewContentListAdapter;
import com.jalbeza.app.talking_baby2.mini_games.coloring.data.NewContentData;
import com.jalbeza.app.talking_baby2.mini_games.coloring.helpers.JSONService;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class NewContentActivity extends BaseActivity {

    /**
     * Base for the Retrofit service that onCreate builds; Retrofit requires a base URL ending in a
     * slash, as this one does.
     */
    public static String baseUrl = "https://content-cdn.example/content/";

    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.textViewEmpty)
    TextView textViewEmpty;

    private ProgressDialog progressDialog;
    private Call<List<NewContentData>> call;
    /**
     * First holds the background name taken from the URL, then the downloaded_templateN name that
     * integrateNewContent gives it; the thumbnail pass writes that name into the keys file.
     */
    private String backgroundFileName;
    /**
     * Holds the thumbnail name in the same way: taken from the URL by downloadAction, then renamed
     * by integrateNewContent.
     */
    private String iconFileName;
    /**
     * Set by downloadAction. The thumbnail pass of integrateNewContent uses it to write one
     * keys-file line and then clears it, so a later pass writes nothing.
     */
    private String key;
    /**
     * Filled only in onResponse, so setUpList and retrieveNewData see an empty list until the
     * request succeeds.
     */
    private List<NewContentData> listNewContentData;

    /**
     * Looks up the keys-file line whose first field equals key and returns its second and third
     * fields as the background and thumbnail names, or null when no line matches.
     */
    private List<String> getFile(final String key) {
        List<String> lines = FileIOUtils.readFile2List(Const.MINI_COLORING_KEYS_FILE, "\r\n");

        List<String> toReturn = new ArrayList<>();
        if (lines != null && !lines.isEmpty()) {
            for (String s : lines) {
                if(s != null && !"".equals(s)) {
                    String[] data = s.split(";");
                    // For the line "abc;downloaded_template3.png;downloaded_template3_thumb.png",
                    // key "abc" returns both template names in that order.
                    if (data[0].equals(key)) {
                        toReturn.add(data[1]);
                        toReturn.add(data[2]);
                        return toReturn;
                    }
                }
            }
        }

        return null;
    }

    private void initializeViews(){
        setUpList();
        retrieveNewData();
    }
    
    /**
     * Same line scan as getFile, but it checks that the keys file exists first and returns only
     * whether a matching line was found.
     */
    private boolean keyExist(final String key) {
        boolean exist = false;
        String filePath = Const.MINI_COLORING_KEYS_FILE;

        if (FileUtils.isFileExists(filePath)) {
            List<String> lines = FileIOUtils.readFile2List(filePath, "\r\n");
            if (lines != null && !lines.isEmpty()) {
                for (String s : lines) {
                    if(s != null && !"".equals(s)) {
                        String[] data = s.split(";");
                        if (data[0].equals(key)) {
                            exist = true;
                            break;
                        }
                    }
                }
            }
        }

        return exist;
    }

    private void reloadCurrentVisibleItemData() {
        // Redraw view data.
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();

        // With no children, the last visible position is one less than the first, so an empty grid
        // skips the redraw.
        if (first <= last) {
            // This always evaluates to 0, the first child, so only the first visible item is
            // rebound through the adapter.
            int index = first - first;
            // Gets the item view need to be redraw.
            View view = gridView.getChildAt(index);
            // Redraw item view.
            gridView.getAdapter().getView(first, view, gridView);
        }
    }

    /**
     * Runs on a background executor; first is true for the background pass and false for the
     * thumbnail pass, and data is the file name inside the temp cache directory.
     */
    private void integrateNewContent (final String data, final boolean first){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File directory = new File(Const.MINI_COLORING_CONTENT_DIRECTORY);
                // Takes the text after the first dot, e.g. "cat.png" gives "png"; a name without a
                // dot throws here.
                String contentFormat = backgroundFileName.split("\\.")[1];
                String thumbnailFormat = iconFileName.split("\\.")[1];

                // The first number without a thumbnail: the thumbnail pass moves it in last, so both
                // passes of a download get the same number, and a number that a delete freed is
                // taken again without touching the other pictures' files.
                int count = 1;
                while (new File(directory, "downloaded_template" + count + "_thumb." + thumbnailFormat).exists()) {
                    count++;
                }

                String name = String.valueOf(count);
                String thumbName;

                String newName = "downloaded_template" + name + "." + contentFormat;
                // Both passes set this, so the thumbnail pass writes the same downloaded_templateN
                // background name that the background pass chose.
                backgroundFileName = newName;

                if(data != null) {
                    if(!first) {
                        thumbName = "downloaded_template" + name + "_thumb" + "." + thumbnailFormat;
                        iconFileName = thumbName;
                        // In the thumbnail pass the moved file gets the _thumb name instead of the
                        // background name.
                        newName = thumbName;

                        Log.i("integrate:", " NewName: " + thumbName);
                        Log.i("integrate:", " thumbName: " + iconFileName);

                        if (key != null) {
                            Log.i("integrate:", " saved: " + backgroundFileName + ";" + iconFileName);
                            // Stores the key with both new names, e.g. "abc" with
                            // "downloaded_template3.png;downloaded_template3_thumb.png", which
                            // getFile later splits back apart.
                            ToolsNewContent.addContentKey(key, Const.MINI_COLORING_KEYS_FILE, backgroundFileName + ";" + iconFileName);
                            key = null;
                        }
                    }
                    // Moves the file from the temp cache directory to its final name; the
                    // thumbnail is moved last, which fixes the number taken by the counting loop.
                    FileUtils.move(Const.MINI_COLORING_TEMP_CACHE_DIRECTORY + data, Const.MINI_COLORING_CONTENT_DIRECTORY + newName);
                    Log.d("talking_baby2", "New content added.");

                } else {
                    Log.e("talking_baby2", "Content is missing key data");
                }
            }
        });
    }

    /**
     * Recomputes each entry's downloaded flag from the keys file and refreshes the grid; called
     * after setUpList, after a delete and after each download finishes.
     */
    private void retrieveNewData() {

        final NewContentListAdapter adapter = (NewContentListAdapter) gridView.getAdapter();
        adapter.notifyDataSetInvalidated();

        for(NewContentData content : listNewContentData) {
            if (keyExist(content.getKey())) {
                content.setExists(true);
            } else {
                content.setExists(false);
            }
        }

        // Posted to the UI thread because this method is also reached from the Timer callback in
        // DownloadFile via runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        // Shows the empty-state text only when the adapter has no items, e.g. when the response
        // had no usable entries.
        if (gridView.getAdapter().getCount() == 0) {
            textViewEmpty.setVisibility(View.VISIBLE);
        } else {
            textViewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter and long-click handler only once, while the grid has no adapter; on every
     * call it schedules the loading dialog to close after 2 seconds.
     */
    private void setUpList() {

        if (gridView.getAdapter() == null) {
            for(NewContentData content : listNewContentData) {
                if (keyExist(content.getKey())) {
                    content.setExists(true);
                } else {
                    content.setExists(false);
                }
            }

            BaseAdapter adapter = new NewContentListAdapter(this, listNewContentData);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetInvalidated();

            // A long press on a downloaded entry asks for confirmation, then deletes both files
            // and the key line. Entries that are not downloaded only get the fade animation.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    NewContentData contentData = (NewContentData) gridView.getAdapter().getItem(position);

                    // Fade In
                    Animation anim = new AlphaAnimation(0.3f, 1.0f);
                    anim.setDuration(1000);
                    view.startAnimation(anim);

                    final String currentKey = contentData.getKey();
                    // Read before the dialog opens, so the names are those stored when the press
                    // happened.
                    final List<String> fileNames = getFile(currentKey);

                    if (contentData.isExists()) {
                        new AlertDialog.Builder(NewContentActivity.this)
                                .setTitle("Delete entry")
                                .setMessage("Are you sure you want to delete this entry?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A key with no keys-file line yields null here, and then
                                        // nothing is deleted.
                                        if (fileNames != null && !fileNames.isEmpty()) {
                                            // Delete files
                                            String pathname = Const.MINI_COLORING_CONTENT_DIRECTORY;
                                            FileUtils.delete(pathname + fileNames.get(0));
                                            FileUtils.delete(pathname + fileNames.get(1));

                                            ToolsNewContent.removeContentKey(currentKey, Const.MINI_COLORING_KEYS_FILE);
                                            retrieveNewData();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Takes the pressed button's parent row to find the grid position, then starts a background
     * download (first = true) and a thumbnail download (first = false).
     */
    public void downloadAction (View view){

        HashMap<String, String> fileData;
        boolean firstDownload;
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());

        // Get the parent view
        View parentRow = (View) view.getParent();
        // Get the position in the view
        int position = gridView.getPositionForView(parentRow);
        //Get the object from the adapter
        NewContentData contentData = ((NewContentListAdapter)gridView.getAdapter()).getItem(position);

        // Must be set before the tasks start, because the thumbnail pass of integrateNewContent
        // reads it to write the keys-file line.
        key = contentData.getKey();

        // Only the first content entry is downloaded
        for (Map.Entry<String, String> entry : contentData.getContent().entrySet()) {
            fileData = new HashMap<>();
            firstDownload = true;
            int lastIndex = entry.getValue().lastIndexOf('/');
            // The file name is the text after the last slash, e.g. ".../pics/cat.png" gives
            // "cat.png".
            backgroundFileName = entry.getValue().substring(lastIndex + 1);
            fileData.put(entry.getValue(), backgroundFileName);
            new DownloadFile(fileData, firstDownload, currentTimeMillis).execute();
            break;
        }

        fileData = new HashMap<>();
        firstDownload = false;
        int lastIndex = contentData.getThumbnail().lastIndexOf('/');
        // The thumbnail name is cut from its URL the same way as the background name.
        iconFileName = contentData.getThumbnail().substring(lastIndex + 1);
        fileData.put(contentData.getThumbnail(), iconFileName);
        new DownloadFile(fileData, firstDownload, currentTimeMillis).execute();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of taking the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_content);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog stops the pending request, then shows an interstitial and
        // finishes once the ad listener's action runs.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (call != null) {
                    call.cancel();
                }

                adsManager.showInterstitial(NewContentActivity.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        finish();
                    }
                });
            }
        });
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        // Hides dialog if it is still showing after 20 seconds
        Handler pdCanceller = new Handler();
        // Unlike the 2-second close in setUpList, this only fires if the dialog is still open,
        // such as when onFailure ran or the body was null.
        pdCanceller.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Chech if the dialog is still showing
                if (progressDialog.isShowing()) {
                    // Dismiss the dialog
                    progressDialog.dismiss();
                    // Show small message
                    Toast.makeText(NewContentActivity.this, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20 * 1000);

        listNewContentData = new ArrayList<>();

        // 1024 * 1024 = 1,048,576 bytes, the size limit of the OkHttp response cache in the cache
        // directory.
        int cacheSize = (int) (1024 * 1024);
        File cacheDir = new File (getCacheDir(), "responses");
        Cache cachedResponse = new Cache(cacheDir, cacheSize );

        // The interceptor rewrites cache headers so the cached JSON can be served while offline.
        OkHttpClient okhttpClient = new OkHttpClient.Builder()
                .cache(cachedResponse)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        JSONService jsonFeedService = retrofit.create(JSONService.class);

        call = jsonFeedService.getJson();
        call.enqueue(new Callback<List<NewContentData>>() {
            @Override
            public void onResponse(Call<List<NewContentData>> call, Response<List<NewContentData>> response) {
                List<NewContentData> downloadList = response.body();
                // A null body returns early, so no list is built and the loading dialog stays
                // until the 20-second handler closes it.
                if (downloadList == null) {
                    Log.d("talking_baby2", "Response without body, code: " + response.code());
                    return;
                }
                if (!downloadList.isEmpty()) {
                    Log.d("talking_baby2", "Response from url: " + downloadList.get(0).toString());
                }

                for (int i = 0; i < downloadList.size(); i++) {
                    NewContentData data = downloadList.get(i);

                    // So as not to download empty data objects
                    if (!data.getKey().isEmpty() && !data.getContent().isEmpty() && !data.getThumbnail().isEmpty()) {
                        listNewContentData.add(data);
                    }
                }

                // Sort list, newest first
                Collections.sort(listNewContentData, new Comparator<NewContentData>() {
                    @Override
                    public int compare(NewContentData d1, NewContentData d2) {
                        // Compares d2 to d1 for descending order, e.g. timestamps 5 and 9 put the
                        // entry with 9 first.
                        return Long.valueOf(d2.getTimestamp()).compareTo(d1.getTimestamp());
                    }
                });

                initializeViews();
            }

            @Override
            public void onFailure(Call<List<NewContentData>> call, Throwable t) {
                Log.d("talking_baby2", "Response failure: ", t);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Android O (API 26) the screen is locked to portrait on each resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        reloadCurrentVisibleItemData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Downloads each URL in dataToDownload to the temp cache directory under its mapped name,
     * shows a horizontal progress dialog, and refreshes the list 300 ms after finishing.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialogDownloader;
        private HashMap<String,String> dataToDownload;
        private boolean first;
        private String number;
        public DownloadFile(HashMap<String, String> dataToDownload, boolean first, String milliseconds) {
            this.dataToDownload = dataToDownload;
            this.first = first;
            this.number = milliseconds;
        }

        /**
         * Closing errors are logged and swallowed, so the finally block can close both streams.
         */
        private void close(Closeable closeable) {
            if (closeable == null) return;
            try {
                closeable.close();
            } catch (IOException ex) {
                Log.e("talking_baby2", "", ex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialogDownloader = new ProgressDialog( NewContentActivity.this);
            progressDialogDownloader.setMessage("Downloading..");
            progressDialogDownloader.setIndeterminate(false);
            progressDialogDownloader.setMax(100);
            progressDialogDownloader.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL);
            progressDialogDownloader.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            for (Map.Entry<String, String> entry : dataToDownload.entrySet()) {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    // Spaces in the URL are replaced with %20 before the connection is opened.
                    URL url = new URL(entry.getKey().replace(" ", "%20"));
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // This is -1 when the server sends no length.
                    int lenghtOfFile = connection.getContentLength();
                    input = new BufferedInputStream(url.openStream());
                    FileUtils.createOrExistsDir(Const.MINI_COLORING_TEMP_CACHE_DIRECTORY);

                    output = new FileOutputStream(Const.MINI_COLORING_TEMP_CACHE_DIRECTORY + entry.getValue());
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent done, e.g. 512 of 2048 bytes gives 25.
                        publishProgress((int)((total*100)/lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();

                    // Runs only after a complete write; a failed download leaves its file in the
                    // temp cache and never moves it.
                    integrateNewContent(entry.getValue(), first);

                } catch (Exception e) {
                    Log.e("talking_baby2", "", e);
                    e.printStackTrace();
                    if (first) {
                        // Without the background, the thumbnail pass must not write the key line.
                        key = null;
                    }
                } finally {
                    close(output);
                    close(input);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialogDownloader.dismiss();

            // Waits 300 ms, then refreshes on the UI thread, giving integrateNewContent time to
            // write the files and key line before the flags are recomputed.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retrieveNewData();
                        }
                    });
                }
            },300);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialogDownloader.setProgress(values[0]);
        }
    }


    /**
     * Rewrites cache headers based on ToolsNewContent.isInternetAvailable. Offline requests may
     * use cached responses, and online responses are marked cacheable.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            boolean online = ToolsNewContent.isInternetAvailable(NewContentActivity.this);
            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            if (!online) {
                // only-if-cached makes OkHttp answer from the cache alone; with nothing cached the
                // call gets an error response.
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            okhttp3.Response originalResponse = chain.proceed(request);

            if (online) {
                int maxAge = 60; // read from cache for 1 minute
                // Overwrites the server's Cache-Control so OkHttp stores the response and reuses
                // it for 60 seconds.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    };
}
