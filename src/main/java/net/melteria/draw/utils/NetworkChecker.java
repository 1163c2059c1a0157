package net.melteria.draw.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melteria.draw.model.net.CheckNetModel;
import net.melteria.draw.model.net.DnsResultModel;
import net.melteria.draw.model.net.HttpRequestModel;
import net.melteria.draw.model.net.HttpResultModel;
import net.melteria.draw.model.net.PingResultModel;

import app.api.FileDownloadApi;
import app.api.TestApi;
import app.callback.DnsResultsListener;
import app.callback.HttpResultsListener;
import app.callback.PingResultsListener;
import dns.DnsQueryResult;
import dns.DnsResolver;
import http.ApiCall;
import http.ApiCallback;
import app.log.Logger;
import http.HttpEventListener.AddressCallback;
import app.database.ApiClient;

import okhttp3.ResponseBody;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsname.DnsName;
import org.minidns.record.A;
import org.minidns.record.Record;

import retrofit2.Response;
import app.crypto.StringCipher;

public class NetworkChecker {
    private static final String TAG = StringCipher.decrypt("");

    private static void queryDns(String host, DnsResultModel resultModel) {
        int timeOut = 200;
        LinkedHashMap<DnsName, ArrayList<Record>> records = null;
        int maxRetry = 10;
        int retry = 0;
        boolean shouldQueryNext = true;
        String question = host;
        while (shouldQueryNext) {
            boolean isA = false;
            records = new LinkedHashMap<>();
            try {
                DnsResolver resolver = DnsResolver.INSTANCE;
                resolver.getConfig().getOptions().setTimeout(timeOut);
                DnsQueryResult result = resolver.query(question, A.class);
                if (result.isSuccessful()) {
                    DnsMessage response = result.getResponse();
                    if (response != null) {
                        List<? extends Record> answers = response.answerSection;
                        if (answers != null) {
                            for (int j = 0; j < answers.size(); j++) {
                                Record record = answers.get(j);
                                DnsName name = record.getQuestion().name;
                                ArrayList<Record> list = null;
                                if (!records.containsKey(name)) {
                                    list = new ArrayList<>();
                                    list.add(record);
                                    records.put(name, list);
                                } else {
                                    list = records.get(name);
                                    list.add(record);
                                }
                                if (!isA && record.getQuestion().type.getValue() == Record.TYPE.A.getValue()) {
                                    isA = true;
                                }
                                Logger.log(TAG, record.getQuestion().name + "  " + record.ttl + "  " + record.getQuestion().clazz + "  " + record
                                        .getQuestion().type + "  " + record.getPayload());
                            }
                            // without an A record, the next round queries the last answer
                            shouldQueryNext = !isA;
                            if (shouldQueryNext && answers.size() > 0) {
                                question = answers.get(answers.size() - 1).getPayload() + "";
                            }
                            for (DnsName next : records.keySet()) {
                                ArrayList<Record> oneNameRecords = records.get(next);
                                if (oneNameRecords != null && oneNameRecords.size() > 0) {
                                    HashMap<Record.TYPE, ArrayList<Record>> oneTypeRecords = new
                                            LinkedHashMap<>();
                                    for (int j = 0; j < oneNameRecords.size(); j++) {
                                        Record record = oneNameRecords.get(j);
                                        if (!oneTypeRecords.containsKey(record.type)) {
                                            oneTypeRecords.put(record.type, new ArrayList<>());
                                        }
                                        ArrayList<Record> list = oneTypeRecords.get(record.type);
                                        list.add(record);
                                    }
                                    StringBuilder oneName = new StringBuilder();
                                    StringBuilder oneType = new StringBuilder();
                                    for (Record.TYPE type : oneTypeRecords.keySet()) {
                                        ArrayList<Record> list = oneTypeRecords.get(type);
                                        if (list != null && list.size() > 0) {
                                            Record first = list.get(0);
                                            if (oneName.length() == 0) {
                                                oneName.append(first.getQuestion().name);
                                                oneName.append("  ");
                                                oneName.append(first.ttl);
                                                oneName.append("  ");
                                                oneName.append(first.getQuestion().clazz);
                                                oneName.append("  ");
                                                oneName.append(first.getQuestion().type);
                                                oneName.append("  ");
                                            }
                                            oneType.append(StringCipher.decrypt(""));
                                            for (int j = 0; j < list.size(); j++) {
                                                Record record = list.get(j);
                                                oneType.append(record.getPayload());
                                                if (j != list.size() - 1) {
                                                    oneType.append(StringCipher.decrypt(""));
                                                }
                                            }
                                            oneType.append(StringCipher.decrypt(""));
                                            oneName.append(oneType);
                                            resultModel.getRecords().add(oneName.toString());
                                        }
                                    }
                                }
                            }
                        } else {
                            resultModel.getErrMsgs().add(StringCipher.decrypt(""));
                        }
                    } else {
                        resultModel.getErrMsgs().add(StringCipher.decrypt(""));
                    }
                } else {
                    Logger.log(TAG, String.valueOf(result.getResponse()));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    resultModel.getErrMsgs().add(e.getMessage());
                }
            }
            Logger.log(TAG, StringCipher.decrypt("") + resultModel.getRecords().toString());
            ++retry;
            if (retry >= maxRetry || !shouldQueryNext) {
                shouldQueryNext = false;
                break;
            }
        }
    }

    public static void checkDns(final CheckNetModel checkModel, final DnsResultsListener listener) {
        if (checkModel == null || checkModel.getDomainList() == null || checkModel.getDomainList().size() == 0) {
            if (listener != null) {
                listener.onDnsResults(new ArrayList<DnsResultModel>());
            }
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<String> domainList = checkModel.getDomainList();
                ArrayList<DnsResultModel> results = new ArrayList<>();
                ArrayList<String> ips = new ArrayList<>();
                for (int i = 0; i < domainList.size(); i++) {
                    long startTime = System.currentTimeMillis();
                    String domain = domainList.get(i);
                    DnsResultModel resultModel = new DnsResultModel();
                    resultModel.setRecords(new ArrayList<String>());
                    resultModel.setErrMsgs(new ArrayList<String>());
                    resultModel.setDomain(domain);
                    results.add(resultModel);
                    queryDns(domain, resultModel);
                    resultModel.setCostTime(System.currentTimeMillis() - startTime);
                }
                if (listener != null) {
                    listener.onDnsResults(results);
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            BackgroundExecutor.INSTANCE.execute(runnable);
        } else {
            runnable.run();
        }
    }

    private static void recordHttpResult(HttpRequestModel requestModel, String errorMsg, String resolveIp) {
        if (requestModel.getHttpResultModel() == null) {
            HttpResultModel model = new HttpResultModel();
            model.setCost(new ArrayList<Integer>());
            model.setCount(requestModel.getTotalCount());
            model.setErrMsg(new ArrayList<String>());
            model.setDomain(requestModel.getDomain());
            model.setInterval(requestModel.getInterval());
            model.setResolveIp(new ArrayList<String>());
            requestModel.setHttpResultModel(model);
        }
        HttpResultModel model = requestModel.getHttpResultModel();
        model.getCost().add((int) Math.ceil(System.currentTimeMillis() - requestModel.getStarTime()));
        model.getErrMsg().add(errorMsg == null ? "" : errorMsg);
        model.getResolveIp().add(resolveIp == null ? "" : resolveIp);
        Logger.log(TAG, StringCipher.decrypt("") + model
                .toString());
    }

    public static DnsResultModel lookupDns(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        DnsResultModel resultModel = new DnsResultModel();
        resultModel.setRecords(new ArrayList<String>());
        resultModel.setErrMsgs(new ArrayList<String>());
        resultModel.setDomain(host);
        queryDns(host, resultModel);
        resultModel.setCostTime(System.currentTimeMillis() - startTime);
        return resultModel;
    }

    public static String resolveIp(String host) {
        int timeOut = 200;
        LinkedHashMap<DnsName, ArrayList<Record>> records = null;
        int maxRetry = 10;
        int retry = 0;
        boolean shouldQueryNext = true;
        String question = host;
        while (shouldQueryNext) {
            boolean isA = false;
            records = new LinkedHashMap<>();
            try {
                DnsResolver resolver = DnsResolver.INSTANCE;
                resolver.getConfig().getOptions().setTimeout(timeOut);
                DnsQueryResult result = resolver.query(question, A.class);
                if (result.isSuccessful()) {
                    DnsMessage response = result.getResponse();
                    if (response != null) {
                        List<? extends Record> answers = response.answerSection;
                        if (answers != null) {
                            for (int j = 0; j < answers.size(); j++) {
                                Record record = answers.get(j);
                                DnsName name = record.getQuestion().name;
                                ArrayList<Record> list = null;
                                if (!records.containsKey(name)) {
                                    list = new ArrayList<>();
                                    list.add(record);
                                    records.put(name, list);
                                } else {
                                    list = records.get(name);
                                    list.add(record);
                                }
                                if (!isA && record.getQuestion().type.getValue() == Record.TYPE.A.getValue()) {
                                    isA = true;
                                }
                                Logger.log(TAG, record.getQuestion().name + "  " + record.ttl + "  " + record.getQuestion().clazz + "  " + record
                                        .getQuestion().type + "  " + record.getPayload());
                            }
                            // without an A record, the next round queries the last answer
                            shouldQueryNext = !isA;
                            if (shouldQueryNext && answers.size() > 0) {
                                question = answers.get(answers.size() - 1).getPayload() + "";
                            }
                            for (DnsName next : records.keySet()) {
                                ArrayList<Record> oneNameRecords = records.get(next);
                                if (oneNameRecords != null && oneNameRecords.size() > 0) {
                                    HashMap<Record.TYPE, ArrayList<Record>> oneTypeRecords = new
                                            LinkedHashMap<>();
                                    for (int j = 0; j < oneNameRecords.size(); j++) {
                                        Record record = oneNameRecords.get(j);
                                        if (!oneTypeRecords.containsKey(record.type)) {
                                            oneTypeRecords.put(record.type, new ArrayList<>());
                                        }
                                        ArrayList<Record> list = oneTypeRecords.get(record.type);
                                        list.add(record);
                                    }
                                    StringBuilder oneType = new StringBuilder();
                                    for (Record.TYPE type : oneTypeRecords.keySet()) {
                                        ArrayList<Record> list = oneTypeRecords.get(type);
                                        if (list != null && list.size() > 0) {
                                            Record first = list.get(0);
                                            if (first.getQuestion().type == Record.TYPE.A) {
                                                for (int j = 0; j < list.size(); j++) {
                                                    Record record = list.get(j);
                                                    oneType.append(record.getPayload());
                                                    if (j != list.size() - 1) {
                                                        oneType.append(StringCipher.decrypt(""));
                                                    }
                                                }
                                                return oneType.toString();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Logger.log(TAG, String.valueOf(result.getResponse()));
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ++retry;
            if (retry >= maxRetry || !shouldQueryNext) {
                break;
            }
        }
        return "";
    }

    public static ArrayList<String> resolveAllIps(String host) {
        ArrayList<String> ips = new ArrayList<>();
        int timeOut = 200;
        LinkedHashMap<DnsName, ArrayList<Record>> records = null;
        int maxRetry = 10;
        int retry = 0;
        boolean shouldQueryNext = true;
        String question = host;
        while (shouldQueryNext) {
            boolean isA = false;
            records = new LinkedHashMap<>();
            try {
                DnsResolver resolver = DnsResolver.INSTANCE;
                resolver.getConfig().getOptions().setTimeout(timeOut);
                DnsQueryResult result = resolver.query(question, A.class);
                if (result.isSuccessful()) {
                    DnsMessage response = result.getResponse();
                    if (response != null) {
                        List<? extends Record> answers = response.answerSection;
                        if (answers != null) {
                            for (int j = 0; j < answers.size(); j++) {
                                Record record = answers.get(j);
                                DnsName name = record.getQuestion().name;
                                ArrayList<Record> list = null;
                                if (!records.containsKey(name)) {
                                    list = new ArrayList<>();
                                    list.add(record);
                                    records.put(name, list);
                                } else {
                                    list = records.get(name);
                                    list.add(record);
                                }
                                if (!isA && record.getQuestion().type.getValue() == Record.TYPE.A.getValue()) {
                                    isA = true;
                                }
                                Logger.log(TAG, record.getQuestion().name + "  " + record.ttl + "  " + record.getQuestion().clazz + "  " + record
                                        .getQuestion().type + "  " + record.getPayload());
                            }
                            // without an A record, the next round queries the last answer
                            shouldQueryNext = !isA;
                            if (shouldQueryNext && answers.size() > 0) {
                                question = answers.get(answers.size() - 1).getPayload() + "";
                            }
                            for (DnsName next : records.keySet()) {
                                ArrayList<Record> oneNameRecords = records.get(next);
                                if (oneNameRecords != null && oneNameRecords.size() > 0) {
                                    HashMap<Record.TYPE, ArrayList<Record>> oneTypeRecords = new
                                            LinkedHashMap<>();
                                    for (int j = 0; j < oneNameRecords.size(); j++) {
                                        Record record = oneNameRecords.get(j);
                                        if (!oneTypeRecords.containsKey(record.type)) {
                                            oneTypeRecords.put(record.type, new ArrayList<>());
                                        }
                                        ArrayList<Record> list = oneTypeRecords.get(record.type);
                                        list.add(record);
                                    }
                                    for (Record.TYPE type : oneTypeRecords.keySet()) {
                                        ArrayList<Record> list = oneTypeRecords.get(type);
                                        if (list != null && list.size() > 0) {
                                            Record first = list.get(0);
                                            if (first.getQuestion().type == Record.TYPE.A) {
                                                for (int j = 0; j < list.size(); j++) {
                                                    Record record = list.get(j);
                                                    ips.add(record.getPayload().toString());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Logger.log(TAG, String.valueOf(result.getResponse()));
                    return ips;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ++retry;
            if (retry >= maxRetry || !shouldQueryNext) {
                break;
            }
        }
        return ips;
    }

    public static void checkHttp(final CheckNetModel model, final Handler handler, final
    HttpResultsListener
            listener) {
        if (model == null || model.getDomainList() == null || model.getDomainList().size() == 0) {
            if (listener != null) {
                listener.onHttpResults(new ArrayList<HttpResultModel>());
            }
            return;
        }
        final ArrayList<String> domains = model.getDomainList();
        final int checkCount = model.getCheckCount();
        final int maxRetry = checkCount <= 0 ? 5 : checkCount;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<HttpResultModel> results = new ArrayList<>();
                for (int i = 0; i < domains.size() && !cancelled; i++) {
                    String domain = domains.get(i);
                    final HttpRequestModel requestModel = new HttpRequestModel();
                    requestModel.setDomain(domain);
                    requestModel.setHasRequestCount(0);
                    requestModel.setTotalCount(maxRetry);
                    requestModel.setInterval(model.getInterval());
                    requestHttp(requestModel, handler, results, domains.size(), listener);
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    private static void scheduleHttpRetry(final HttpRequestModel model, final String errMsg, final
    String resolvedIp, final Handler handler,
                                          final ArrayList<HttpResultModel> results, final int maxCount, final HttpResultsListener listener) {
        recordHttpResult(model, errMsg, resolvedIp);
        if (cancelled) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                requestHttp(model, handler, results, maxCount, listener);
            }
        }, model.getInterval());
    }

    private static boolean cancelled = false;

    public static void cancelCheck() {
        cancelled = true;
    }

    public static void checkPing(final CheckNetModel model, final PingResultsListener listener) {
        cancelled = false;
        if (model == null || model.getDomainList() == null || model.getDomainList().size() == 0) {
            if (listener != null) {
                listener.onPingResults(new ArrayList<PingResultModel>());
            }
            return;
        }
        final ArrayList<String> domains = model.getDomainList();
        final int checkCount = model.getCheckCount();
        final int count = checkCount <= 0 ? 3 : checkCount;
        final Process[] process = new Process[1];
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<PingResultModel> results = new ArrayList<>();
                for (int i = 0; i < domains.size() && !cancelled; i++) {
                    String domain = domains.get(i);
                    PingResultModel resultModel = new PingResultModel();
                    resultModel.setDomain(domain);
                    ArrayList<Integer> costList = new ArrayList<>();
                    resultModel.setCost(costList);
                    resultModel.setCount(count);
                    results.add(resultModel);
                    long startTime = System.currentTimeMillis();
                    if (!isHostArgument(domain)) {
                        resultModel.setErrorMsg("invalid host: " + domain);
                        continue;
                    }
                    try {
                        String pingCmd = StringCipher.decrypt("") + count
                                + StringCipher.decrypt("") + domain;
                        Runtime runtime = Runtime.getRuntime();
                        process[0] = runtime.exec(pingCmd);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader
                                (process[0].getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                        }
                        process[0].waitFor();
                        process[0].destroy();
                        line = stringBuilder.toString();
                        if (!TextUtils.isEmpty(line)) {
                            String tempInfo = line;
                            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher
                                    (tempInfo);
                            while (matcher.find()) {
                                String group = matcher.group(1);
                                if (!TextUtils.isEmpty(group)) {
                                    try {
                                        costList.add((int) Math.ceil(Float.parseFloat(group)));
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                        costList.add(0);
                                    }
                                }
                            }
                            matcher = Pattern.compile(StringCipher.decrypt("")).matcher
                                    (tempInfo);
                            if (matcher.find()) {
                                String group = matcher.group(1);
                                resultModel.setLoss(String.valueOf(Float.parseFloat(group)));
                            }
                            resultModel.setCostTime(System.currentTimeMillis() - startTime);
                        } else {
                            resultModel.setErrorMsg(StringCipher.decrypt(""));
                            continue;
                        }
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                        resultModel.setErrorMsg(e.getMessage());
                    }
                    Logger.log(TAG, StringCipher.decrypt("") + resultModel.toString());
                }
                if (listener != null) {
                    listener.onPingResults(results);
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            BackgroundExecutor.INSTANCE.execute(runnable);
        } else {
            runnable.run();
        }
    }

    private static boolean isHostArgument(String host) {
        if (TextUtils.isEmpty(host) || host.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    private static void requestHttp(final HttpRequestModel requestModel, final Handler handler, final
    ArrayList<HttpResultModel> results, final int maxCount, final HttpResultsListener
                                            listener) {
        if (cancelled) {
            return;
        }
        requestModel.setHasRequestCount(requestModel.getHasRequestCount() + 1);
        Logger.log(TAG, StringCipher.decrypt("") + requestModel.getDomain
                () + StringCipher.decrypt("") + requestModel.getHasRequestCount() + StringCipher.decrypt
                ("UEFCDQ8EBBsYFQ1NUA==") + requestModel.getInterval());
        if (requestModel.getHasRequestCount() <= requestModel.getTotalCount()) {
            final String domain = requestModel.getDomain();
            requestModel.setStarTime(System.currentTimeMillis());
            final boolean[] requestFinished = {false};
            final String[] errMsg = {""};
            final HashMap<String, String> resolvedIp = new HashMap<>();
            // the response and the resolved address may arrive in either order; whichever comes last records the result
            AddressCallback callback = new AddressCallback() {
                @Override
                public void onAddress(String ip) {
                    if (!resolvedIp.containsKey(domain)) {
                        resolvedIp.put(domain, ip);
                        if (requestFinished[0]) {
                            scheduleHttpRetry(requestModel, errMsg[0], ip, handler, results,
                                    maxCount, listener);
                        }
                    }
                }
            };
            String url = StringCipher.decrypt("") + domain + StringCipher.decrypt("");
            ApiCall call;
            if (domain.equals(StringCipher.decrypt(""))) {
                url = url + StringCipher.decrypt("");
                call = ApiClient.createApi(FileDownloadApi.class,ApiClient.createClient(3,
                        callback)).downloadFile(url);
            } else if (domain.equals(StringCipher.decrypt(""))) {
                url = url + StringCipher.decrypt("");
                call = ApiClient.createApi(FileDownloadApi.class,ApiClient.createClient(3,
                        callback)).downloadFile(url);
            } else if (domain.equals(StringCipher.decrypt(""))) {
                url = url + StringCipher.decrypt("");
                call = ApiClient.createApi(FileDownloadApi.class,ApiClient.createClient(3,
                        callback)).downloadFile(url);
            } else {
                call = ApiClient.forUrl(StringCipher.decrypt("") + domain + StringCipher.decrypt(""), 3,
                        callback).create(TestApi.class).testRequest();
            }
            call.enqueue(new ApiCallback<ResponseBody>() {
                @Override
                public void onResponse(ApiCall<ResponseBody> call, Response<ResponseBody> response) {
                    int code = response.code();
                    errMsg[0] = response.message();
                    if (code == 200) {
                        errMsg[0] = "";
                    }
                    requestFinished[0] = true;
                    if (resolvedIp.containsKey(domain)) {
                        scheduleHttpRetry(requestModel, errMsg[0], resolvedIp.get(domain), handler,
                                results, maxCount, listener);
                    }
                }

                @Override
                public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
                    scheduleHttpRetry(requestModel, t.getMessage(), resolvedIp.get(domain),
                            handler, results, maxCount, listener);
                }
            });
        } else {
            results.add(requestModel.getHttpResultModel());
            if (results.size() >= maxCount && listener != null) {
                listener.onHttpResults(results);
            }
        }
    }
}
