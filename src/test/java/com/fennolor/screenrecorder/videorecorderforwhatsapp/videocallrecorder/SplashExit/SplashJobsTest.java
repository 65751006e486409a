/*
 * Robolectric tests that drive the splash, first-splash, home, exit and thank-you screens together
 * with the ad SDK and push stubs. Each test can write an app config as JSON to a temporary file
 * and point AdManager.CONFIG_PROPERTY at it. The stub AdManager reads that file again on every
 * getInstance call, so a later config call takes effect for screens created or refreshed after it.
 * Navigation is checked by taking intents off Robolectric's queue of started activities, and
 * dialogs are read through ShadowDialog.getLatestDialog().
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_MainActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_ExitActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_FirstSplashActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_SecondSplashActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_SplashScreen;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_ThankyouActivity;
import com.onesignal.OneSignal;
import com.pesonal.adsdk.AdManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    /**
     * Each config file is created here and deleted after its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device's sticky connectivity broadcast, which the screens' receivers answer with loadAds.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Clearing the property makes the next test start from an empty config, because readConfig
        // returns an empty JSONObject when the property is unset; that gives empty app lists and
        // no redirect or update.
        System.clearProperty(AdManager.CONFIG_PROPERTY);
    }

    /**
     * Each call makes a fresh file, so a second call within one test replaces the config rather
     * than editing the first file.
     */
    private void config(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(AdManager.CONFIG_PROPERTY, file.getPath());
    }

    /** The activity started last. */
    private Intent lastStarted() {
        // This pops the head of the started-activity queue, so each intent is returned once; null
        // means nothing was started since the last call, which the null checks in the tests rely
        // on.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Only for explicit intents: an ACTION_VIEW intent built from a URL has no component, and
        // this would throw on it.
        return intent.getComponent().getClassName();
    }

    private void goOffline() {
        // With no active network the app sees itself as offline, which sends the back press down
        // its offline branch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashOpensFirstSplashAfterItsDelay() {
        // The time is read before setup, so time spent creating the activity counts toward the
        // delay.
        long created = SystemClock.uptimeMillis();
        S_SplashScreen splash = Robolectric.setupActivity(S_SplashScreen.class);
        // This idles until 3900 ms after creation; for example, if setup took 60 ms it idles 3840
        // ms. With the 200 ms that follow, the delay must fall after 3.9 s and by 4.1 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 3900 - SystemClock.uptimeMillis()));
        assertNull(lastStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(S_FirstSplashActivity.class.getName(), target(lastStarted()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void redirectShowsTheInstallDialogAndANewerVersionTheUpdateDialog() throws Exception {
        // The stub's loadAppConfig calls onRedirect whenever redirect_url is not empty, ahead of
        // any version check.
        config("{\"redirect_url\": \"https://example.org/new-app\"}");
        S_SplashScreen splash = Robolectric.setupActivity(S_SplashScreen.class);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Install our new app now and enjoy", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.update).performClick();
        Intent opened = lastStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/new-app", opened.getDataString());
        // Five seconds of idling start nothing and leave the splash open, so the redirect path
        // never goes on to the first splash.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(lastStarted());
        assertFalse(splash.isFinishing());

        // The stub calls onUpdate when latest_version_code is greater than the version code the
        // splash passes in, so this expects the app's code to be below 2.
        config("{\"latest_version_code\": 2, \"update_url\": \"https://example.org/update\"}");
        Robolectric.setupActivity(S_SplashScreen.class);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView update = dialog.findViewById(R.id.update);
        assertEquals("Update Now", update.getText().toString());
        update.performClick();
        assertEquals("https://example.org/update", lastStarted().getDataString());
    }

    @Test
    public void getStartedOpensHome() {
        S_FirstSplashActivity first = Robolectric.setupActivity(S_FirstSplashActivity.class);
        first.findViewById(R.id.iv_getstart).performClick();
        assertEquals(S_SecondSplashActivity.class.getName(), target(lastStarted()));
        assertTrue(first.isFinishing());
    }

    @Test
    public void startOpensMainScreen() {
        S_SecondSplashActivity home = Robolectric.setupActivity(S_SecondSplashActivity.class);
        home.findViewById(R.id.iv_start).performClick();
        assertEquals(T_MainActivity.class.getName(), target(lastStarted()));
    }

    @Test
    public void backOnlineReachesExitAndItsCancelTheThankYouScreen() {
        // Online by default: Robolectric reports an active network, so the back press from home
        // goes to the exit screen.
        Robolectric.setupActivity(S_SecondSplashActivity.class).onBackPressed();
        Intent exitIntent = lastStarted();
        assertEquals(S_ExitActivity.class.getName(), target(exitIntent));

        // Built from the captured intent so the exit screen receives whatever extras the home
        // screen put on it.
        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btn_exit).performClick();
        // Clicking the dialog's cancel must both open the thank-you screen and finish the exit
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_rate).performClick();
        assertEquals(S_ThankyouActivity.class.getName(), target(lastStarted()));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void backOfflineReachesTheThankYouScreen() {
        S_SecondSplashActivity home = Robolectric.setupActivity(S_SecondSplashActivity.class);
        goOffline();
        home.onBackPressed();
        assertEquals(S_ThankyouActivity.class.getName(), target(lastStarted()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void pushWithLinkOpensItAndWithoutOneTheApp() throws Exception {
        // The handler exists only if the manifest's application class ran its OneSignal init;
        // without it, openNotification in the stub silently does nothing and lastStarted returns
        // null.
        assertTrue(app instanceof S_MyApplication);
        OneSignal.openNotification(new JSONObject().put("external_link", "https://example.org/news"));
        Intent opened = lastStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/news", opened.getDataString());

        // An empty link is treated like a missing one and opens the app's splash screen.
        OneSignal.openNotification(new JSONObject().put("external_link", ""));
        assertEquals(S_SplashScreen.class.getName(), target(lastStarted()));
    }

    @Test
    public void emptyAppListShowsNoInternetAndAFullOneTheGrid() throws Exception {
        // With no config set, splash_apps is empty, so the no-internet view shows in place of the
        // list.
        Activity first = Robolectric.setupActivity(S_FirstSplashActivity.class);
        assertEquals(View.VISIBLE, first.findViewById(R.id.no_internet).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.llApplist).getVisibility());

        config("{\"splash_apps\": [{\"name\": \"A\", \"package\": \"a.app\"}, {\"name\": \"B\", \"package\": \"b.app\"}]}");
        first = Robolectric.setupActivity(S_FirstSplashActivity.class);
        assertEquals(View.GONE, first.findViewById(R.id.no_internet).getVisibility());
        // Two entries in splash_apps give two adapter items, one for each entry.
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rvApplist)).getAdapter().getItemCount());
    }

    @Test
    public void exitDialogFeaturesTheFirstAppNotInstalled() throws Exception {
        // Of three exit apps, a.app and b.app are installed below, so the stub's getPackageInfo
        // check marks only c.app as not installed. C's name carries a link after the comma.
        config("{\"exit_apps\": [{\"name\": \"A\", \"package\": \"a.app\"}, {\"name\": \"B\", \"package\": \"b.app\"},"
                + " {\"name\": \"C,https://example.org/c\", \"package\": \"c.app\", \"rating\": \"4.5\"}]}");
        for (String name : new String[]{"a.app", "b.app"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        S_ExitActivity exit = Robolectric.setupActivity(S_ExitActivity.class);
        exit.findViewById(R.id.btn_exit).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The title shows the name whole, comma and link included, while the button follows the
        // link part.
        assertEquals("C,https://example.org/c", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("4.5", ((TextView) dialog.findViewById(R.id.ratenumber)).getText().toString());
        TextView install = dialog.findViewById(R.id.btn_install);
        assertEquals("Visit Now", install.getText().toString());
        install.performClick();
        // Because the name has a link, the button opens that link rather than a store page.
        assertEquals("https://example.org/c", lastStarted().getDataString());

        // The list comes back shorter, with every app in it installed.
        config("{\"exit_apps\": [{\"name\": \"A\", \"package\": \"a.app\"}]}");
        // Refresh rereads the changed file through getInstance. Its only app is installed, so the
        // featured app has no uninstalled choice and the button offers to open it.
        exit.findViewById(R.id.iv_refresh).performClick();
        exit.findViewById(R.id.btn_exit).performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Open Now", ((TextView) dialog.findViewById(R.id.btn_install)).getText().toString());
    }

    @Test
    public void deniedStoragePermissionClosesFirstSplashAndGrantedKeepsIt() {
        S_FirstSplashActivity first = Robolectric.setupActivity(S_FirstSplashActivity.class);
        // 111 is the request code the first splash is expected to handle for the storage
        // permission; a grant leaves the screen running.
        first.onRequestPermissionsResult(111, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(first.isFinishing());
        first.onRequestPermissionsResult(111, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(first.isFinishing());
        // A denial both finishes the screen and shows a toast explaining why.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run"));
    }
}
