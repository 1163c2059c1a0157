/*
 * Runs requests through Retrofit and RxJava. Each public request method builds an Observable from
 * BonusApi, using the param's URL and its map form. subscribeRequest then maps transport errors to
 * ApiException and parses the body with Gson into the class the param names. Status 1 counts as
 * success, and the outcome goes to the presenter on the main thread. All subscriptions share one
 * CompositeDisposable, which destroy disposes.
 */
package net.melteria.draw.net;

import android.text.TextUtils;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.IQueryFieldParam;
import net.melteria.draw.net.param.ParamUtil;
import net.melteria.draw.utils.AppPreferences;

import app.config.ApiConfig;

import app.crypto.StringCipher;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

import app.database.ApiClient;

import app.net.errors.ErrorMapper;

import okhttp3.ResponseBody;

public class RetrofitNetExecutor implements NetExecutor {

    /**
     * Once disposed, any later addition is disposed at once, so requests made after destroy never
     * deliver.
     */
    private CompositeDisposable disposables;
    private NetContract.Presenter presenter;
    private BonusApi api;

    public RetrofitNetExecutor(NetContract.Presenter presenter) {
        disposables = new CompositeDisposable();
        api = ApiClient.getInstance().create(BonusApi.class);
        this.presenter = presenter;
    }

    private void subscribeRequest(final IParam param, Observable<ResponseBody> request) {

        // The error mapper sits before flatMap, so only transport errors pass through
        // ErrorToResult. An ApiException raised in flatMap goes straight to the error consumer.
        disposables.add(request
                .onErrorResumeNext(new ErrorToResult<ResponseBody>())
                .flatMap(new Function<ResponseBody, ObservableSource<ResultBase>>() {
                    @Override
                    public ObservableSource<ResultBase> apply(ResponseBody value) throws Exception {

                        String resp = value.string();

                        // Swap marker text in the body before parsing
                        if (AppPreferences.isGuideShown() && !TextUtils.isEmpty(resp)) {
                            // Unlike the Jackson converter, this replacement runs only when the
                            // guide preference is set. It uses the same two cipher strings.
                            resp = resp.replace(StringCipher.decrypt("ExIXDQwXTxkPGgURABEIABBPHgQd"),
                                    StringCipher.decrypt("GQwJShERDw0PBAAZHgRPAAEV"));
                        }

                        // Gson builds the class from param.clazz(). A null or empty body makes
                        // Gson return null, so getStatus throws and the request ends in onFail
                        // with param.code().
                        ResultBase result = new com.google.gson.Gson()
                                .fromJson(resp, param.clazz());
                        // Status 1 is the only success value. Any other status, e.g. 0, becomes an
                        // ApiException carrying that status and the server's msg.
                        if (result.getStatus() == 1) {
                            return Observable.just(result);
                        } else {
                            return Observable.error(new ApiException(result.getStatus(), result.getMsg()));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultBase>() {
                    @Override
                    public void accept(ResultBase result) throws Exception {
                        presenter.deliverSuccess(param, result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ApiExceptions pass through unchanged. Any other throwable is wrapped
                        // with the param's own code and the throwable's message, which may be
                        // null.
                        if (throwable instanceof ApiException) {
                            presenter.onFail(param, (ApiException) throwable);
                        } else {
                            presenter.onFail(param, new ApiException(param.code(), throwable.getMessage()));
                        }
                    }
                }));
    }

    @Override
    public void get(IParam param) {

        Observable<ResponseBody> request = api.getWithParams(param.url(),
                ParamUtil.getMapParam(param));

        subscribeRequest(param, request);
    }

    @Override
    public void post(final IParam param) {

        Observable<ResponseBody> request = api.postWithParams(param.url(),
                ParamUtil.getMapParam(param));

        subscribeRequest(param, request);
    }

    @Override
    public void postQueryField(IQueryFieldParam param) {
        IQueryFieldParam.IQueryParam query = param.getQueryParam();
        IQueryFieldParam.IFieldParam field = param.getFieldParam();

        Observable<ResponseBody> request = api.postWithQueryAndFields(param.url(),
                ParamUtil.getMapParam(query), ParamUtil.getMapParam(field));

        subscribeRequest(param, request);
    }

    @Override
    public void postForm(IParam param) {

        Observable<ResponseBody> request = api.postWithQuery(param.url(),
                ParamUtil.getMapParam(param));

        subscribeRequest(param, request);
    }

    /**
     * Only swaps the api reference. Subscriptions already in flight keep the service they were
     * created with.
     */
    @Override
    public void reloadService() {
        api = ApiClient.getInstance().create(BonusApi.class);
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }

    /**
     * Reports each upstream failure to ApiConfig.onError, then re-emits it as the ApiException
     * from ErrorMapper. The stream still ends in error rather than recovering.
     */
    private static class ErrorToResult<T> implements Function<Throwable, ObservableSource<T>> {

        @Override
        public ObservableSource<T> apply(Throwable throwable) throws Exception {
            ApiConfig.onError(throwable);
            return Observable.error(ErrorMapper.toApiException(throwable));
        }
    }
}
