package p2;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the upload server. Its base address is the "upload_server_url" setting,
 * which defaults to R.string.upload_server_url (this machine).
 */
public class UploadClient {
    private static UploadClient instance;

    private final String baseUrl;
    private final UploadApi api;

    private UploadClient(String baseUrl) {
        this.baseUrl = baseUrl;
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UploadApi.class);
    }

    /**
     * Built again when the setting has changed since the last call.
     */
    public static synchronized UploadClient getInstance(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("upload_server_url", context.getString(R.string.upload_server_url));
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new UploadClient(url);
        }
        return instance;
    }

    public UploadApi getApi() {
        return api;
    }
}
