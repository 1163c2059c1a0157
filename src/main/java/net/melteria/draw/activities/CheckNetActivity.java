package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.net.CheckNetModel;
import net.melteria.draw.model.net.DnsResultModel;
import net.melteria.draw.model.net.HttpResultModel;
import net.melteria.draw.model.net.PingResultModel;
import net.melteria.draw.model.net.UploadModel;
import net.melteria.draw.model.net.UploadModelItem;
import net.melteria.draw.model.net.UploadResult;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.NetworkChecker;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;
import app.state.AppState;
import app.database.ApiClient;
import app.callback.HttpResultsListener;
import app.callback.DnsResultsListener;
import app.callback.PingResultsListener;
import app.api.LogUploadApi;
import http.ApiCall;
import http.ApiCallback;
import theme.DrawableFactory;
import theme.ThemeUtils;

import retrofit2.Response;

public class CheckNetActivity extends BaseActivity implements OnClickListener {

  private TopBar topBar;
  private RecyclerView recyclerView;
  private CheckNetAdapter adapter;
  private TextView descView;
  private TextView checkBtn;
  private TextView userIdView;
  private TextView checkingTipsView;
  private TextView reportIdView;
  private View resultBg;
  private TextView resultDescView;

  private boolean checking; //是否正在检测
  private boolean finished; //是否检测结束
  private boolean hasError; //是否有错误

  private int checkingColor;
  private int timeTextColor;

  private ArrayList<CheckNetModel> checkItems = new ArrayList<>();
  private int currentIndex = -1;
  private ArrayList<PingResultModel> pingResults;
  private ArrayList<HttpResultModel> httpResults;
  private ArrayList<DnsResultModel> dnsResults;

  private UploadModel uploadModel;
  private String reportFilePath;

  private String getReportFilePath() {
    if (reportFilePath == null) {
      String dir = FileHelper.getStorageDir(false)
          + File.separator
          + StringCipher.decrypt("");
      FileHelper.createDir(dir);
      reportFilePath = dir + File.separator + StringCipher.decrypt("") + AppState.currentUser.getId();
    }
    return reportFilePath;
  }

  private void buildUploadModel() {
    uploadModel = new UploadModel();
    uploadModel.setUploadModelItems(new ArrayList<>());
    ArrayList<UploadModelItem> uploadModelItems = uploadModel.getUploadModelItems();
    ArrayList<String> domains = checkItems.get(0).getDomainList();//三个item都是同样的domainList
    for (int i = 0; i < domains.size(); i++) {
      String domain = domains.get(i);
      UploadModelItem modelItem = new UploadModelItem();
      modelItem.setUserId(AppState.currentUser.getId());
      modelItem.setDomain(domain);
      uploadModelItems.add(modelItem);

      long totalCostTime = 0;

      //ping
      UploadModelItem.PingRst pingRst = new UploadModelItem.PingRst();
      modelItem.setPingRst(pingRst);
      for (int j = 0; j < pingResults.size(); j++) {
        PingResultModel pingResult = pingResults.get(j);
        if (!domain.equals(pingResult.getDomain())) {
          continue;
        }
        pingRst.setCost(pingResult.getCost());
        pingRst.setLoss(pingResult.getLoss());
        pingRst.setCount(pingResult.getCount());
        pingRst.setExtInfo(pingResult.getErrorMsg());
        totalCostTime += pingResult.getCostTime();
        break;
      }

      //http
      UploadModelItem.HttpRst httpRst = new UploadModelItem.HttpRst();
      modelItem.setHttpRst(httpRst);
      for (int j = 0; j < httpResults.size(); j++) {
        HttpResultModel httpResult = httpResults.get(j);
        if (!domain.equals(httpResult.getDomain())) {
          continue;
        }
        httpRst.setCost(httpResult.getCost());
        httpRst.setErrMsg(httpResult.getErrMsg());
        httpRst.setCount(httpResult.getCount());
        httpRst.setInterval(httpResult.getInterval());
        httpRst.setResolveIp(httpResult.getResolveIp());
        if (httpResult.getCost() != null) {
          for (Integer cost : httpResult.getCost()) {
            totalCostTime += cost;
          }
        }
        //求总的花费时间
        break;
      }

      //dns
      UploadModelItem.DNSRst dnsRst = new UploadModelItem.DNSRst();
      modelItem.setDnsRst(dnsRst);
      for (int j = 0; j < dnsResults.size(); j++) {
        DnsResultModel dnsResult = dnsResults.get(j);
        if (!domain.equals(dnsResult.getDomain())) {
          continue;
        }
        dnsRst.setCost(dnsResult.getCostTime());
        dnsRst.setRecords(dnsResult.getRecords());
        totalCostTime += dnsResult.getCostTime();
        if (dnsResult.getErrMsgs() != null) {
          StringBuilder stringBuilder = new StringBuilder();
          for (String errMsg : dnsResult.getErrMsgs()) {
            if (!TextUtils.isEmpty(errMsg)) {
              stringBuilder.append(errMsg);
              stringBuilder.append(StringCipher.decrypt(""));
            }
          }
          if (stringBuilder.length() > 0) {
            String extInfo = stringBuilder.substring(0, stringBuilder.length() - 1);
            dnsRst.setExtInfo(extInfo);
          }
        }
        break;
      }
      modelItem.setCostTime(totalCostTime);
    }
    finished = true;
    checking = false;
    checkBtn.setText(ResourceHelper.getString(R.string.check_report_share));
    checkBtn.setEnabled(true);
    checkBtn.setBackground(DrawableFactory.solidRoundDrawable(
            ScreenUtils.dpToPx(8.0F), ThemeHelper.getAccentColor(this)));
    resultDescView.setText(ResourceHelper.getString(hasError ? R.string.check_net_finish_error
        : R.string.check_net_finish_success));
    descView.setVisibility(View.GONE);
    checkingTipsView.setVisibility(View.GONE);
    resultBg.setVisibility(View.VISIBLE);
    uploadReport();
  }

  Runnable httpRunnable = new Runnable() {
    @Override
    public void run() {
      final CheckNetModel checkItem = checkItems.get(currentIndex);
      NetworkChecker.checkHttp(checkItem, new Handler(), new HttpResultsListener() {
        @Override
        public void onHttpResults(ArrayList<HttpResultModel> httpResultModels) {
          httpResults = httpResultModels;
          ArrayList<String> errMsgs = new ArrayList<>();
          for (int i = 0; i < httpResults.size(); i++) {
            ArrayList<String> errMsg = httpResults.get(i).getErrMsg();
            if (errMsg != null) {
              errMsgs.addAll(errMsg);
            }
          }
          Set<String> set = new HashSet<>(errMsgs);
          String errMsg = null;
          if (set.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String msg : set) {
              if (!TextUtils.isEmpty(msg)) {
                stringBuilder.append(msg);
                stringBuilder.append(StringCipher.decrypt(""));
              }
            }
            errMsg = stringBuilder.toString();
            if (errMsg.length() > 0) {
              errMsg = errMsg.substring(0, stringBuilder.length() - 1);
            }
          }
          if (errMsg == null || errMsg.length() <= 0) {
            checkItem.setStatus(2);
          } else {
            checkItem.setErrMsg(errMsg);
            checkItem.setStatus(3);
            hasError = true;
          }
          advanceCheckItem();
          finishRunnable.run();
        }
      });
    }
  };

  Runnable pingRunnable = new Runnable() {
    @Override
    public void run() {
      final CheckNetModel checkItem = checkItems.get(currentIndex);
      NetworkChecker.checkPing(checkItem, new PingResultsListener() {
        @Override
        public void onPingResults(ArrayList<PingResultModel> pingResultModels) {
          if (pingResults == null) {
            pingResults = new ArrayList<>();
          }
          pingResults.clear();
          pingResults.addAll(pingResultModels);
          ArrayList<String> pingErrors = new ArrayList<>();
          for (int i = 0; i < pingResults.size(); i++) {
            if (pingResults.get(i).getErrorMsg() != null) {
              pingErrors.add(pingResults.get(i).getErrorMsg());
            }
          }
          Set<String> pingSet = new HashSet<>(pingErrors);
          if (pingSet.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String error : pingSet) {
              if (!TextUtils.isEmpty(error)) {
                stringBuilder.append(error);
                stringBuilder.append(StringCipher.decrypt(""));
              }
            }
            String pingError = stringBuilder.toString();
            if (pingError.length() > 0) {
              pingError = pingError.substring(0, stringBuilder.length() - 1);
            }
            checkItem.setErrMsg(pingError);
            checkItem.setStatus(3);
            hasError = true;
          } else {
            checkItem.setStatus(2);
          }
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              advanceCheckItem();
              httpRunnable.run();
            }
          });
        }
      });
    }
  };


  Runnable dnsRunnable = new Runnable() {
    @Override
    public void run() {
      final CheckNetModel checkNetModel = checkItems.get(currentIndex);
      NetworkChecker.checkDns(checkNetModel, new DnsResultsListener() {
        @Override
        public void onDnsResults(final ArrayList<DnsResultModel> dnsResultModels) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dnsResults = dnsResultModels;
              ArrayList<String> dnsErrors = new ArrayList<>();
              for (int i = 0; i < dnsResults.size(); i++) {
                ArrayList<String> errMsgs = dnsResults.get(i).getErrMsgs();
                if (errMsgs != null) {
                  dnsErrors.addAll(errMsgs);
                }
              }
              Set<String> dnsSet = new HashSet<>(dnsErrors);
              String dnsError = null;
              if (dnsSet.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String error : dnsSet) {
                  if (!TextUtils.isEmpty(error)) {
                    stringBuilder.append(error);
                    stringBuilder.append(StringCipher.decrypt(""));
                  }
                }
                dnsError = stringBuilder.toString();
                if (dnsError.length() > 0) {
                  dnsError = dnsError.substring(0, stringBuilder.length() - 1);
                }
              }
              if (dnsError == null || dnsError.length() <= 0) {
                checkNetModel.setStatus(2);
              } else {
                checkNetModel.setErrMsg(dnsError);
                checkNetModel.setStatus(3);
                hasError = true;
              }
              advanceCheckItem();
              pingRunnable.run();
            }
          });
        }
      });
    }
  };

  Runnable finishRunnable = new Runnable() {
    @Override
    public void run() {
      buildUploadModel();
    }
  };

  public static void start(Context context) {
    Intent starter = new Intent(context, CheckNetActivity.class);
    context.startActivity(starter);
  }

  private void advanceCheckItem() {
    currentIndex++;
    if (currentIndex < checkItems.size()) {
      checkItems.get(currentIndex).setStatus(1);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void setActiContentView() {
    setContentView(R.layout.activity_check_net);
  }

  @Override
  protected void bindListener() {
    checkBtn.setOnClickListener(this);
    topBar.setNavigationClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmExit();
      }
    });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    timeTextColor = ThemeUtils.resolveContextAttr(this, R.attr.time_text_color).data;
    checkingColor = ThemeHelper.getAccentColor(this);

    ArrayList<String> domains = new ArrayList<>();
    domains.add(StringCipher.decrypt(""));
    domains.add(StringCipher.decrypt(""));
    domains.add(StringCipher.decrypt(""));
    domains.add(StringCipher.decrypt(""));
    domains.add(StringCipher.decrypt(""));

    checkItems.add(new CheckNetModel(ResourceHelper.getString(R.string.check_net_item_one), domains, 10));
    checkItems.add(new CheckNetModel(ResourceHelper.getString(R.string.check_net_item_two), domains, 5));
    checkItems.add(new CheckNetModel(ResourceHelper.getString(R.string.check_net_item_three), domains, 10).setInterval(1000));

    userIdView.setText(StringCipher.decrypt("") + AppState.currentUser.getId());

    checkBtn.setEnabled(true);
    checkBtn.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils
        .dpToPx(8.0F), ThemeHelper.getAccentColor(this)));

    adapter = new CheckNetAdapter();
    recyclerView.setAdapter(adapter);

  }

  @Override
  protected void initView() {
    topBar = (TopBar) findViewById(R.id.topBar);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    descView = (TextView) findViewById(R.id.tv_desc);
    checkBtn = (TextView) findViewById(R.id.tv_check_btn);
    checkingTipsView = (TextView) findViewById(R.id.tv_checking_tips);
    userIdView = (TextView) findViewById(R.id.tv_user_id);
    reportIdView = (TextView) findViewById(R.id.tv_report_id);
    resultBg = findViewById(R.id.bg_check_result);
    resultDescView = (TextView) findViewById(R.id.tv_check_result_desc);
  }

  private void shareReport(File file) {
    Intent intent = new Intent(StringCipher.decrypt(""));
    intent.setType(StringCipher.decrypt(""));
    Uri uri = FileProvider.getUriForFile(this, getPackageName()
        + StringCipher.decrypt(""), file);
    intent.putExtra(StringCipher.decrypt(""), uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(intent, StringCipher.decrypt("")));
  }

  private void uploadReport() {
    String reportPath = getReportFilePath();
    File file = new File(reportPath);
    if (file.exists()) {
      file.delete();
    }
    JsonUtils.writeJson(reportPath, uploadModel);
    LogUploadApi logHttpApi = ApiClient.getInstance().create(LogUploadApi.class);
    logHttpApi.uploadNetworkLog(uploadModel.getUploadModelItems()).enqueue(new ApiCallback<UploadResult>() {
      @Override
      public void onResponse(ApiCall<UploadResult> call, Response<UploadResult> response) {
        UploadResult body = response.body();
        if (body == null) {
          return;
        }
        if (body.getStatus() != 1 || body.getData() == null) {
          return;
        }
        reportIdView.setText(String.format(
          ResourceHelper.getString(R.string.check_report_id), String.valueOf(body.getData().getRequestId())
        ));
        reportIdView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onFailure(ApiCall<UploadResult> call, Throwable t) {
      }
    });
  }

  class CheckNetAdapter extends RecyclerView.Adapter<CheckNetAdapter.CheckNetViewHolder> {

    @NonNull
    @Override
    public CheckNetAdapter.CheckNetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(mActivity).inflate(R.layout.item_check_net, parent, false);
      return new CheckNetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckNetAdapter.CheckNetViewHolder holder, int position) {
      CheckNetModel checkNetModel = checkItems.get(position);
      holder.titleView.setText(checkNetModel.getTitle());

      holder.statusImage.setVisibility(View.GONE);
      holder.statusText.setVisibility(View.GONE);
      holder.resultText.setVisibility(View.INVISIBLE);

      if (checkNetModel.getStatus() == 0) {
        holder.statusText.setText(ResourceHelper.getString(R.string.check_under_detection));
        holder.statusText.setTextColor(timeTextColor);
        holder.statusText.setVisibility(View.VISIBLE);
      } else if (checkNetModel.getStatus() == 1) {
        holder.statusText.setText(ResourceHelper.getString(R.string.check_neting));
        holder.statusText.setTextColor(checkingColor);
        holder.statusText.setVisibility(View.VISIBLE);
      } else if (checkNetModel.getStatus() == 2) {
        Drawable img = getResources().getDrawable(R.mipmap.check_net_normal);
        holder.statusImage.setImageDrawable(img);
        holder.resultText.setText(StringCipher.decrypt(""));
        holder.statusImage.setVisibility(View.VISIBLE);
        holder.resultText.setVisibility(View.VISIBLE);
      } else if (checkNetModel.getStatus() == 3) {
        Drawable img = getResources().getDrawable(R.mipmap.check_net_fail);
        holder.statusImage.setImageDrawable(img);
        holder.resultText.setText(checkNetModel.getErrMsg());
        holder.statusImage.setVisibility(View.VISIBLE);
        holder.resultText.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public int getItemCount() {
      return checkItems.size();
    }


    class CheckNetViewHolder extends RecyclerView.ViewHolder {

      private TextView titleView;
      private ImageView statusImage;
      private TextView statusText;
      private TextView resultText;
      private int textWidth;

      public CheckNetViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        statusImage = itemView.findViewById(R.id.iv_status);
        statusText = itemView.findViewById(R.id.tv_status);
        resultText = itemView.findViewById(R.id.tv_check_result);
        textWidth = (int) titleView.getPaint().measureText(StringCipher.decrypt(""));
        resultText.setPadding(textWidth, 0, 0, 0);
      }
    }
  }

  private void startCheck() {
    advanceCheckItem();
    dnsRunnable.run();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.tv_check_btn) {
        if (finished) {
            String reportPath = getReportFilePath();
            File file = new File(reportPath);
            if (file.exists()) {
              shareReport(file);
            } else {
              ToastHelper.showToast(R.string.check_report_file_not_found);
            }
          } else {
            if (checking) {
              return;
            }
            checking = true;
            checkBtn.setEnabled(false);
            checkBtn.setText(ResourceHelper.getString(R.string.check_neting));
          int color = 0x66000000 | (ThemeHelper.getAccentColor(this) & 0x00FFFFFF);
          checkBtn.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8.0F), color));
        checkingTipsView.setVisibility(View.VISIBLE);
        currentIndex = -1;
        hasError = false;
        finished = false;
        startCheck();
      }
    }
  }

  private void confirmExit() {
    if (checking) {
      new CommonDialog.Builder(mActivity)
          .setMessage(R.string.check_neting_and_finish_tips)
          .setCancelButton(R.string.sure, new OnClickListener() {
            @Override
            public void onClick(View v) {
              NetworkChecker.cancelCheck();
              finish();
            }
          })
          .setSureButton(R.string.check_net_continue, null)
          .create()
          .show();
    } else {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    confirmExit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
      confirmExit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
