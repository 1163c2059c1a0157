/*
 * Checks that the cloud desk screen lists a folder and its file on its picture and draft tabs. A
 * private ApiServer is started once for the class and stopped after it. The test points ApiConfig
 * at it and signs a user in as AppState.currentUser. Before the screen opens, store creates a
 * folder for each category through NetPresenter and uploads one file into it through CloudApi.
 * Each tab is then selected, and assertListed waits for that tab's fragment list to fill before
 * reading its first folder.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.MyCloudDeskActivity;
import net.melteria.draw.adapters.CloudItemAdapter;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.cloud.CreateFolderResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.cloud.CreateFolderParam;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import app.api.CloudApi;
import app.config.ApiConfig;
import app.database.ApiClient;
import app.state.AppState;

/** The cloud desk's picture and draft tabs list the folders and files the signed-in user keeps there. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeskTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void thePictureAndDraftTabsListTheStoredFiles() throws Exception {
        // The base URL must point at this server before the sign-in, the uploads and the screen,
        // since every call goes to whatever ApiConfig holds.
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
        AppState.currentUser = SignedInUsers.signIn(server, "13900004201");
        store(MyCloudDeskActivity.CATE_PICTURE, "pictures", "sky.png");
        store(MyCloudDeskActivity.CATE_DRAFT, "drafts", "sea");

        MyCloudDeskActivity desk = Robolectric.buildActivity(MyCloudDeskActivity.class).setup().get();
        // Finds the TabLayout as the first child of the content view's first child, so a change to
        // the screen's layout nesting breaks this lookup.
        TabLayout tabs = (TabLayout) ((ViewGroup) ((ViewGroup) desk.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Tab 1 is taken as the picture tab and tab 2 as the draft tab, matching the categories
        // stored above.
        tabs.getTabAt(1).select();
        assertListed(desk, "pictures", "sky.png");
        tabs.getTabAt(2).select();
        assertListed(desk, "drafts", "sea");
    }

    /** A folder of the cate made through the app's call, with one file uploaded into it. */
    private static void store(int cate, String folder, String file) throws Exception {
        // A one-element array lets the anonymous callback hand the new folder id back to this
        // method. onFail leaves it null, so a failed create shows up only as await never seeing an
        // id.
        Integer[] id = new Integer[1];
        new NetPresenter(new ResultCallback<ResultBase>() {
            @Override
            public void onSuccess(IParam param, ResultBase result) {
                id[0] = ((CreateFolderResult) result).getData();
            }

            @Override
            public void onFail(IParam param, ApiException exception) {
            }
        }).get(new CreateFolderParam(cate, folder));
        SignedInUsers.await(() -> id[0] != null);
        // The upload uses the folder id from the create and runs synchronously with execute, so
        // the file exists before the desk is opened.
        ApiClient.getInstance().create(CloudApi.class).uploadFile(AppState.currentUser.getId(), cate, id[0], "md5-" + file,
                file, 10, "http://127.0.0.1/f/" + file, "", 0, 0, "").execute();
    }

    private static void assertListed(MyCloudDeskActivity desk, String folder, String file) throws Exception {
        // Pending fragment transactions are run first, so getFragments().get(0) sees the fragment
        // of the tab just selected.
        desk.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = desk.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // The adapter may be set only after the server answers, so the wait covers both a missing
        // adapter and an empty one before the first item is read.
        SignedInUsers.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        CloudFolderModel listed = (CloudFolderModel) ((CloudItemAdapter) list.getAdapter()).getItemAt(0);
        assertEquals(folder, listed.getName());
        assertEquals(file, listed.getFiles().get(0).getFileName());
    }
}
