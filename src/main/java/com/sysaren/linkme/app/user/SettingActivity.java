/*
 * Builds the settings screen as two groups of rows inside a ContainerView. The groups hold
 * notifications, appeal, an optional floating-window switch, clear cache and about. Row taps and
 * toggles come back through the two onRowChanged callbacks, which start the matching action:
 * toggling notifications, clearing the cache, opening a web page or switching the floating window.
 * Notification state needs both the app flag in Settings and the system permission. A permission
 * request sets pendingNotifyAuth, and onResume reads it to finish enabling. The cache size is
 * computed off the main thread and written into the clear-cache row, and the bottom button logs in
 * or out depending on the current login state.
 */
package com.sysaren.linkme.app.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sysaren.linkme.app.user.util.ActionTracker;
import com.sysaren.linkme.app.user.util.CacheManager;
import com.sysaren.linkme.app.user.util.NotifyPermission;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisbridge.Settings;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.bisflow.ILibFlowContract;
import com.sysaren.linkme.lib.bisflow.utils.AppUtils;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.storage.ISharedPreference;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.SpecialDialog;
import com.sysaren.linkme.lib.widget.StateButton;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;
import com.sysaren.linkme.lib.widget.rowview.ContainerView;
import com.sysaren.linkme.lib.widget.rowview.GroupDescriptor;
import com.sysaren.linkme.lib.widget.rowview.OnRowChangedListener;
import com.sysaren.linkme.lib.widget.rowview.OneRowDescriptor;
import com.sysaren.linkme.lib.widget.rowview.ToggleRowDescriptor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.wequick.small.Small;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingActivity extends BasicActivity implements OnRowChangedListener {

    private StateButton logoutButton;
    private ContainerView containerView;

    /**
     * Set only when toggleNotify has sent the user to grant the system notification permission;
     * onResume reads it once and always clears it.
     */
    private boolean pendingNotifyAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    /**
     * The tag set here is what the click listener in initComp checks, so text and behaviour stay
     * in step as long as this runs after every login change.
     */
    private void refreshLoginButton() {
        // 刷新登录/退出按钮
        boolean isLogin = ILibBisAuthContract.Factory.getSingleInstance().isLogin();
        if (isLogin) {
            logoutButton.setText("退出登录");
            logoutButton.setTag("logout");
        } else {
            logoutButton.setText("登录");
            logoutButton.setTag("login");
        }
    }

    /**
     * Rows are keyed by their string resource id, and the same ids are later passed to
     * notifyDataChanged and onRowChanged. A row that is not added here, such as the
     * floating-window switch when its switch is off, is never updated or reported.
     */
    @Override
    protected void initComp() {
        navigationBar.setTitle("设置");

        containerView = findViewById(R.id.container_view_setting);
        ArrayList<GroupDescriptor> list = new ArrayList<GroupDescriptor>();

        // A missing app flag reads as false, so on first launch the switch shows off even when the
        // system allows notifications.
        boolean allowNotify = Settings.getAllowNotify(this, false);
        boolean sysOn = NotifyPermission.isNotificationEnabled();
        boolean isOn = allowNotify && sysOn;

        // 通知、申诉、悬浮窗
        GroupDescriptor group1 = new GroupDescriptor();
        // Shown on only when the app flag and the system permission are both on; for example flag
        // true but permission off shows the switch off.
        group1.addDescriptor(new ToggleRowDescriptor(R.string.setting_notify).label(getString(R.string.setting_notify)).isChecked(isOn));

        //for flw
        String flowWindowState = ILibStorageContract.Factory.getSingleInstance(mContext).
                getSharedPreference(this, "flow_name_sharepre").get("key_fw_switch", "");

        group1.addDescriptor(new OneRowDescriptor(R.string.setting_appeal).label(getString(R.string.setting_appeal)).hasAction(true));

        // Without the config switch, which defaults to false, the floating-window row is not
        // added, so its callbacks and onActivityResult updates have no row to act on.
        boolean flwOn = ILibBisCmsContract.Factory.getSingleInstance().isOpen(
                ConfigConstant.Column.PAF_TAB_SWITCH, false);
        if (flwOn) {//FLW开关走CMS走 关则不显示
            // Checked only when the stored value is exactly "open"; an empty or "close" value
            // shows off.
            group1.addDescriptor(new ToggleRowDescriptor(R.string.setting_flow_window).label(getString(R.string.setting_flow_window))
                    .tipIconResId(R.drawable.ic_question).isChecked(TextUtils.equals("open", flowWindowState)));
        }

        group1.setDividerLeftMargin(UiUtil.dip2px(this, 14));
        group1.setDividerRightMargin(UiUtil.dip2px(this, 14));

        list.add(group1);

        // 清理缓存，关于我们
        GroupDescriptor group2 = new GroupDescriptor();
        // The detail starts at 0.00MB until loadCacheSize writes the computed size. If that comes
        // back empty, the row keeps 0.00MB, and a tap then reports the cache as already empty.
        group2.addDescriptor(new OneRowDescriptor(R.string.setting_clear_cache).label(getString(R.string.setting_clear_cache)).detailLabel("0.00MB").hasAction(true));
        group2.addDescriptor(new OneRowDescriptor(R.string.setting_about).label(getString(R.string.setting_about)).hasAction(true));

        group2.setDividerLeftMargin(UiUtil.dip2px(this, 14));
        group2.setDividerRightMargin(UiUtil.dip2px(this, 14));

        list.add(group2);

        // Passing this registers the activity as the row listener, so row taps and toggles arrive
        // in the onRowChanged methods below.
        containerView.initializeData(list, this);
        containerView.hasPaddingTop(false);
        int paddingV = UiUtil.dip2px(mContext, 18);
        containerView.setPadding(UiUtil.dip2px(mContext, 14), paddingV, UiUtil.dip2px(mContext, 14), paddingV);

        containerView.notifyDataChanged();

        // The button must be looked up before refreshLoginButton, which writes its text and tag.
        logoutButton = findViewById(R.id.btn_logout);
        refreshLoginButton();

        // The tag is read at click time, not captured at creation, so a later refreshLoginButton
        // changes what the next click does.
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 登出/登录
                if ("logout".equals(logoutButton.getTag())) {
                    // logout
                    ActionTracker.recordAction(DataRecordType.Actions.SETTING_LOGOUT);
                    showLogoutDialog();
                } else {
                    // login
                    Small.openUri("login?pagesrc=uc", mContext);
                }
            }
        });

        // 获取本地缓存大小
        loadCacheSize();
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initListener() {

    }

    /**
     * Flips the notification row, which shows on only when the app flag and the system permission
     * are both on. Turning off always succeeds at once. Turning on with the system permission off
     * on API 21+ only starts the permission request, so the row is redrawn as off and onResume
     * finishes the job later.
     */
    private void toggleNotify() {
        // The flag and the permission are read once here, so the branch below and the tracking
        // values both describe the state before the tap.
        final boolean allowNotify = Settings.getAllowNotify(this, false);
        boolean sysOn = NotifyPermission.isNotificationEnabled();
        boolean notifyOn = false;

        // The app flag is not checked when deciding to enable. Flag false with permission on, or
        // any state below API 21, goes straight to enableNotify.
        if (allowNotify && sysOn) {
            Settings.setAllowNotify(this, false);
            sendBroadcast(new Intent("com.sysaren.linkme.notify.close"));
            // 通知关闭
            ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(60, null));
        } else {
            // 没有权限
            if (!sysOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 开启权限
                NotifyPermission.requestPermission();
                // 等待授权结果
                pendingNotifyAuth = true;
            } else {
                notifyOn = true;
                // 直接启用
                enableNotify();
            }
        }

        // 刷新页面
        containerView.notifyDataChanged(R.string.setting_notify, String.valueOf(notifyOn));

        // 统计
        ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_NOTIFY_SWITCH_CLICK,
                "sysauthority", sysOn ? "on" : "off",
                "appauthority", notifyOn ? "on" : "off");
    }

    /**
     * Shared by toggleNotify and onResume, so both paths write the flag, send the broadcast and
     * post the same bus event in the same order.
     */
    private void enableNotify() {
        Settings.setAllowNotify(SettingActivity.this, true);
        sendBroadcast(new Intent("com.sysaren.linkme.notify.open"));
        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(59, null));
    }

    /**
     * The size is computed on the io scheduler and applied on the main thread; the subscription
     * goes through the base subscribe(...) like clearCache.
     */
    private void loadCacheSize() {
        subscribe(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The check skips the size work when the subscriber has already gone, for example
                // when the screen closes before the io thread starts.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(computeCacheSize());
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String cacheSize) {
                        // An empty string is what computeCacheSize returns on failure, so a failed
                        // read leaves the row text unchanged.
                        if (!TextUtils.isEmpty(cacheSize)) {
                            containerView.notifyDataChanged(R.string.setting_clear_cache, cacheSize);
                        }
                    }
                }));
    }

    private void clearCache() {
        // The 1.5 s timer keeps the loading bar visible for a minimum time even when clearing is
        // instant; the clear and the new size both run on the io scheduler. Both subscriptions
        // end when the screen is destroyed.
        subscribe(Observable.timer(1500, TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<String>>() {
            @Override
            public Observable<String> call(Long aLong) {
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // The clear runs before the unsubscribe check, so once the timer fires the
                        // cache is cleared even if no one will receive the new size.
                        CacheManager.clearCache(getActivity());
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(computeCacheSize());
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String cacheSize) {
                        // The loading bar shown in onRowChanged is hidden and success is toasted
                        // whatever size comes back, including an empty one.
                        hideLoadingBar();
                        ToastUtil.toastWithIconOk(getActivity(), "清除成功");

                        if (!TextUtils.isEmpty(cacheSize)) {
                            containerView.notifyDataChanged(R.string.setting_clear_cache, cacheSize);
                        }
                    }
                }));
    }

    /**
     * Never throws and never returns null: any exception from CacheManager is logged and turned
     * into an empty string, which callers treat as no update.
     */
    private String computeCacheSize() {
        String cacheSize = "";
        try {
            cacheSize = CacheManager.getTotalCacheSize(this);
        } catch (Exception e) {
            Lg.e(e);
        }
        return cacheSize;
    }

    /**
     * Confirming logs out only if the user is still logged in when the button is pressed.
     * Otherwise the dialog's confirm does nothing and the screen stays open.
     */
    private void showLogoutDialog() {
        SpecialDialog dialog = new SpecialDialog(this);
        dialog.setTitle("确定退出当前账号?");
        dialog.setMessage("退出后，使用优联通需要重新登录哦~");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("确定");
        dialog.setCloseButtonInvisible();
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
                        // 用户已登录
                        String oldUid = ILibBisAuthContract.Factory.getSingleInstance().getUid();
                        String oldMobile = ILibBisAuthContract.Factory.getSingleInstance().getMobile();

                        //统计
                        ILibTrackingContract.Factory.getSingleInstance().getTalkingData().onCioEvent(
                                mContext,
                                "用户退出登录",
                                "PACommonInfo",
                                oldUid,
                                oldMobile);

                        ILibBisAuthContract.Factory.getSingleInstance().logOut("User_Logout", null);

                        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(23, null));
                        ActionTracker.recordAction(DataRecordType.Actions.SETTING_LOGOUT_OK);

                        // Resets hasShowRegPop in the main module's preferences to false after
                        // logout.
                        ILibStorageContract.Factory.getSingleInstance(SettingActivity.this).
                                getSharedPreference(SettingActivity.this, "com.sysaren.linkme.app.main").put("hasShowRegPop", false);

                        ToastUtil.toastWithIconOk(SettingActivity.this, getString(R.string.setting_logout_tip));

                        // The screen closes after logout, so the login button does not need a
                        // refresh on this path.
                        finish();
                    }
                } else {
                    // Any button other than positive, including negative, is tracked as a cancel.
                    ActionTracker.recordAction(DataRecordType.Actions.SETTING_LOGOUT_CANCEL);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 14 handles the floating-window overlay permission, and 10000 only re-reads
        // login state for the button. Any other code is ignored.
        switch (requestCode) {
            case 14:
                // Below API 23 nothing is done for code 14, so the row and the stored value are
                // left as they were.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isPermissionGrant = android.provider.Settings.canDrawOverlays(this);
                    if (isPermissionGrant) {
                        containerView.notifyDataChanged(R.string.setting_flow_window, "true");
                        // Overlay permission granted is not enough to open the window; AppUtils
                        // must also pass its own check, while the row is shown on either way.
                        if (AppUtils.checkFloatingWindowPermission(this)) {
                            ILibFlowContract.Factory.getInstance().openFloatingWindow(this);
                        }
                    } else {
                        // 没有悬浮窗权限 重置开关为关
                        containerView.notifyDataChanged(R.string.setting_flow_window, "false");
                        ToastUtil.toastWithIconFail(this, "权限授予失败，无法开启悬浮窗");
                    }
                    // The stored value follows the permission result, so a denied request resets
                    // it to close even if the switch had been saved as open.
                    ILibStorageContract.Factory.getSingleInstance(this).
                            getSharedPreference(this, "flow_name_sharepre").put("key_fw_switch", isPermissionGrant ? "open" : "close");
                }
                break;
            case 10000:
                // 刷新按钮
                refreshLoginButton();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The permission is re-read here because the user may have changed it in system settings
        // while this screen was paused.
        boolean isOn = NotifyPermission.isNotificationEnabled();
        // Enables notifications only if a permission request was pending and the system permission
        // is now on; otherwise the pending state is dropped.
        if (pendingNotifyAuth && isOn) {
            // 启用通知
            enableNotify();

            // 刷新页面
            containerView.notifyDataChanged(R.string.setting_notify, String.valueOf(isOn));
        }

        // Cleared before super.onResume on every resume, so a denied or abandoned request does not
        // enable notifications on a later resume.
        pendingNotifyAuth = false;
        super.onResume();
    }

    @Override
    public void onRowChanged(int resId) {
        // Called for taps on rows without a value. The clear-cache, about, appeal and
        // floating-window rows each have a case, and any other id is ignored.
        switch (resId) {
            case R.string.setting_clear_cache:
                // Compares the row's current text, so clearing is skipped only while the row still
                // reads exactly 0.00MB.
                if (TextUtils.equals("0.00MB", containerView.getContentById(R.string.setting_clear_cache))) {
                    ToastUtil.toastWithIconOk(SettingActivity.this, "缓存已清空");
                } else {
                    displayLoadingBar("清除中...", R.drawable.ic_clear_cache);
                    clearCache();
                }
                ActionTracker.recordAction(DataRecordType.Actions.SETTING_CLEAR_CACHE);
                break;
            case R.string.setting_about:
                // 跳转关于我们
                startActivity(new Intent(mContext, AboutUsActivity.class));
                ActionTracker.recordAction(DataRecordType.Actions.USER_CLICK_ABOUT);
                break;
            case R.string.setting_appeal:
                ILibBisNavContract.Factory.getSingleInstance().newPageJumper().
                        putExtra("param_url", PAWifiConfig.getAppealWiFiDefaultUrl()).
                        putExtra("param_title", "取消WiFi热点分享").
                        jumpTo(this, ActionItemActivity.class);
                break;
            // A tap here opens the guide page; switching the window itself arrives through the
            // two-argument onRowChanged.
            case R.string.setting_flow_window:
                ILibBisNavContract.Factory.getSingleInstance().newPageJumper().
                        putExtra("param_url", PAWifiConfig.getFLFreshBirdUrl()).
                        putExtra("param_title", "开启指引").
                        jumpTo(this, ActionItemActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRowChanged(int resId, final String fieldVal) {
        switch (resId) {
            case R.string.setting_notify:
                toggleNotify();
                break;
            case R.string.setting_flow_window:
                // Boolean.valueOf gives true only for "true", ignoring case; null or any other
                // text counts as off.
                Boolean on = Boolean.valueOf(fieldVal);
                /*Open FLW*/

                ISharedPreference spm = ILibStorageContract.Factory.getSingleInstance(mContext).
                        getSharedPreference(SettingActivity.this, "flow_name_sharepre");
                //统计
                String flowWindowState = spm.get("key_fw_switch", "");

                // The new state is saved before the window opens or closes, whether or not opening
                // succeeds.
                spm.put("key_fw_switch", on ? "open" : "close");

                if (on) {
                    if (AppUtils.checkFloatingWindowPermission(this)) {
                        ILibFlowContract.Factory.getInstance().openFloatingWindow(this);
                    }
                } else {
                    // 权限被关闭 关闭悬浮窗
                    ILibFlowContract.Factory.getInstance().closeFloatingWindow(this);
                }

                //统计
                ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_FLOW_WINDOW_SWITCH,
                        "status", TextUtils.equals("open", flowWindowState) ? "on" : "off");
                break;
            default:
                break;
        }
    }
}
