/*
 * Drives AboutUsActivity against the server inherited from Support.ServerTest: the version label
 * and build-info line, the update check both on open and on a row tap, the three link rows and the
 * debug entry behind quick logo taps. Each test builds a fresh activity through start(), so a
 * setting such as linkme.env or server.latestVersionCode must be in place before the call that
 * should see it.
 */
package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sysaren.linkme.lib.biswebview.ActionItemActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends Support.ServerTest {

    private AboutUsActivity a;

    /**
     * The property is cleared after every test so a "prd" setting does not carry into later tests.
     */
    @After
    public void tearDown() {
        System.clearProperty("linkme.env");
    }

    private void start() {
        a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    /**
     * Rows are ContainerView rows, whose view ids are their string resource ids.
     */
    private View row(int id) {
        return a.findViewById(id);
    }

    private void tapLogo(int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(R.id.about_us_logo).performClick();
        }
    }

    @Test
    public void versionShownAndBuildInfoHiddenOnlyInPrd() {
        start();
        assertEquals("版本 3.6.0", ((TextView) a.findViewById(R.id.aboutus_version_textview)).getText().toString());
        TextView info = (TextView) a.findViewById(R.id.build_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        // Outside prd the build line reads official.stg. followed by 40 lowercase hex characters.
        assertTrue(info.getText().toString().matches("official\\.stg\\.[0-9a-f]{40}"));

        System.setProperty("linkme.env", "prd");
        start();
        assertEquals(View.GONE, a.findViewById(R.id.build_info).getVisibility());
    }

    @Test
    public void automaticCheckMarksUpdateWhenServerIsNewer() throws Exception {
        // 361 is newer than the installed 3.6.0, and the check run on open writes "更新" as the
        // row's detail text.
        server.latestVersionCode = 361;
        start();
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "更新".equals(Support.detail(a, R.string.about_us_check_version));
            }
        });
    }

    @Test
    public void manualCheckToastsLatestOrShowsUpgradeDialog() throws Exception {
        server.latestVersionCode = 300;
        start();
        row(R.string.about_us_check_version).performClick();
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A null latest dialog shows that no upgrade dialog was built for the older server
        // version.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.latestVersionCode = 361;
        row(R.string.about_us_check_version).performClick();
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        assertEquals("发现新版本 3.6.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void rowsOpenWebsiteAndBothAgreements() {
        start();
        String html = System.getProperty("linkme.server") + "/html";
        int[] rows = {R.string.about_us_official_website, R.string.about_us_services_agreement, R.string.about_us_privacy_agreement};
        String[] urls = {html + "/index.html", html + "/agreement/service.html", html + "/agreement/release/conceal.html"};
        for (int i = 0; i < rows.length; i++) {
            row(rows[i]).performClick();
            // getNextStartedActivity() removes the intent it returns, so each loop pass checks
            // only the page opened by its own tap.
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(ActionItemActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("param_url"));
        }
    }

    @Test
    public void sixQuickLogoTapsOpenDebug() {
        start();
        // The main looper is paused, so the clock does not move during taps: five taps fall short,
        // the 400 ms idle breaks the streak, and five more plus one make six quick taps.
        tapLogo(5);
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tapLogo(5);
        assertNull(shadowOf(a).getNextStartedActivity());
        tapLogo(1);
        assertEquals("small://developer/debug", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
