/*
 * Loads contact pictures into AvatarView. setAvatar shows the default at once, fetches the picture
 * on a two-thread pool through JsonLoader's shared client, and sets it on the main thread only if
 * the view's tag still holds the same id. getImgUrl turns a stored path into a full address.
 */
package com.ralbelio.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.widget.AvatarView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

public class ContactAvatarUtil {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Shows the default picture at once and the person's picture once it has loaded, unless the
     * view has been given another person meanwhile.
     */
    public static void setAvatar(final AvatarView view, final String id, String name, final String url, Drawable defaultDrawable) {
        // Set before the empty-URL check so that a reused view never keeps the previous person's
        // picture.
        view.setLocalImg(defaultDrawable);
        view.setContentDescription(name);
        view.setTag(id);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (Response response = JsonLoader.HTTP_CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx reply gives null, as does data BitmapFactory cannot decode; either
                    // case leaves the default picture.
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                } catch (Exception e) {
                    return;
                }
                if (bitmap != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been bound to another id while the picture loaded;
                            // TextUtils.equals also copes with null ids.
                            if (TextUtils.equals(id, (String) view.getTag())) {
                                view.setLocalImg(new BitmapDrawable(view.getResources(), bitmap));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The address of a picture the server stores under img; "" when there is none.
     */
    public static String getImgUrl(String host, String img) {
        if (TextUtils.isEmpty(img)) {
            return "";
        }
        if (img.startsWith("http://") || img.startsWith("https://")) {
            return img;
        }
        if (host.endsWith("/") && img.startsWith("/")) {
            return host + img.substring(1);
        }
        return host + img;
    }
}
