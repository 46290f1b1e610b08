package mobi.velvario.activity_helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.adapters.ProfileAdapter;
import mobi.velvario.info.ImageInfo;

/**
 * Grid screen for picking an avatar from the images under assets/avatars; the pick is returned to
 * the caller as a result, not stored here.
 */
public class AvatarActivity extends AppCompatActivity {

    private GridView gridView;
    private ProfileAdapter gridAdapter;
    String[] list;
    private Tracker mTracker;

    /**
     * Populates the activity with grid layout with a list of all avatars (images)
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.activity_avatar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.avatar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Choose your avatar");

        /**
         * Call method to list all images in assets>avatars
         */
        listAssetFiles("avatars");
        // getData() reads list, so listAssetFiles() has to run before the adapter is built.
        gridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new ProfileAdapter(this, R.layout.grid_item_layout, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent intent = new Intent();
                // The result is the grid position, which is the index in the order
                // getAssets().list() returned, not a file name.
                intent.putExtra("avatarId", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("AvatarActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Populates list with all images
     *
     * @return The list of all images in assets>avatars
     */
    private ArrayList<ImageInfo> getData() {
        final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            // Labels count from zero, e.g. the third file gets "Image#2".
            imageInfos.add(new ImageInfo(list[i], "Image#" + i));
        }
        return imageInfos;
    }

    /**
     * Call to get the list of all images in assets>avatars
     *
     * @param path The path to go to e.g "images"
     * @return true is successful else false
     */
    private boolean listAssetFiles(String path) {
        boolean success = false;
        try {
            // On IOException list keeps its earlier value and the method returns false.
            list = getAssets().list(path);
            success = true;
        } catch (IOException e) {
            // asset path could not be listed
        }
        return success;
    }

    // Back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the toolbar's up arrow reach
        // onOptionsItemSelected.
        return true;
    }
}
