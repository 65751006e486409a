package p2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The upload server's API: the image, then the app id, email and user id as multipart fields. The
 * answer is the JSON of what the server stored.
 */
public interface UploadApi {

    @Multipart
    @POST("upload")
    Call<Object> uploadImage(@Part MultipartBody.Part image, @Part("app_id") RequestBody appId,
            @Part("email") RequestBody email, @Part("user_id") RequestBody userId);
}
