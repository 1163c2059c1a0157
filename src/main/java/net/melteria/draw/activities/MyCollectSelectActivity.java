package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.melteria.draw.R;
import net.melteria.draw.fragments.MyCollectSelectFragment;

/**
 * Picks collected works to add to a collection folder (the folder screen's "add works"); the
 * fragment sets RESULT_OK and closes the screen once the works are in the folder.
 */
public class MyCollectSelectActivity extends BaseActivity {

    private static final String EXTRA_FOLDER_ID = "folderId";

    public static void launchForResult(Activity activity, int folderId, int requestCode) {
        Intent intent = new Intent(activity, MyCollectSelectActivity.class);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_my_collect_select);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // -1 when the extra is missing.
            int folderId = getIntent().getIntExtra(EXTRA_FOLDER_ID, -1);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentRoot, MyCollectSelectFragment.newInstance(folderId))
                    .commit();
        }
    }

    @Override
    protected void bindListener() {
    }
}
