// Stands in for the Luban image compressor: scales a picture down and writes it again as JPEG, off the
// main thread; FIRST_GEAR makes it smaller than THIRD_GEAR.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Luban {
    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;

    private final Context mContext;
    private File mFile;
    private int mGear = THIRD_GEAR;
    private String mFilename;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    /** The path of the compressed file; a relative name is put in the cache directory. */
    public Luban setFilename(String filename) {
        mFilename = filename;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        mListener.onStart();
        Observable.fromCallable(this::compress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mListener::onSuccess, mListener::onError);
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getPath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) throw new IOException("not a picture: " + mFile);
        int maxSide = mGear == FIRST_GEAR ? 1280 : 1920;
        options.inSampleSize = 1;
        while (longSide / options.inSampleSize > maxSide) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        // EXIF orientation is not read, so a rotated photo keeps its stored orientation in the
        // output, unlike Luban, which turns the picture upright.
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath(), options);
        if (bitmap == null) throw new IOException("cannot decode " + mFile);
        File out = new File(mFilename != null ? mFilename : System.currentTimeMillis() + ".jpg");
        if (!out.isAbsolute()) out = new File(mContext.getCacheDir(), out.getPath());
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mGear == FIRST_GEAR ? 60 : 80, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
