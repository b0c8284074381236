package com.sysaren.linkme.lib.bismsg;

import android.content.Context;

import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.bisnet.PAResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.storage.ISharedPreference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class LibBisMsgImpl implements ILibBisMsgContract {
    private static final String PREF = "com.sysaren.linkme.app.service";

    @Override
    public Subscription queryMsgRedPoint(final Context context, final String sessionId) {
        return Observable.create(new Observable.OnSubscribe<UnreadResponse>() {
            @Override
            public void call(final Subscriber<? super UnreadResponse> subscriber) {
                UnreadRequest request = new UnreadRequest(new IRequestCallBack<UnreadResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, UnreadResponse response) {
                        if (status.isSuccessful() && response.isOK()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception(response == null ? null : response.msg(), status.getThrowable()));
                        }
                    }
                });
                request.jsessionid = sessionId;
                request.exec();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UnreadResponse>() {
                    @Override
                    public void call(UnreadResponse response) {
                        ISharedPreference prefs = ILibStorageContract.Factory.getSingleInstance(context)
                                .getSharedPreference(context, PREF);
                        prefs.put("msgRedShowTime", System.currentTimeMillis());
                        prefs.put("msgRedError", false);
                        boolean unread = response.data != null && response.data.unread > 0;
                        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(unread ? 15 : 16, null));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Lg.w(e);
                        ILibStorageContract.Factory.getSingleInstance(context)
                                .getSharedPreference(context, PREF).put("msgRedError", true);
                    }
                });
    }

    public static class UnreadResponse extends PAResponse {
        public Data data;

        public static class Data {
            public int unread;
        }
    }

    static class UnreadRequest extends PARequest<UnreadResponse> {
        @RequestParameter
        public String jsessionid;

        UnreadRequest(IRequestCallBack<UnreadResponse> callBack) {
            super(UnreadResponse.class, callBack);
        }

        @Override
        protected String getReqUrl() {
            return PAWifiConfig.getMsgUnreadUrl();
        }

        @Override
        protected String getReqMethod() {
            return "POST";
        }
    }
}
