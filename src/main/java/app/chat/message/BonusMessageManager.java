package app.chat.message;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import app.database.ApiClient;
import http.ApiCall;
import http.ApiCallback;
import app.state.AppSession;
import net.melteria.draw.activities.BonusDetailActivity;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.BonusMessage;
import net.melteria.draw.net.BonusApi;
import net.melteria.draw.net.bean.BonusExtra;
import net.melteria.draw.net.bean.BonusStatusBean;
import net.melteria.draw.net.bean.BonusStatusList;
import net.melteria.draw.view.BonusDetailDialog;

import retrofit2.Response;

public class BonusMessageManager {
    private List<BaseChatMessage> messages;
    private List<Integer> bonusIds = new ArrayList<>();

    private Context context;



    public BonusMessageManager(Context context) {
        this.context = context;
    }

    private void openBonusDetail(BonusExtra extra) {
        Intent intent = new Intent(context, BonusDetailActivity.class);
        intent.putExtra(StringCipher.decrypt(""), extra);
        context.startActivity(intent);
    }

    private void applyBonusStatus(List<BonusStatusBean> list){
        if (list == null) return;
        for (BaseChatMessage message : this.messages) {
            if (message instanceof BonusMessage) {
                BonusExtra extra = ((BonusMessage) message).getBonusExtra();

                if (extra==null || !BonusExtra.isBonusMsg(extra.msgType)) {
                    continue;
                }
                for (BonusStatusBean statusBean : list) {
                    if (extra.bonusId == statusBean.getId()) {
                        extra.bonusStatus = statusBean.getStatus();
                    }
                }
            }
        }
    }

    public void loadBonusStatus(List<BaseChatMessage>messages, @NonNull SuccessCallback callback) {

        this.messages = messages;
        bonusIds.clear();
        for (BaseChatMessage message : messages) {
            if (message instanceof BonusMessage) {
                BonusMessage bonusMessage = (BonusMessage) message;
                if (bonusMessage.getBonusExtra() != null && BonusExtra.isBonusMsg(bonusMessage.getBonusExtra().msgType)) {
                    bonusIds.add(bonusMessage.getBonusExtra().bonusId);
                }
            }
        }

        if (!bonusIds.isEmpty()) {
            fetchBonusStatus(callback);
        }
    }


    public void fetchBonusStatus(@NonNull SuccessCallback callback) {
        ApiClient.getInstance().create(BonusApi.class)
                .searchBonusStatus(AppSession.currentUser.getId(), bonusIds)
                .enqueue(new ApiCallback<BonusStatusList>() {
                    @Override
                    public void onResponse(@NonNull ApiCall<BonusStatusList> call, @NonNull Response<BonusStatusList> response) {
                        BonusStatusList resp = response.body();
                        if (resp != null) {
                            applyBonusStatus(resp.getData());
                            callback.onSuccess();
                        }

                    }

                    @Override
                    public void onFailure(@NonNull ApiCall<BonusStatusList> call, Throwable t) {

                    }
                });


    }

    public void markBonusClaimed(@NonNull List<BaseChatMessage> messages, int bonusId) {

        for (BaseChatMessage message : messages) {
            if (message instanceof BonusMessage) {
                BonusMessage bonusMessage = (BonusMessage) message;
                BonusExtra extra = bonusMessage.getBonusExtra();
                if (extra != null && extra.bonusId == bonusId) {
                    extra.bonusStatus = 2;
                    break;
                }
            }
        }

    }


    public void onBonusClicked(BonusMessage bonusMessage){
        BonusExtra extra = bonusMessage.getBonusExtra();
        if (extra != null ) {
            if (bonusMessage.isSelf()) {
                openBonusDetail(extra);
            } else {
                if (1==bonusMessage.getBonusExtra().bonusStatus ){
                    BonusDetailDialog dialog = new BonusDetailDialog(context, extra);
                    dialog.show();
                } else {
                    openBonusDetail(extra);
                }
            }
        }
    }


    public interface SuccessCallback {
        void onSuccess();
    }
}
