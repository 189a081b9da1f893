// Small working replacement for the image compression library: a file under ignoreBy KB is passed
// through, a larger one is re-encoded as JPEG into the target folder. The work runs off the main
// thread and the listener hears on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Passes through files up to ignoreBy KB, re-encodes larger ones as JPEG on a worker thread, and
 * reports on the main thread.
 */
public class Luban {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int ignoreByKb = 100;
    private File source;
    private String targetDir;
    private OnCompressListener listener;

    private Luban() {
    }

    /**
     * Context is ignored, so without setTargetDir the JPEG gets a relative path, not the library's
     * app cache folder.
     */
    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban ignoreBy(int kb) {
        ignoreByKb = kb;
        return this;
    }

    public Luban load(File file) {
        source = file;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        if (source.length() <= ignoreByKb * 1024L) {
            return source;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        File target = new File(targetDir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        return target;
    }
}
