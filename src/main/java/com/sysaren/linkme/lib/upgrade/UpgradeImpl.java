/*
 * Runs a version check against the upgrade URL and hands the result either to a local broadcast or
 * to a caller's listener. Both public methods subscribe to check(). check() sends a VersionRequest
 * on an io thread, fills a VersionNode from the request's callback and delivers that node on the
 * main thread. The node starts with versionType -1, and it keeps that value unless a successful
 * answer with data arrives.
 */
package com.sysaren.linkme.lib.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;
import com.sysaren.linkme.lib.upgrade.http.VersionResponse;
import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class UpgradeImpl implements IUpgradeContract {

    @Override
    public void checkAppUpgrade(Context context) {
        // The application context is used for the request and for LocalBroadcastManager, so
        // nothing here holds on to the calling activity.
        final Context app = context.getApplicationContext();
        check(app).subscribe(new Action1<UpdateHostMgr.VersionNode>() {
            @Override
            public void call(UpdateHostMgr.VersionNode node) {
                // Receivers register for the action "broadcast_upgrade" and read the node back
                // from the Serializable extra "versionNode".
                LocalBroadcastManager.getInstance(app)
                        .sendBroadcast(new Intent("broadcast_upgrade").putExtra("versionNode", node));
            }
        });
    }

    @Override
    public void checkAppUpgradeManual(Context context, final UpdateHostMgr.UpgradeListener listener,
                                      final UpTransNode transNode) {
        check(context.getApplicationContext()).subscribe(new Action1<UpdateHostMgr.VersionNode>() {
            @Override
            public void call(UpdateHostMgr.VersionNode node) {
                // Runs on the main thread because of observeOn in check(); transNode is passed
                // through unchanged.
                listener.onUpgrade(node, transNode);
            }
        });
    }

    /** Emits one VersionNode on the main thread, never an error. */
    private Observable<UpdateHostMgr.VersionNode> check(final Context context) {
        return Observable.create(new Observable.OnSubscribe<UpdateHostMgr.VersionNode>() {
            @Override
            public void call(final Subscriber<? super UpdateHostMgr.VersionNode> subscriber) {
                final UpdateHostMgr.VersionNode node = new UpdateHostMgr.VersionNode();
                // This default stays on every path that skips the assignment below: a failed
                // status, a null response, or a response whose isOK() is false or whose data is
                // null.
                node.versionType = -1;
                VersionRequest request = new VersionRequest(new IRequestCallBack<VersionResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, VersionResponse response) {
                        // Example: a successful status with a response whose isOK() is true and
                        // whose data.versionType is 1 gives success true, versionType 1 and the
                        // response re-serialised into versionData. An unsuccessful status leaves
                        // versionData null and success false.
                        if (status.isSuccessful() && response != null) {
                            node.versionData = new Gson().toJson(response);
                            node.success = response.isOK();
                            if (node.success && response.data != null) {
                                node.versionType = response.data.versionType;
                            }
                        }
                    }
                });
                // Fills the @RequestParameter field before exec(), as the decimal string of the
                // installed version code.
                request.versionCode = String.valueOf(AppUtil.getVersionCode(context));
                request.exec();
                // The same node instance is emitted once, followed by completion.
                subscriber.onNext(node);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static class VersionRequest extends PARequest<VersionResponse> {
        @RequestParameter
        public String versionCode;

        VersionRequest(IRequestCallBack<VersionResponse> callBack) {
            super(VersionResponse.class, callBack);
        }

        @Override
        protected String getReqUrl() {
            return PAWifiConfig.getUpgradeUrl();
        }

        @Override
        protected String getReqMethod() {
            return "POST";
        }
    }
}
