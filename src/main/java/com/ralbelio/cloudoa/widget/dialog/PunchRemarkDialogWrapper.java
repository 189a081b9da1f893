/*
 * Builds a dialog with the punch's time, address and comment as text lines and its photo below
 * them. The photo is fetched from imgUrl with JsonLoader's shared HTTP client. The dialog opens at
 * once, and the image fills in when the download finishes.
 */
package com.ralbelio.cloudoa.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A punch's remark: time, address, comment and the photo, loaded with the session.
 */
public class PunchRemarkDialogWrapper {

    public static void show(Context context, String time, String address, String comment, final String imgUrl) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(time + "\n" + address + "\n" + comment);
        view.addView(text);
        final ImageView image = new ImageView(context);
        // The photo slot is 240 by 240 in pixels, not density-independent units.
        view.addView(image, 240, 240);
        // The download runs off the main thread, and onPostExecute sets the image back on it.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Any failure, including a missing body or an unreadable image, yields null, which
                // leaves the image view empty.
                try (Response response = JsonLoader.HTTP_CLIENT.newCall(new Request.Builder().url(imgUrl).build()).execute()) {
                    return BitmapFactory.decodeStream(response.body().byteStream());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                image.setImageBitmap(bitmap);
            }
        }.execute();
        new MaterialDialog.Builder(context).title("打卡备注").customView(view, true).positiveText("确定").show();
    }
}
