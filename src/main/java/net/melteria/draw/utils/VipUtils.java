package net.melteria.draw.utils;

import app.state.AppSession;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.common.DensityUtil;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.model.LoginUser;

import app.api.UserApi;
import app.database.ApiClient;
import http.ApiCall;
import http.ApiCallback;
import retrofit2.Response;
import net.melteria.draw.R;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.dialog.CommonDialog;

public class VipUtils {
    private static Drawable goldDrawable;
    private static Drawable yearDrawable;

    public static void showVipDialog(Activity activity, int payType, View.OnClickListener listener) {
        new CommonDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(R.string.hint)
                .setMessage(R.string.memeber_func_hint)
                .setThemeSureColor(false)
                .setCancelButton(R.string.cancel,null)
                .setSureButton(R.string.open_up_membership, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        VipCenterActivity.launch(activity,payType);
                        if(listener != null)
                            listener.onClick(null);
                    }
                })
                .create()
                .show();
    }
    //true允许使用
    //false不允许使用
    public static boolean checkVipAccess(Activity activity,int vipId){
        if(vipId >= 1) {
            return true;
        }
        VipUtils.showVipPrompt(activity,15);
        return false;
    }

    public static int getVipDiscount(){
        if(AppSession.AppState.currentUser.getVipId() >= 3){
            return 10;
        }
        else if(AppSession.AppState.currentUser.getVipId() >= 1){
            return 5;
        }
        return 1;
    }

    public static Drawable getVipIcon(int vipId){
        if(vipId >= 1){
            if(vipId >= 3){
                return yearDrawable;
            }
            else{
                return goldDrawable;
            }
        }
        else{
            return null;
        }
    }

    public static void loadVipIcons(Context context){
        goldDrawable = context.getResources().getDrawable(R.drawable.vip_gold);
        yearDrawable = context.getResources().getDrawable(R.drawable.vip_year);
        int goldWidth = goldDrawable.getIntrinsicWidth();
        int goldHeight = goldDrawable.getIntrinsicHeight();
        int yearWidth = yearDrawable.getIntrinsicWidth();
        int yearHeight = yearDrawable.getIntrinsicHeight();

        int height = DeviceUtils.dpToPx(16);

        goldDrawable.setBounds(0,0,(int)(goldWidth * 1.0f / goldHeight * height),height);
        yearDrawable.setBounds(0,0,(int)(yearWidth * 1.0f / yearHeight * height),height);
    }

    public static void setVipIcon(ImageView imageView, int vipId){
        if(imageView == null)
            return;
        if(vipId >= 1){

            Drawable drawable = getVipIcon(vipId);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(drawable);
        }
        else{
            imageView.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
        }
    }

    //在文字右侧显示图标
    public static void setVipIconOnText(TextView textView,int vipId){
        if(textView == null)
            return;

        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(DensityUtil.dp2px(DrawApplication.getInstance(),3));
        textView.setCompoundDrawables(null,null,getVipIcon(vipId),null);
    }

    /** Asks the server for the signed-in user's membership and keeps what it says. */
    public static void checkVip(Context context) {
        final LoginUser user = AppSession.AppState.currentUser;
        if (user == null || !user.hasLogin()) {
            return;
        }
        ApiClient.create(UserApi.class, ApiClient.getClient(10)).getPersonBasic(user.getId(), user.getId(), 0)
                .enqueue(new ApiCallback<LoginUser>() {
                    @Override
                    public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {
                        LoginUser fresh = response.body();
                        if (fresh != null && fresh.getId() == user.getId()) {
                            user.setVipId(fresh.getVipId());
                            user.setVipExpireTime(fresh.getVipExpireTime());
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<LoginUser> call, Throwable t) {
                    }
                });
    }

    public static boolean isVip(){
        return AppSession.AppState.currentUser.getVipId() > 0;
    }

    public static void showVipPrompt(Activity activity,int payType){
        showVipDialog(activity,payType,null);
    }
}
