/*
 * Shows the user page: a header with avatar, display name and companion-days text, a wallet entry,
 * and a list of rows built from content-configuration items, and routes each tap to login,
 * settings, the message screen or a web page. Lifecycle order matters: onAttach stores the
 * context, onCreate gets the face manager and subscribes to the event bus, onCreateView binds
 * views, starts the user-info query and builds rows and wallet, and builds them again when
 * loadUser succeeds. onResume and onHiddenChanged refresh the header and the message red point.
 * The red point state lives in isShowingRedPt, the "msgRedPtWifi" preference and the view
 * together, and bus events switch it. Row corner badges compare a server update time with the time
 * saved when that row was last tapped.
 */
package com.sysaren.linkme.app.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysaren.linkme.app.user.session.UserSessionHelper;
import com.sysaren.linkme.app.user.util.ActionTracker;
import com.sysaren.linkme.app.user.resp.QueryUserInfoResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.FileUtils;
import com.sysaren.linkme.immutable.utils.TimeUtil;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.IUserFaceMgr;
import com.sysaren.linkme.lib.bisauth.entity.UserData;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;
import com.sysaren.linkme.lib.bisbridge.Settings;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.bismsg.ILibBisMsgContract;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.RoundedImageView;
import com.sysaren.linkme.lib.widget.StateButton;
import com.sysaren.linkme.lib.widget.activity.BaseRxFragment;
import com.sysaren.linkme.lib.widget.listener.NonRepeatClickListener;
import com.sysaren.linkme.lib.widget.rowview.ContainerView;
import com.sysaren.linkme.lib.widget.rowview.CornerRowDescriptor;
import com.sysaren.linkme.lib.widget.rowview.GroupDescriptor;
import com.sysaren.linkme.lib.widget.rowview.OnRowChangedListener;
import com.sysaren.linkme.lib.widget.rowview.OneRowDescriptor;

import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * View clicks arrive through onClick and taps on ContainerView rows through onRowChanged(int), and
 * both use the row or view id as the switch key.
 */
public class MainFragment extends BaseRxFragment implements NonRepeatClickListener, OnRowChangedListener {

    private static final String[] PERMISSION_REQUEST_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set in onAttach. The preference, navigation and size-conversion calls below all read it, so
     * they assume the fragment is attached.
     */
    private Context mContext;

    private RoundedImageView mIvAvatar;
    private TextView mTvHeadPortrait;
    private TextView mTvAccompany;
    private ImageView mIvMsg;
    private ImageView mIvRedPoint;
    private ContainerView mContainerView;
    private RelativeLayout mWallet;
    private TextView mWalletTittle;
    private TextView mWalletSubTittle;

    /**
     * Created in onCreateView just before queryUserInfo, which needs it.
     */
    private UserInfoRepository model;
    private StateButton mBtnLoginSidebar;
    private RelativeLayout rlMsgIcon;
    /**
     * Reused list of row groups. updateContainerView clears and refills it on every call.
     */
    private ArrayList<GroupDescriptor> mGroupDescriptors;

    /**
     * The row descriptors are kept in fields so that onRowChanged can clear their corner badge and
     * the image callback can set one.
     */
    private CornerRowDescriptor mStoreDescriptor;
    private CornerRowDescriptor mCardDescriptor;
    private CornerRowDescriptor mOrderDescriptor;

    private CornerRowDescriptor mShareDescriptor;
    private CornerRowDescriptor mWalletDescriptor;
    /**
     * Holds the time taken at the latest judgeMsgRedTime call.
     */
    private long currentTime;
    /**
     * 是否显示消息红点
     */
    private boolean isShowingRedPt;

    /**
     * Assigned in onCreate. Only updateUserFace(false) uses it.
     */
    private IUserFaceMgr userFaceMgr;

    /**
     * Returns the first configured item of a column, or null when the column has no items; callers
     * treat null as "not configured".
     */
    private ConfigConstant.Item getItem(ConfigConstant.Column col) {
        List<ConfigConstant.Item> items = ILibBisCmsContract.Factory.getSingleInstance().getItems(col);
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(0);
    }

    private void gotoWallet() {
        ActionTracker.recordAction(DataRecordType.Actions.SETTING_WALLET);
        String defaultUrl = Settings.getMainPageUrl();
        ConfigConstant.Item item = getItem(ConfigConstant.Column.USER_LMME_WALLET);
        // Falls back to Settings.getMainPageUrl() when the wallet item is missing or has an empty
        // url.
        final String url = (item != null && !TextUtils.isEmpty(item.url)) ? item.url : defaultUrl;

        ILibBisNavContract.Factory.getSingleInstance()
                .newPageJumper()
                .putExtra("param_title", "理财钱包")
                .putExtra("param_url", url)
                .jumpTo(mContext, ActionItemActivity.class);
    }

    /**
     * init frag view
     *
     * @param rootView
     */
    private void initView(View rootView) {
        mIvAvatar = rootView.findViewById(R.id.iv_sidebar_avatar);
        mIvMsg = rootView.findViewById(R.id.iv_user_msg);
        rlMsgIcon = rootView.findViewById(R.id.rl_msg_icon);
        rlMsgIcon.setOnClickListener(this);
        mIvMsg.setOnClickListener(this);
        mIvRedPoint = rootView.findViewById(R.id.iv_user_msg_red_point);
        mContainerView = rootView.findViewById(R.id.container_view_user);
        mIvAvatar.setOnClickListener(this);
        // Forced mode only sets the placeholder drawable and does not touch userFaceMgr; the real
        // avatar is loaded later by updateUserInfo.
        updateUserFace(true);

        mTvHeadPortrait = rootView.findViewById(R.id.tv_sidebar_user_head_portrait);
        mTvHeadPortrait.setOnClickListener(this);

        mBtnLoginSidebar = rootView.findViewById(R.id.iv_sidebar_login);
        mBtnLoginSidebar.setOnClickListener(this);
        // 陪伴记录
        mTvAccompany = rootView.findViewById(R.id.tv_user_accompany);
        // The whole wallet group is clickable, and onClick routes its id to gotoWallet.
        mWallet = rootView.findViewById(R.id.rl_wallet_gp);
        mWallet.setOnClickListener(this);
        mWalletTittle = rootView.findViewById(R.id.tv_title);
        mWalletSubTittle = rootView.findViewById(R.id.tv_sutitle);
    }

    /**
     * 判断检查账户消息接口
     */
    private void judgeMsgRedTime() {
        // Queries the server when more than 120000 ms (2 * 60 * 1000) have passed since the stored
        // "msgRedShowTime". Example: stored 500000 and now 600000 gives 600000 > 620000, which is
        // false, so the cached flag is used. Because the stored time defaults to 0, the first run
        // always queries.
        currentTime = System.currentTimeMillis();
        String sessionId = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
        long startTime = ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").
                get("msgRedShowTime", 0L);
        if (currentTime > startTime + 2 * 60 * 1000) {
            // The returned subscription goes to the base class's subscribe. The query result
            // itself is not read here.
            subscribe(ILibBisMsgContract.Factory.getSingleInstance().queryMsgRedPoint(mContext, sessionId));
        } else {
            isShowingRedPt = ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference
                    (mContext, "com.sysaren.linkme.app.service").get("msgRedPtWifi", false);
            // Within the 2-minute window the cached flag only spares a query when it is true. When
            // it is false the server is still asked.
            if (!isShowingRedPt) {
                subscribe(ILibBisMsgContract.Factory.getSingleInstance().queryMsgRedPoint(mContext, sessionId));
            } else {
                showMsgRedPoint(View.VISIBLE);
            }
        }
    }

    /**
     * 消息红点的显示和隐藏
     *
     * @param visibility
     */
    private void showMsgRedPoint(int visibility) {
        // View.VISIBLE shows the red point; any other value, such as View.GONE, hides it.
        if (visibility == View.VISIBLE) {
            // mIvRedPoint stays null until initView runs, but bus events can arrive from onCreate
            // onward, so before then nothing is stored, shown or sent.
            if (mIvRedPoint != null) {
                isShowingRedPt = true;
                ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference
                        (mContext, "com.sysaren.linkme.app.service").put("msgRedPtWifi", true);
                UiUtil.setVisibility(mIvRedPoint, View.VISIBLE);
                // Sends event 34 when shown and event 35 when hidden. onRxBus in this fragment
                // ignores both ids, so sending does not loop back here.
                ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(34, null));
            }
        } else {
            if (mIvRedPoint != null) {
                isShowingRedPt = false;
                ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference
                        (mContext, "com.sysaren.linkme.app.service").put("msgRedPtWifi", false);
                UiUtil.setVisibility(mIvRedPoint, View.GONE);
                ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(35, null));
            }
        }
    }

    /**
     * Only ids 23, 15 and 16 change state. Every other event is only logged.
     */
    private void onRxBus(BusEvent event) {
        if (event == null) {
            return;
        }

        Lg.d("user onRxBus event: " + event.getId());

        if (event.getId() == 23) {
            // Hiding first writes false into "msgRedPtWifi", then the next call removes that key
            // entirely, so later reads fall back to their default of false.
            showMsgRedPoint(View.GONE);
            // 清除红点状态及消息缓存
            UserSessionHelper.removePreference(mContext.getApplicationContext(),
                    "com.sysaren.linkme.app.service",
                    "msgRedPtWifi");
            UserSessionHelper.clearPreferences(mContext.getApplicationContext(), "com.sysaren.linkme.app.msg");
        } else if (event.getId() == 15) {
            showMsgRedPoint(View.VISIBLE);
        } else if (event.getId() == 16) {
            showMsgRedPoint(View.GONE);
        }
    }

    /**
     * Runs the request on the io scheduler and delivers it on the main thread. Errors and
     * completion are ignored. The companion text is set only when the whole chain down to userInfo
     * is non-null, otherwise it is left as it was.
     */
    private void queryUserInfo() {
        subscribe(model.queryUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QueryUserInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(QueryUserInfoResponse rsp) {
                        if (null != mTvAccompany) {
                            if (rsp != null && rsp.data != null && rsp.data.data != null
                                    && rsp.data.data.userInfo != null) {
                                UiUtil.setVisibility(mTvAccompany, View.VISIBLE);
                                // Replaces any cached diffDays text that updateUserInfo may
                                // already have shown.
                                mTvAccompany.setText(getString(R.string.tip_user_accompany, rsp.data.data.userInfo.diffDays));
                            }
                        }
                    }
                }));
    }

    /**
     * Receives bus events on the main thread. Each event runs through onRxBus inside a try/catch,
     * so one failing event is logged and does not end the stream.
     */
    private void registerBus() {
        subscribe(
                ILibBisBusContract.Factory
                        .getSingleInstance()
                        .toObservable()
                        .observeOn(AndroidSchedulers.mainThread())// 主线程
                        .subscribe(new Action1<BusEvent>() {
                                       @Override
                                       public void call(final BusEvent event) {
                                           try {
                                               onRxBus(event);
                                           } catch (Exception e) {
                                               Lg.e("Exception", e);
                                           }
                                       }
                                   },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        Lg.e("registerBus Throwable", e);
                                        // When the stream itself errors, its subscription has
                                        // ended, so the handler subscribes anew by calling
                                        // registerBus again.
                                        registerBus();
                                    }
                                }));
    }

    /**
     * The first group holds store, card and order rows in that order, each added only when its
     * item has a non-empty url. That group is created lazily and added only if it got at least one
     * row. The second group is always added: an optional share row, then help and settings.
     * Example: with only the card item configured, the result is [card] and [help, settings].
     */
    private void updateContainerView() {
        if (null == mGroupDescriptors) {
            mGroupDescriptors = new ArrayList<>();
        }
        // Clearing matters because this runs twice, from onCreateView and from the loadUser
        // callback, and the groups would otherwise repeat.
        mGroupDescriptors.clear();

        ConfigConstant.Item storeItem = getItem(ConfigConstant.Column.USER_LMME_STORE);
        GroupDescriptor groupDescriptor = null;
        if (null != storeItem && !TextUtils.isEmpty(storeItem.url)) {
            groupDescriptor = new GroupDescriptor();
            // The string resource id doubles as the row id, and onRowChanged switches on these
            // same ids.
            mStoreDescriptor = new CornerRowDescriptor(R.string.setting_buy).iconResId(R.drawable.ic_setting_buy)
                    .label(storeItem.adTitle).detailLabel(storeItem.adSubTitle).hasAction(true);
            groupDescriptor.addDescriptor(mStoreDescriptor);

            // May attach a badge image later, asynchronously, after the row list is already shown.
            updateCorner(storeItem, mStoreDescriptor);
        }

        ConfigConstant.Item cardItem = getItem(ConfigConstant.Column.USER_LMME_CARD);

        if (null != cardItem && !TextUtils.isEmpty(cardItem.url)) {
            if(null == groupDescriptor) {
                groupDescriptor = new GroupDescriptor();
            }
            mCardDescriptor = new CornerRowDescriptor(R.string.setting_card_pack).iconResId(R.drawable.ic_setting_card)
                    .label(cardItem.adTitle).detailLabel(cardItem.adSubTitle).hasAction(true);
            groupDescriptor.addDescriptor(mCardDescriptor);
            updateCorner(cardItem, mCardDescriptor);
        }

        ConfigConstant.Item orderItem = getItem(ConfigConstant.Column.USER_LMME_ORDER);

        if (null != orderItem && !TextUtils.isEmpty(orderItem.url)) {
            if(null == groupDescriptor) {
                groupDescriptor = new GroupDescriptor();
            }
            mOrderDescriptor = new CornerRowDescriptor(R.string.setting_order).iconResId(R.drawable.ic_setting_order)
                    .label(orderItem.adTitle).detailLabel(orderItem.adSubTitle).hasAction(true);
            groupDescriptor.addDescriptor(mOrderDescriptor);
            updateCorner(orderItem, mOrderDescriptor);
        }

        GroupDescriptor groupDescriptor2 = new GroupDescriptor();
        ConfigConstant.Item shareItem = getItem(ConfigConstant.Column.USER_LMME_SHARE);

        if (null != shareItem && !TextUtils.isEmpty(shareItem.url)) {
            mShareDescriptor = new CornerRowDescriptor(R.string.setting_recommended_awards).iconResId(R.drawable.ic_setting_recommended)
                    .label(shareItem.adTitle).detailLabel(shareItem.adSubTitle).hasAction(true);
            groupDescriptor2.addDescriptor(mShareDescriptor);
            updateCorner(shareItem, mShareDescriptor);
        }

        // Help and settings rows are unconditional, so the second group is never empty.
        groupDescriptor2.addDescriptor(new OneRowDescriptor(R.string.setting_help).iconResId(R.drawable.ic_setting_help)
                .label(getString(R.string.setting_help)).hasAction(true));

        groupDescriptor2.addDescriptor(new OneRowDescriptor(R.string.setting).iconResId(R.drawable.ic_setting)
                .label(getString(R.string.setting)).hasAction(true));

        // The first group is null when store, card and order are all unconfigured, and then it is
        // skipped.
        if (null != groupDescriptor) {
            groupDescriptor.setDividerLeftMargin(UiUtil.dip2px(mContext, 33.3f));
            groupDescriptor.setDividerRightMargin(UiUtil.dip2px(mContext, 14.0f));
            mGroupDescriptors.add(groupDescriptor);
        }

        groupDescriptor2.setDividerLeftMargin(UiUtil.dip2px(mContext, 33.3f));
        groupDescriptor2.setDividerRightMargin(UiUtil.dip2px(mContext, 14.0f));

        mGroupDescriptors.add(groupDescriptor2);

        if (null != mContainerView) {
            mContainerView.initializeData(mGroupDescriptors, this);
            mContainerView.hasPaddingTop(false);
            final int paddingH = UiUtil.dip2px(mContext, 16.5f);

            // Left and right padding use the same 33.3 dp and 14 dp as the group divider margins,
            // so dividers line up with the container edges.
            mContainerView.setPadding(UiUtil.dip2px(mContext, 33.3f), paddingH, UiUtil.dip2px(mContext, 14.0f), paddingH);
            mContainerView.notifyDataChanged();
        }
    }

    /**
     * 角标图片是否需要更新显示
     * @param item
     * @param descriptor
     */
    private void updateCorner(ConfigConstant.Item item,
                              final CornerRowDescriptor descriptor) {
        // Returns early when cfgCode, cornerImageUrl or cornerUpdatedTime is empty, so such rows
        // never get a badge.
        if (null == item || null == descriptor) {
            return;
        }

        final String key = item.cfgCode;
        final String url = item.cornerImageUrl;
        //获取服务端更新角标图片的时间
        final String updateTimeStr = item.cornerUpdatedTime;

        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || TextUtils.isEmpty(updateTimeStr)) {
            return;
        }

        //获取客户端保存最新图片相关内容的时间
        final String preUpdateTime = UserSessionHelper.getUserPreference(mContext, key, "0");

        // A row never tapped shows the badge at once, without parsing any time.
        if(TextUtils.isEmpty(preUpdateTime) || "0".equals(preUpdateTime)) {
            updateCornerView(url, descriptor);
        } else {
            //根据服务端和客户端的更新最新图片相关内容的时间来决定是否要更新角标的显示
            final long srvUpdateMillis = TimeUtil.date2TimeStamp(updateTimeStr,
                    "yyyy-MM-dd HH:mm:ss");
            final long cliUpdateMillis = TimeUtil.date2TimeStamp(preUpdateTime,
                    "yyyy-MM-dd HH:mm:ss");

            // Both strings are parsed with the pattern "yyyy-MM-dd HH:mm:ss", and the badge shows
            // only when the server time is strictly later. Equal times mean the user already
            // tapped since the last server change, so the row stays without a badge.
            if(srvUpdateMillis > cliUpdateMillis) {
                updateCornerView(url, descriptor);
            }
        }
    }

    /**
     * Loads the badge through the shared image cache. On error it only logs, leaving the row
     * without a badge.
     */
    private void updateCornerView(String url, final CornerRowDescriptor descriptor) {
        ILibStorageContract.Factory.getSingleInstance(mContext).getImageCacheManager()
                .getImage(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Lg.d("load corner png error");
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer container,
                                   boolean isImmediate) {
                final Bitmap bitmap = container.getBitmap();
                // Volley's ImageLoader can call onResponse immediately with a null bitmap when the
                // image is not cached yet. The real image comes in a later call.
                if (null == bitmap) {
                    return;
                }

                descriptor.cornerBitmap(bitmap);
                // Refreshes only this row by its rowId instead of rebuilding the whole list.
                mContainerView.notifyDataChanged(descriptor.rowId, descriptor);
            }

        });
    }

    /**
     * With force set, shows the placeholder. Otherwise it asks userFaceMgr for the stored face and
     * falls back to the placeholder when the callback gives a null bitmap.
     */
    private void updateUserFace(boolean force) {
        if (force) {
            mIvAvatar.setImageResource(R.drawable.ic_heads_portrait);
        } else {
            userFaceMgr.display(new IUserFaceMgr.DisplayCallback() {
                @Override
                public void onDisplay(Bitmap bitmap) {
                    if (null != bitmap) {
                        mIvAvatar.setImageBitmap(bitmap);
                    } else {
                        mIvAvatar.setImageResource(R.drawable.ic_heads_portrait);
                    }
                }
            });
        }

    }

    private void updateUserInfo() {
        UserData userData = ILibBisAuthContract.Factory.getSingleInstance().getUserData();
        UserInfo userInfo = ILibBisAuthContract.Factory.getSingleInstance().getUserInfo();

        // The user counts as logged in here only when both userData and userInfo are present.
        if (null != userData && null != userInfo) {
            String headPortrait = userInfo.nickName;// 头像名称
            if (TextUtils.isEmpty(headPortrait)) {
                if (!TextUtils.isEmpty(userInfo.mobile)) {
                    // Shows the nickname when present, else the mobile number with its middle
                    // digits masked, else an empty string. Example: "13812345678" becomes
                    // "138****5678". A number without a run of 11 digits stays unchanged.
                    headPortrait = userInfo.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                } else {
                    headPortrait = "";
                }

            }
            mTvHeadPortrait.setText(headPortrait);
            UiUtil.setVisibility(mBtnLoginSidebar, View.GONE);

            if (null != mTvAccompany) {
                // Shows the cached day count first. queryUserInfo may replace it when its response
                // arrives.
                String diffDays = UserSessionHelper.getUserDiffDays();
                if (!TextUtils.isEmpty(diffDays)) {
                    UiUtil.setVisibility(mTvAccompany, View.VISIBLE);
                    mTvAccompany.setText(getString(R.string.tip_user_accompany, diffDays));
                }
            }

            updateUserFace(false);
        } else {
            mTvHeadPortrait.setText("");
            UiUtil.setVisibility(mBtnLoginSidebar, View.VISIBLE);

            // Logged out: clears the name, shows the login button, hides the companion text and
            // resets the avatar to the placeholder.
            UiUtil.setVisibility(mTvAccompany, View.GONE);

            updateUserFace(true);
        }
    }

    private void updateWallet() {
        ConfigConstant.Item item = getItem(ConfigConstant.Column.USER_LMME_WALLET);

        // The defaults are the wallet string resource as title and an empty subtitle. When no item
        // exists, the subtitle visibility is left as it was.
        String subtile = "";
        String title = getString(R.string.setting_my_wallet);
        if (null != item) {
            if (!TextUtils.isEmpty(item.adSubTitle)) {
                subtile = item.adSubTitle;
                UiUtil.setVisibility(mWalletSubTittle, View.VISIBLE);
            } else {
                UiUtil.setVisibility(mWalletSubTittle, View.GONE);
            }

            if (!TextUtils.isEmpty(item.adTitle)) {
                title = item.adTitle;
            }
        }

        if (null != mWalletTittle) {
            mWalletTittle.setText(title);
        }

        if (null != mWalletSubTittle) {
            mWalletSubTittle.setText(subtile);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the whole attachment. onCreate relies on it because Android calls onAttach
        // before onCreate.
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Ignores a second click on the same view id within 1000 ms.
        if (NonRepeatClickListener.ClickCounter.getInstance().shouldIgnoreClickInMs(v.getId(), 1000L)) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_sidebar_login:
                // Login is opened with pagesrc=uc, and the same URI is used from the avatar, name
                // and message entries.
                Small.openUri("login?pagesrc=uc", mContext);
                ActionTracker.recordAction(DataRecordType.Actions.USER_CLICK_LOGIN);
                break;

            case R.id.iv_sidebar_avatar:
            case R.id.tv_sidebar_user_head_portrait:
                // Read once, so the tracked "landing" value matches the branch actually taken.
                final boolean isLogin = UserSessionHelper.isLogin();
                if (isLogin) {
                    startActivity(new Intent(mContext, UserSettingActivity.class));
                } else {
                    Small.openUri("login?pagesrc=uc", mContext);
                }

                ActionTracker.recordActionWithValues(DataRecordType.Actions.USER_CLICK_AVATAR_OR_USERNAME, "landing", isLogin ?
                        "y" : "n");
                break;
            case R.id.iv_user_msg:
            case R.id.rl_msg_icon:
                // 用户消息提醒
                if (!ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
                    Small.openUri("login?pagesrc=uc", mContext);
                } else {
                    Small.openUri("msg", mContext);
                }

                // Records whether the red point was showing at the time of the tap.
                ActionTracker.recordActionWithValues(DataRecordType.Actions.USER_CLICK_MSG, "reddot",
                        isShowingRedPt ? "Y" : "N");
                break;
            case R.id.rl_wallet_gp:
                gotoWallet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mContext, which onAttach has set by now.
        userFaceMgr = ILibBisAuthContract.Factory.getSingleInstance().getUserFaceMgr(mContext);
        // Subscribing here, before views exist, is why showMsgRedPoint checks mIvRedPoint for
        // null.
        registerBus();

        // 创建存储头像的目录
        FileUtils.createIfNoExists(IUserFaceMgr.CACHE_BASE);
        FileUtils.createIfNoExists(IUserFaceMgr.CACHE_IMAGES);
        FileUtils.createIfNoExists(IUserFaceMgr.CACHE_IMAGES_FACE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_main, container, false);
        initView(rootView);
        // Must come after initView, since the query callback writes to mTvAccompany, and before
        // queryUserInfo, which reads model.
        model = new UserInfoRepository(mContext);
        //设置账号陪伴时长
        queryUserInfo();

        // Builds from whatever configuration is already available, so the page is not empty while
        // loadUser runs.
        updateContainerView();
        updateWallet();

        ILibBisCmsContract.Factory.getSingleInstance().loadUser(new ILibBisCmsContract.LoaderCallback() {
            @Override
            public void onLoadComplete(boolean success) {
                // Rebuilds only on success. isAdded guards the rebuild because getString throws
                // when the fragment is not attached. Any other failure is caught and logged.
                if (success && isAdded()) {
                    try {
                        updateContainerView();
                        updateWallet();
                    } catch (Exception e) {
                        Lg.w(e);
                    }

                }
            }
        });

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible and the user is logged in.
        if (!hidden && UserSessionHelper.isLogin()) {
            if (ILibStorageContract.Factory.getSingleInstance(mContext)
                    .getSharedPreference(mContext, "com.sysaren.linkme.app.service").get("msgRedError", false)) {
                // When "msgRedError" is set, it queries at once and skips the 2-minute window in
                // judgeMsgRedTime.
                subscribe(ILibBisMsgContract.Factory.getSingleInstance().queryMsgRedPoint(mContext,
                        UserSessionHelper.getSessionId()));
            } else {
                judgeMsgRedTime();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on every resume, so returning from login or settings shows the
        // current account.
        updateUserInfo();
        if (UserSessionHelper.isLogin()) {
            judgeMsgRedTime();
        }
    }

    @Override
    public void onRowChanged(int rowId) {
        // Uses the same per-id 1000 ms debounce as onClick, keyed by row id.
        if (NonRepeatClickListener.ClickCounter.getInstance().shouldIgnoreClickInMs(rowId, 1000L)) {
            return;
        }

        switch (rowId) {
            case R.string.setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                ActionTracker.recordAction(DataRecordType.Actions.USER_CLICK_SETTING);
                break;

            case R.string.setting_help:
                ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                        .putExtra("param_title", "")
                        .putExtra("param_url", PAWifiConfig.getHelpUrl())
                        .jumpTo(mContext, ActionItemActivity.class);

                ActionTracker.recordAction(DataRecordType.Actions.USER_CLICK_HELP);
                break;

            case R.string.setting_recommended_awards:
                // 清除角标
                mShareDescriptor.cornerBitmap(null);
                mContainerView.notifyDataChanged(R.string.setting_recommended_awards, mShareDescriptor);

                ConfigConstant.Item shareItem = getItem(ConfigConstant.Column.USER_LMME_SHARE);

                String statisticId = null;
                if (null != shareItem) {
                    if (!TextUtils.isEmpty(shareItem.url)) {
                        statisticId = shareItem.statisticId;
                        UserSessionHelper.putUserPreference(mContext, shareItem.cfgCode, shareItem.cornerUpdatedTime);

                        // The share row hands its url to handlePageJump, while the other
                        // configured rows open ActionItemActivity with title and url extras.
                        ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                                .handlePageJump(mContext, shareItem.url);
                    }
                }

                // statisticId stays null when the item or its url is missing, and the tap is still
                // recorded.
                ActionTracker.recordActionWithValues(DataRecordType.Actions.USER_CLICK_SHARE, "statisticId", statisticId);
                break;
            case R.string.setting_buy:
                // 清除角标
                mStoreDescriptor.cornerBitmap(null);
                mContainerView.notifyDataChanged(R.string.setting_buy, mStoreDescriptor);

                // 跳转到商城
                ConfigConstant.Item buyItem = getItem(ConfigConstant.Column.USER_LMME_STORE);

                String buyStatisticId = null;
                if (null != buyItem) {
                    if (!TextUtils.isEmpty(buyItem.url)) {
                        buyStatisticId = buyItem.statisticId;
                        UserSessionHelper.putUserPreference(mContext, buyItem.cfgCode, buyItem.cornerUpdatedTime);

                        ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                                .putExtra("param_title", "")
                                .putExtra("param_url", buyItem.url)
                                .jumpTo(mContext, ActionItemActivity.class);
                    }
                }

                ActionTracker.recordActionWithValues(DataRecordType.Actions.USER_CLICK_STORE, "statisticId", buyStatisticId);
                break;
            case R.string.setting_order:
                // 清除角标
                mOrderDescriptor.cornerBitmap(null);
                mContainerView.notifyDataChanged(R.string.setting_order, mOrderDescriptor);

                // 跳转到订单管理
                ConfigConstant.Item orderItem = getItem(ConfigConstant.Column.USER_LMME_ORDER);

                String orderStatisticId = null;
                if (null != orderItem) {
                    if (!TextUtils.isEmpty(orderItem.url)) {
                        orderStatisticId = orderItem.statisticId;
                        UserSessionHelper.putUserPreference(mContext, orderItem.cfgCode, orderItem.cornerUpdatedTime);

                        ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                                .putExtra("param_title", "")
                                .putExtra("param_url", orderItem.url)
                                .jumpTo(mContext, ActionItemActivity.class);
                    }
                }

                ActionTracker.recordActionWithValues(DataRecordType.Actions.USER_CLICK_ORDER, "statisticId", orderStatisticId);
                break;
            case R.string.setting_card_pack:
                // 清除角标
                mCardDescriptor.cornerBitmap(null);
                mContainerView.notifyDataChanged(R.string.setting_card_pack, mCardDescriptor);

                // 跳转到卡包
                ConfigConstant.Item cardItem = getItem(ConfigConstant.Column.USER_LMME_CARD);

                String cardStatisticId = null;
                if (null != cardItem) {
                    if (!TextUtils.isEmpty(cardItem.url)) {
                        cardStatisticId = cardItem.statisticId;
                        UserSessionHelper.putUserPreference(mContext, cardItem.cfgCode, cardItem.cornerUpdatedTime);

                        ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                                .putExtra("param_title", "").putExtra("param_url", cardItem.url)
                                .jumpTo(mContext, ActionItemActivity.class);
                    }
                }

                ActionTracker.recordActionWithValues(DataRecordType.Actions.USER_CLICK_CARD, "statisticId", cardStatisticId);
                break;

            default:
                break;
        }
    }


    /**
     * Checked-state changes are left unhandled; only plain row taps act.
     */
    @Override
    public void onRowChanged(int rowId, String checked) {

    }

}
