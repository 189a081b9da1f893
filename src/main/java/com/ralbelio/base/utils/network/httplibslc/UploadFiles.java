/*
 * Sends one file with form fields as a multipart POST, blocking the calling thread, through
 * JsonLoader's client so the session cookies go along.
 */
package com.ralbelio.base.utils.network.httplibslc;

import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadFiles {

    /**
     * Uploads the file with the parameters as one multipart request on the calling thread.
     *
     * @return the reply's body, or null when the upload failed
     */
    public static String UploadFileSync2(File file, String url, HashMap<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are skipped rather than sent.
            if (param.getValue() != null) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = JsonLoader.HTTP_CLIENT.newCall(request).execute()) {
            // Any non-2xx reply or I/O error yields null; the body is read before the try closes
            // the response.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
