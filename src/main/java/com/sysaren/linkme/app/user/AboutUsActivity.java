/*
 * Shows the about screen: the app version, a row list for version check, official website, service
 * agreement and privacy policy, and, outside production builds, a channel, environment and commit
 * line. An upgrade check starts when the screen is created. Its result arrives as a local
 * "broadcast_upgrade" broadcast, which relabels the version row. Tapping that row runs a manual
 * check whose callback tracks the click, then shows a toast or the upgrade dialog. The receiver is
 * registered in onCreate and unregistered in onDestroy, and it writes to checkVersionRow and
 * rowContainer, so it relies on initComp and initData having set them. Six quick taps on the logo
 * open a debug page.
 */
package com.sysaren.linkme.app.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysaren.linkme.SmallApplication;
import com.sysaren.linkme.app.user.session.UserSessionHelper;
import com.sysaren.linkme.app.user.util.ActionTracker;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.config.ConfigValues;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.upgrade.IUpgradeContract;
import com.sysaren.linkme.lib.upgrade.UpdateHostMgr;
import com.sysaren.linkme.lib.upgrade.UpgradeView;
import com.sysaren.linkme.lib.upgrade.http.VersionResponse;
import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;
import com.sysaren.linkme.lib.widget.rowview.ContainerView;
import com.sysaren.linkme.lib.widget.rowview.GroupDescriptor;
import com.sysaren.linkme.lib.widget.rowview.OnRowChangedListener;
import com.sysaren.linkme.lib.widget.rowview.OneRowBgDescriptor;
import com.sysaren.linkme.lib.widget.rowview.OneRowDescriptor;

import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;

public class AboutUsActivity extends BasicActivity implements OnRowChangedListener {

    private TextView versionText;

    private ContainerView rowContainer;
    /**
     * Kept so the receiver can change its detail label; the row click handler reads that label
     * back to tell whether an update was offered.
     */
    private OneRowBgDescriptor checkVersionRow;

    private LocalBroadcastManager broadcastManager;
    private IntentFilter upgradeFilter;
    /**
     * A versionNode whose versionType is not -1 gives the row the "更新" label. A missing node or
     * versionType -1 gives "当前最新". Either way the container is redrawn so the new label appears.
     */
    private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                UpdateHostMgr.VersionNode versionNode =
                        (UpdateHostMgr.VersionNode) intent.getExtras().getSerializable("versionNode");
                if (null != versionNode && versionNode.versionType != -1) {
                    checkVersionRow.detailLabel("更新").detailLabelSize(15)
                            .detailLabelColor(1510408202).detailLabelBackground(R.drawable.shape_bg_check_version);
                    rowContainer.notifyDataChanged();
                    String transNodeId = intent.getStringExtra("transNodeId");
                    // Only a broadcast without a transNodeId is tracked as the upgrade button
                    // being shown.
                    if (TextUtils.isEmpty(transNodeId)) {
                        ActionTracker.recordAction(DataRecordType.Actions.SETTING_ABOUT_SHOW_UPGRADE_BTN);
                    }
                } else {
                    checkVersionRow.detailLabel("当前最新")
                            .detailLabelSize(12).detailLabelColor(1560739844).detailLabelBackground(0);
                    rowContainer.notifyDataChanged();
                }
            }
        }
    };

    private Handler clickHandler = new Handler();
    /**
     * Counts logo taps in one burst; resetClickCount zeroes it once the taps stop.
     */
    private int logoClickCount = 0;
    private Runnable resetClickCount = new Runnable() {
        @Override
        public void run() {
            logoClickCount = 0;
        }
    };

    @Override
    protected void initComp() {
        navigationBar.setTitle("关于");
        versionText = findViewById(R.id.aboutus_version_textview);
        rowContainer = findViewById(R.id.containerView_about_us);

        TextView tvBuildInfo = findViewById(R.id.build_info);
        // Production hides the build line; other builds show channel, "stg" or "uat", and the
        // commit hash, as in "<channel>.uat.<sha>".
        if (PAWifiConfig.isPrd()) {
            tvBuildInfo.setVisibility(View.GONE);
        } else {
            tvBuildInfo.setVisibility(View.VISIBLE);
            tvBuildInfo.setText(String.format("%s.%s.%s", AppUtil.getChannelName(this),
                            PAWifiConfig.isStg() ? "stg" : "uat", ConfigValues.gitSHA1));
        }

        ImageView aboutUsLogo = findViewById(R.id.about_us_logo);
        aboutUsLogo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The pending reset is cancelled before it is reposted, so the count clears only
                // after 300 ms with no tap. Each tap must therefore come within 300 ms of the one
                // before.
                clickHandler.removeCallbacks(resetClickCount);
                clickHandler.postDelayed(resetClickCount, 300);

                logoClickCount++;
                // Greater than 5 means the sixth quick tap: taps one to five only count up, the
                // sixth opens the debug page and the counter starts over.
                if (logoClickCount > 5) {
                    Small.openUri("developer/debug", AboutUsActivity.this);
                    logoClickCount = 0;
                }
            }
        });
    }

    @Override
    protected void initData() {
        List<GroupDescriptor> rowData = new ArrayList<GroupDescriptor>();

        GroupDescriptor group = new GroupDescriptor();

        // The string resource id doubles as the row's action id, which onRowChanged switches on;
        // every row here follows that pattern.
        checkVersionRow = new OneRowBgDescriptor(R.string.about_us_check_version)
                .label(getString(R.string.about_us_check_version)).hasAction(true);
        group.addDescriptor(checkVersionRow);

        group.addDescriptor(
            new OneRowDescriptor(R.string.about_us_official_website)
                .label(getString(R.string.about_us_official_website)).hasAction(true));
        group.addDescriptor(new OneRowDescriptor(R.string.about_us_services_agreement)
                                    .label(getString(R.string.about_us_services_agreement))
                                    .hasAction(true));
        group.addDescriptor(new OneRowDescriptor(R.string.about_us_privacy_agreement)
                                    .label(getString(R.string.about_us_privacy_agreement))
                                    .hasAction(true));

        group.setDividerLeftMargin(UiUtil.dip2px(AboutUsActivity.this, 14));
        group.setDividerRightMargin(UiUtil.dip2px(AboutUsActivity.this, 14));

        rowData.add(group);

        // Passing this as the listener routes row taps to onRowChanged.
        rowContainer.initializeData(rowData, this);
        rowContainer.hasPaddingTop(true);
        int paddingTopBottom = UiUtil.dip2px(mContext, 18);
        rowContainer.setPadding(UiUtil.dip2px(mContext, 14), paddingTopBottom,
                                UiUtil.dip2px(mContext, 14), paddingTopBottom);
        // Redraws once the data and padding are both in place.
        rowContainer.notifyDataChanged();

        // Starts the background check whose result the receiver displays; onCreate also calls it.
        IUpgradeContract.Factory.getSingleInstance().checkAppUpgrade(this);

        Lg.i("version infos:" + "versionName" + ConfigValues.getVersionName() +
             ",versionCode:" + ConfigValues.getVersionCode() +
             ",gitSHA:" + ConfigValues.gitSHA1);
        versionText.setText(String.format("版本 %s", ConfigValues.getVersionName()));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Only broadcasts with this action reach upgradeReceiver.
        upgradeFilter = new IntentFilter("broadcast_upgrade");
        broadcastManager.registerReceiver(upgradeReceiver, upgradeFilter);

        IUpgradeContract.Factory.getSingleInstance().checkAppUpgrade(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the manager stops delivering to this
        // destroyed activity.
        broadcastManager.unregisterReceiver(upgradeReceiver);
        // Passes the destroyed activity to the application's ref watcher.
        SmallApplication.getRefWatcher(this).watch(this);
    }

    /**
     * Dispatches on the string resource ids given to the rows in initData; any other id does
     * nothing.
     */
    @Override public void onRowChanged(int actionId) {
        switch (actionId) {
            case R.string.about_us_check_version:
                // The manual check reports through this listener. The check gets the application
                // context, while the callback uses this activity for its toast and dialog.
                IUpgradeContract.Factory.getSingleInstance().checkAppUpgradeManual(
                        getApplicationContext(), new UpdateHostMgr.UpgradeListener() {
                            @Override
                            public void onUpgrade(
                                    UpdateHostMgr.VersionNode versionNode,
                                    UpTransNode transNode) {
                                Lg.d("UpdateHostMgr onUpgrade versionNode: " + versionNode +
                                     ", transNode: " + transNode);
                                // A "更新" label means the receiver saw a newer version, so only
                                // then is this tap tracked as an upgrade click. The code and msg
                                // for that record are parsed from the node's JSON versionData.
                                if (TextUtils.equals("更新",checkVersionRow.detailLabel) &&
                                    null != versionNode ) {
                                        String code = "", msg = "";
                                        try {
                                            VersionResponse v = new Gson().fromJson(
                                                    versionNode.versionData, VersionResponse.class);
                                            if (v != null) {
                                                code = v.code;
                                                msg = v.msg;
                                            }
                                        } catch (JsonSyntaxException e) {
                                            Lg.e(e);
                                        }
                                        ActionTracker.recordActionWithValues(
                                                DataRecordType.Actions.SETTING_ABOUT_CLICK_UPGRADE,
                                                "code", code, "msg", msg);
                                }

                                // A missing node or a failed check (success false) shows nothing.
                                if (null != versionNode && versionNode.success) {
                                    // versionType -1 is the same up-to-date marker the receiver
                                    // checks.
                                    if (versionNode.versionType == -1) {
                                        ToastUtil.toast(AboutUsActivity.this, "已是最新版本", Toast.LENGTH_LONG);
                                    } else {
                                        new UpgradeView(AboutUsActivity.this).show(versionNode, transNode);
                                    }
                                }
                            }
                        }, null);
                break;
            case R.string.about_us_services_agreement:
                UserSessionHelper.openActionPage(this,"软件许可及服务协议",PAWifiConfig.getAgreementUrl());
                break;
            case R.string.about_us_privacy_agreement:
                UserSessionHelper.openActionPage(this,"隐私政策",AgreementConfig.getAgreementUrl());
                break;
            case R.string.about_us_official_website:
                UserSessionHelper.openActionPage(this,"官网",PAWifiConfig.getWebsiteUrl());
                break;
            default:
                break;
        }
    }

    /**
     * The value form of the callback does nothing for these rows.
     */
    @Override
    public void onRowChanged(int actionId, String value) {

    }
}
