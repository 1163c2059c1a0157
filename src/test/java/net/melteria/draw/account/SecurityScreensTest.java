package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import net.melteria.draw.R;
import net.melteria.draw.activities.DeviceManagerActivity;
import net.melteria.draw.activities.SecurityActivity;
import net.melteria.draw.adapters.DeviceAdapter;
import net.melteria.draw.net.bean.DevicesBean;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.FaceIdApi;
import app.database.ApiClient;
import app.state.AppState;
import okhttp3.Request;

/**
 * The security screen shows the phone the account is bound to (from the server) and opens the
 * phone binding and password change (through the verification tip), device management and the
 * real-name check; each of them starts and stays open. Device management lists the devices signed
 * in and removes another one. The real-name check sends the name and ID number in the body, not the URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        signInAs("13700000071");
    }

    @Test
    public void securityShowsThePhoneAndOpensItsScreens() throws Exception {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        TextView phone = security.findViewById(R.id.tv_bind_phone_result);
        long end = System.currentTimeMillis() + 10000;
        while (!"13700000071".contentEquals(phone.getText()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("13700000071", phone.getText().toString());
        int[] rows = {R.id.rl_bind_phone, R.id.rl_modify_password, R.id.rl_device_m, R.id.rl_faceverify};
        String[] screens = {"VerifyTipActivity", "VerifyTipActivity", "DeviceManagerActivity", "FaceVerifyActivity"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(security, rows[i]).getClass().getSimpleName());
        }
    }

    @Test
    public void deviceManagerRemovesTheOtherSignedInDevice() throws Exception {
        assertNotNull(signIn(1, "13700000071", requestCode("13700000071"), "old-tablet"));
        AppState.shareText = "test-device"; // this device's id, as the app loads it at start
        DeviceManagerActivity screen = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recylerview);
        untilRows(list, 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View delete = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.btn_del);
            delete = button.getVisibility() == View.VISIBLE ? button : delete;
        }
        assertEquals("old-tablet", ((DevicesBean.DataBean) delete.getTag()).getDeviceId());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilRows(list, 1);
        assertEquals("test-device", ((DeviceAdapter) list.getAdapter()).getItems().get(0).getDeviceId());
        AppState.shareText = "";
    }

    @Test
    public void realNameCheckKeepsNameAndIdOutOfTheUrl() {
        Request request = ApiClient.getInstance().create(FaceIdApi.class)
                .getFaceId(AppState.currentUser.getId(), "Li Lei", "110101199003074514", 1).request();
        assertNull(request.url().queryParameter("name"));
        assertNull(request.url().queryParameter("idNo"));
    }
}
