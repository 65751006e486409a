/*
 * Tests for the image upload service against a local UploadServer that stores received files in a
 * temporary folder. setUp points the "upload_server_url" preference at that server and writes 5000
 * seeded random bytes as shot.jpg. uploadIntent lays out a gallery list holding that image and
 * clicks its upload button to capture the service intent. The tests then call onHandleIntent on
 * the test thread or a worker thread and check the stored file, the answer kept under the image's
 * path in "SharedDataVideoRecorder2", and the notification. tearDown stops the server after each
 * test.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imgupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ImageListAdapter;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import model.MediaItem;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p2.UploadClient;
import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class T_ImageUploadServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private UploadServer server;
    private File store;
    private File image;
    private byte[] bytes = new byte[5000];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        store = tmp.newFolder("store");
        // Port 0 lets the system choose a free port, which getPort then reports for the
        // preference.
        server = new UploadServer(0, store);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("upload_server_url", "http://127.0.0.1:" + server.getPort() + "/").commit();
        // A fixed seed gives the same bytes on every run, so the stored file can be compared
        // exactly.
        new Random(7).nextBytes(bytes);
        image = new File(tmp.newFolder("shots"), "shot.jpg");
        Files.write(image.toPath(), bytes);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The upload button of the screenshot's gallery row, with an account in settings. */
    private Intent uploadIntent() {
        // Settings the upload answer is expected to echo: the account, plus the ids in
        // "SharedDataVideoRecorder".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("youtube_account_email", "me@example.com").commit();
        context.getSharedPreferences("SharedDataVideoRecorder", Context.MODE_PRIVATE).edit()
                .putString("AnonymousID", "app-1").putString("UserId", "user-1").commit();
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        ImageListAdapter adapter = new ImageListAdapter(themed, false, null, false);
        adapter.addItem(new MediaItem(image.getPath(), image.getName(), image.length(), 0, 0, null, false));
        RecyclerView list = new RecyclerView(themed);
        list.setLayoutManager(new LinearLayoutManager(themed));
        list.setAdapter(adapter);
        // Without measure and layout, RecyclerView binds no rows and getChildAt(0) would have
        // nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.img_upload_image).performClick();
        // Robolectric records the started service instead of running it, so the intent can be
        // replayed by hand.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private SharedPreferences answers() {
        return context.getSharedPreferences("SharedDataVideoRecorder2", Context.MODE_PRIVATE);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // null while no notification with this id is shown, which the waiting loops depend on.
        return shadowOf(manager).getNotification(132);
    }

    @Test
    public void uploadStoresTheImageAndKeepsTheAnswerUnderItsPath() throws Exception {
        Intent intent = uploadIntent();
        T_ImageUploadService service = Robolectric.buildIntentService(T_ImageUploadService.class, intent).create().get();
        // Calling onHandleIntent directly on the test thread finishes the whole upload before the
        // asserts run.
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(bytes, Files.readAllBytes(new File(store, "shot.jpg").toPath()));
        String answer = answers().getString(image.getPath(), "");
        // The answer must name the stored file in JSON and carry the account and both ids.
        assertTrue(answer, answer.contains("\"file\":\"shot.jpg\"") && answer.contains("me@example.com")
                && answer.contains("app-1") && answer.contains("user-1"));
        assertEquals("Upload complete", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelBeforeTheCallStopsIt() throws Exception {
        final Intent intent = uploadIntent();
        final T_ImageUploadService service = Robolectric.buildIntentService(T_ImageUploadService.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        // Holding the client's lock keeps the worker just before the call is built
        synchronized (UploadClient.class) {
            worker.start();
            // Stops once the service shows its notification or the worker dies, so a crash cannot
            // spin here forever.
            while (notification() == null && worker.isAlive()) {
                Thread.sleep(10);
            }
            // the notification's Cancel action
            notification().actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits at most 10 s; the assert below then fails if the worker is still blocked.
        worker.join(10000);

        assertFalse(worker.isAlive());
        assertEquals(0, store.list().length);
        assertFalse(answers().contains(image.getPath()));
    }

    @Test
    public void cancelDuringTheUploadLeavesNoNotification() throws Exception {
        // A request whose body never comes holds the stand-in server's one thread, so the upload
        // stalls once the socket's buffers are full
        Socket holder = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
        // The headers promise a 10-byte body that is never sent, so the server keeps waiting on
        // this connection.
        holder.getOutputStream().write(("POST /upload HTTP/1.1\r\nHost: here\r\nContent-Length: 10\r\n"
                + "Content-Type: multipart/form-data; boundary=b\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // 16 << 20 is 16,777,216 zero bytes, far more than the socket buffers hold, so the upload
        // blocks part way.
        Files.write(image.toPath(), new byte[16 << 20]);
        final Intent intent = uploadIntent();
        final T_ImageUploadService service = Robolectric.buildIntentService(T_ImageUploadService.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // A non-zero progress shows that bytes have started flowing before the cancel is sent.
        while (notification() == null || notification().extras.getInt(Notification.EXTRA_PROGRESS) == 0) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(500);
        // After half a second the upload must still be stuck, so the cancel really arrives
        // mid-transfer.
        assertTrue(worker.isAlive());
        notification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Closed only after the worker has ended, so the server thread stays held for the whole
        // cancel.
        holder.close();

        assertFalse(worker.isAlive());
        assertNull(notification());
        assertFalse(answers().contains(image.getPath()));
    }

    @Test
    public void progressReportsWholePercentsOfTheBytesWritten() throws Exception {
        final List<Integer> reported = new ArrayList<>();
        // Each progress report goes to the list; writing into an in-memory okio Buffer needs no
        // network.
        ProgressRequestBody body = new ProgressRequestBody(image, reported::add);
        Buffer sink = new Buffer();
        body.writeTo(sink);
        // Running the main looper delivers any reports posted there before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // 2048-byte chunks of 5000 bytes: 2048, 4096 and all 5000 bytes written with each chunk
        assertEquals(Arrays.asList(40, 81, 100), reported);
        // The sink must hold exactly the file's bytes, so reporting progress must not change the
        // data.
        assertArrayEquals(bytes, sink.readByteArray());
    }
}
