package com.sysaren.linkme.lib.biscms;

import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.bisnet.PAResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class LibBisCmsImpl implements ILibBisCmsContract {
    private Map<String, List<ConfigConstant.Item>> columns = new HashMap<String, List<ConfigConstant.Item>>();

    @Override
    public List<ConfigConstant.Item> getItems(ConfigConstant.Column column) {
        List<ConfigConstant.Item> items = columns.get(column.name());
        return items == null ? new ArrayList<ConfigConstant.Item>() : items;
    }

    @Override
    public boolean isOpen(ConfigConstant.Column column, boolean def) {
        return !getItems(column).isEmpty() || def;
    }

    @Override
    public void loadUser(final LoaderCallback callback) {
        Observable.create(new Observable.OnSubscribe<CmsResponse>() {
            @Override
            public void call(final Subscriber<? super CmsResponse> subscriber) {
                new CmsRequest(new IRequestCallBack<CmsResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, CmsResponse response) {
                        if (status.isSuccessful() && response.isOK()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception(response == null ? null : response.msg(), status.getThrowable()));
                        }
                    }
                }).exec();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmsResponse>() {
                    @Override
                    public void call(CmsResponse response) {
                        // A column missing from the answer has no items.
                        columns = response.data != null ? response.data : new HashMap<String, List<ConfigConstant.Item>>();
                        callback.onLoadComplete(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Lg.w(e);
                        callback.onLoadComplete(false);
                    }
                });
    }

    public static class CmsResponse extends PAResponse {
        public Map<String, List<ConfigConstant.Item>> data;
    }

    static class CmsRequest extends PARequest<CmsResponse> {
        CmsRequest(IRequestCallBack<CmsResponse> callBack) {
            super(CmsResponse.class, callBack);
        }

        @Override
        protected String getReqUrl() {
            return PAWifiConfig.getCmsUserUrl();
        }

        @Override
        protected String getReqMethod() {
            return "POST";
        }
    }
}
