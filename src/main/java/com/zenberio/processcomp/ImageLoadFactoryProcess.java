/*
 * Puts images into ImageView widgets, shaping each bitmap in a different way per public method:
 * unchanged, through ImageUtils.fitBitmap, toRoundCornerForRect or toRoundBitmap, or blurred here.
 * Each method first asks the shared image cache for the bitmap under a key generated from the
 * path. On a miss, a path without "http" is read at once from the local bitmap cache on the
 * calling thread. Any other path gets the placeholder resource and a background task on the
 * executor from setExecutor; that task downloads into a file named by the key, reads the bitmap
 * back through the cache with the same key and width, and shapes it in doInBackground. The task
 * then hands the result to the view in onPostExecute, only if the view is still reachable, so
 * setExecutor has to be called before any network load.
 */
package com.zenberio.processcomp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.util.CancelFrameworkService;
import com.zenberio.activity.ApplicationEx;
import com.zenberio.cache.image.BitmapCache;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.ui.widget.ClickDarkImageView;
import com.zenberio.utils.FastBlur;
import com.zenberio.utils.ImageUtils;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * 获取图片的数据处理类
 */
public class ImageLoadFactoryProcess {

    /**
     * Executor on which every network task of this class is started; it is read each time a task
     * launches, so replacing it only affects loads started afterwards.
     */
    private Executor mExecutor;

    public void setExecutor(Executor executor) {
        this.mExecutor = executor;
    }

    /**
     * 获取图片
     * 
     * @param imageView
     * @param path
     *            (url or path)
     * @param width
     *            图片要显示的宽度、内部会等比拉伸
     * @param res
     *            默认显示的图片
     */
    public synchronized void toLoad(final ImageView imageView, final String path, final int width, final int res) {

        // Runs under this object's lock, like the other load methods, but only the lookup, the
        // local read and the task launch hold it; the download itself runs later on the executor.
        // The key serves three roles: the lookup here, the download file's path and the lookup
        // after the download.
        final String key = ImageCacheFactory.generateKey(path);
        // A cache hit is set directly, with no placeholder and no task.
        Bitmap cache = ImageCacheFactory.get().getBitmap(key, width);
        if (cache != null) {
            imageView.setImageBitmap(cache);
        } else {
            // Any path containing "http" anywhere, not only at its start, takes the network
            // branch; everything else is treated as a local file path.
            if (!path.contains("http")) {
                // 本地的图片加载机制
                cache = BitmapCache.getInstance().readBitmap(path, width);
                // A local read that returns null is still passed on here, which clears whatever
                // image the view showed.
                imageView.setImageBitmap(cache);
            } else {
                // 网络图片获取机制
                imageView.setImageResource(res);
                // The task gets the view, path, key and width as its four params, in that order,
                // and copies them into its own fields in doInBackground; onPostExecute reads path
                // and the view from those fields, so it depends on doInBackground having run
                // first.
                new CancelFrameworkService<Object, Void, Bitmap>() {
                    // Held weakly so a pending download does not keep the view reachable; get()
                    // returns null once it has been collected.
                    private WeakReference<ImageView> mImageViewRef;
                    private String path = null;
                    private int width;

                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
                        path = String.valueOf(params[1]);
                        String key = String.valueOf(params[2]);
                        // The width arrives boxed as an Object and is parsed back from its string
                        // form.
                        width = Integer.valueOf(params[3].toString());
                        Bitmap bitmap = null;
                        try {
                            // The download service is created inside the task, right before the
                            // download uses it.
                            createDownloadPlatformService();
                            // The bytes are written to a file whose path is the key, and the
                            // lookup that follows uses that same key; the observer ignores
                            // progress, connect and completion.
                            mDownloadplatformService.download(path, 0, 0,
                                    new FileOutputStream(key), new IDownloadService.IDownloadObserver() {

                                        @Override
                                        public void onProgress(IDownloadService service, long completedBytes,
                                                long txRate) {
                                        }

                                        @Override
                                        public void onConnect(IDownloadService service, long totalDataLen) {
                                        }

                                        @Override
                                        public void onCompleted(IDownloadService service) {
                                        }
                                    });
                            // 读取并返回
                            bitmap = ImageCacheFactory.get().getBitmap(key, width);
                        } catch (Exception e) {

                            // Any failure, including the output file failing to open, leaves
                            // bitmap null, so onPostExecute sets nothing and the placeholder
                            // stays.
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ImageView imageView = null;
                        if (mImageViewRef != null) {
                            imageView = mImageViewRef.get();
                        }

                        // The tag is compared by reference, and path came from String.valueOf,
                        // which returns the very String it was given; so the result is applied
                        // only when the view's tag is that same String object, and a view
                        // re-tagged for another path, or tagged with an equal but distinct String,
                        // keeps its placeholder.
                        if (null != imageView && null != result && imageView.getTag() == path) {
                            imageView.setImageBitmap(result);
                        }
                    }

                    @Override
                    protected void onCancelled(Bitmap result) {
                        // Adds nothing to the base class handling.
                        super.onCancelled(result);
                    }

                }.executeOnExecutor(mExecutor, imageView, path, key, width);
            }
        }
    }

    /**
     * 获取图片（传值 ImageView imageView,String path,int width, int res）
     * 
     * @param imageView
     * @param path
     *            (url or path)
     * @param width
     *            图片要显示的宽度、内部会等比拉伸
     * @param res
     *            默认显示的图片
     */
    public synchronized void toLoadBigUserPhoto(final ImageView imageView, final String path, final int width,
            final int res) {

        final String key = ImageCacheFactory.generateKey(path);
        Bitmap cache = ImageCacheFactory.get().getBitmap(key, width);
        if (cache != null) {
            // MATRIX draws the bitmap through the view's image matrix instead of scaling it to the
            // view's bounds, so the size made by fitBitmap is what appears.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Cache hits and downloads go through fitBitmap; the local branch below sets the read
            // bitmap without it.
            imageView.setImageBitmap(ImageUtils.fitBitmap(cache, width, 0));
        } else {
            if (!path.contains("http")) {
                cache = BitmapCache.getInstance().readBitmap(path, width);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageBitmap(cache);
            } else {
                // The placeholder is shown under the view's current scale type; MATRIX is set only
                // when a cached, local or downloaded bitmap is applied.
                imageView.setImageResource(res);
                // 从网络获取
                new CancelFrameworkService<Object, Void, Bitmap>() {
                    private WeakReference<ImageView> mImageViewRef;
                    private String path = null;
                    private int width;

                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
                        path = String.valueOf(params[1]);
                        String key = String.valueOf(params[2]);
                        width = Integer.valueOf(params[3].toString());

                        Bitmap bitmap = null;
                        try {
                            createDownloadPlatformService();
                            mDownloadplatformService.download(path, 0, 0,
                                    new FileOutputStream(key), new IDownloadService.IDownloadObserver() {

                                        @Override
                                        public void onProgress(IDownloadService service, long completedBytes,
                                                long txRate) {

                                        }

                                        @Override
                                        public void onConnect(IDownloadService service, long totalDataLen) {

                                        }

                                        @Override
                                        public void onCompleted(IDownloadService service) {

                                        }
                                    });
                            // 读取并返回
                            Bitmap libBit = ImageCacheFactory.get().getBitmap(key, width);
                            // Fitting runs in doInBackground, after the download, on the bitmap
                            // read back for the key.
                            bitmap = ImageUtils.fitBitmap(libBit, width, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ImageView imageView = null;
                        if (mImageViewRef != null) {
                            imageView = mImageViewRef.get();
                        }

                        // No tag check here, so the result goes to the view whenever it is still
                        // reachable, even if the view has since been given another path.
                        if (null != imageView && null != result) {
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                            imageView.setImageBitmap(result);

                        }
                    }

                    @Override
                    protected void onCancelled(Bitmap result) {
                        super.onCancelled(result);
                    }
                }.executeOnExecutor(mExecutor, imageView, path, key, width);
            }
        }
    }

    /**
     * 获取图片圆角图片(定义图片的圆角系数)
     * 
     * @param imageView
     * @param path
     *            (url or path)
     * @param source_width
     *            图片拉伸的宽度系数
     * @param default_draw
     *            默认显示的图片
     */
    public synchronized void toLoadRoundCorner(final ImageView imageView, final String path, final int source_width,
            final int default_draw) {

        final String key = ImageCacheFactory.generateKey(path);
        // source_width serves as the width for this lookup, the local read and the task.
        Bitmap cache = ImageCacheFactory.get().getBitmap(key, source_width);
        if (cache != null) {
            // Each branch rounds with the same value 8, so cache hits, local reads and downloads
            // look alike; the rounding is applied to the looked-up bitmap on every hit.
            cache = ImageUtils.toRoundCornerForRect(cache, 8);
            imageView.setImageBitmap(cache);
        } else {
            // In the local branch a bitmap that could be read is set on the view with the same
            // rounding.
            if (!path.contains("http")) {
                // 本地图片
                cache = BitmapCache.getInstance().readBitmap(path, source_width);
                // Unlike toLoad, a null read sets nothing, so the view keeps its previous image.
                if (cache != null)
                    imageView.setImageBitmap(ImageUtils.toRoundCornerForRect(cache, 8));
            } else {
                // 网络图片
                imageView.setImageResource(default_draw);
                new CancelFrameworkService<Object, Void, Bitmap>() {
                    private WeakReference<ImageView> mImageViewRef;
                    private String path = null;
                    private int width;

                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
                        path = String.valueOf(params[1]);
                        String key = String.valueOf(params[2]);
                        width = Integer.valueOf(params[3].toString());

                        Bitmap bitmap = null;
                        try {
                            createDownloadPlatformService();
                            mDownloadplatformService.download(path, 0, 0,
                                    new FileOutputStream(key), new IDownloadService.IDownloadObserver() {

                                        @Override
                                        public void onProgress(IDownloadService service, long completedBytes,
                                                long txRate) {

                                        }

                                        @Override
                                        public void onConnect(IDownloadService service, long totalDataLen) {

                                        }

                                        @Override
                                        public void onCompleted(IDownloadService service) {

                                        }
                                    });
                            // 读取并返回
                            bitmap = ImageCacheFactory.get().getBitmap(key, width);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Rounding is applied to whatever the lookup returned, including null
                        // after a failed download.
                        return ImageUtils.toRoundCornerForRect(bitmap, 8);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ImageView imageView = null;
                        if (mImageViewRef != null) {
                            imageView = mImageViewRef.get();
                        }
                        // Same reference check on the tag as in toLoad.
                        if (null != imageView && null != result && imageView.getTag() == path) {
                            imageView.setImageBitmap(result);
                        }
                    }

                    @Override
                    protected void onCancelled(Bitmap result) {
                        super.onCancelled(result);
                    }

                }.executeOnExecutor(mExecutor, imageView, path, key, source_width);
            }
        }
    }

    /**
     * 获取图片定义长方形的圆角[有点击反馈]
     * 
     * @param imageView
     * @param path
     * @param source_width
     * @param res
     * @param isWhat
     *            是什么类型
     * @param rx
     * @param ry
     */
    public synchronized void toLoadRectImage(final ClickDarkImageView imageView, final String path,
            final int source_width, final int res, final int isWhat, final int rx, final int ry) {

        final String key = ImageCacheFactory.generateKey(path);
        Bitmap cache = ImageCacheFactory.get().getBitmap(key, source_width);
        if (cache != null) {
            // isWhat, rx and ry are handed unchanged to ClickDarkImageView's four-argument
            // setImageBitmap; the rounding done here still uses the fixed 8, independent of rx and
            // ry.
            imageView.setImageBitmap(ImageUtils.toRoundCornerForRect(cache, 8), isWhat, rx, ry);
        } else {
            if (!path.contains("http")) {
                // 本地图片
                cache = BitmapCache.getInstance().readBitmap(path, source_width);
                // A null read sets nothing, so the view keeps its previous image.
                if (cache != null)
                    imageView.setImageBitmap(ImageUtils.toRoundCornerForRect(cache, 8), isWhat, rx, ry);
            } else {
                // 网络图片
                imageView.setImageResource(res);
                // The task's fields and cast use ClickDarkImageView so onPostExecute can call the
                // four-argument setImageBitmap; isWhat, rx and ry are read from the enclosing
                // method's final parameters rather than passed as task params.
                new CancelFrameworkService<Object, Void, Bitmap>() {
                    private WeakReference<ClickDarkImageView> mImageViewRef;
                    private String path = null;
                    private int width;

                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        mImageViewRef = new WeakReference<ClickDarkImageView>((ClickDarkImageView) params[0]);
                        path = String.valueOf(params[1]);
                        String key = String.valueOf(params[2]);
                        width = Integer.valueOf(params[3].toString());

                        Bitmap bitmap = null;
                        try {
                            createDownloadPlatformService();
                            mDownloadplatformService.download(path, 0, 0,
                                    new FileOutputStream(key), new IDownloadService.IDownloadObserver() {

                                        @Override
                                        public void onProgress(IDownloadService service, long completedBytes,
                                                long txRate) {
                                        }

                                        @Override
                                        public void onConnect(IDownloadService service, long totalDataLen) {
                                        }

                                        @Override
                                        public void onCompleted(IDownloadService service) {
                                        }
                                    });
                            // 读取并返回
                            bitmap = ImageCacheFactory.get().getBitmap(key, width);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The rounding runs in doInBackground on the lookup result, which is null
                        // after a failed download.
                        return ImageUtils.toRoundCornerForRect(bitmap, 8);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ClickDarkImageView imageView = null;
                        if (mImageViewRef != null) {
                            imageView = mImageViewRef.get();
                        }
                        if (null != imageView && null != result && imageView.getTag() == path) {
                            // Applied only after the same reference check on the tag as in toLoad.
                            imageView.setImageBitmap(result, isWhat, rx, ry);
                        }
                    }

                    @Override
                    protected void onCancelled(Bitmap result) {
                        super.onCancelled(result);
                    }
                }.executeOnExecutor(mExecutor, imageView, path, key, source_width);
            }
        }
    }

    /**
     * 将bitmap以圆形的方式显示出来
     * 
     * @param imageView
     * @param path
     *            (url or path)
     * @param width
     *            图片要显示的宽度、内部会等比拉伸
     * @param res
     *            默认显示的图片
     */
    public synchronized void toLoadRoundBitmap(final ImageView imageView, final String path, final int width,
            final int res) {

        final String key = ImageCacheFactory.generateKey(path);
        Bitmap cache = ImageCacheFactory.get().getBitmap(key, width);
        if (cache != null) {
            // ImageUtils.toRoundBitmap is applied on each hit, local read and download; the
            // placeholder from res is shown without it.
            imageView.setImageBitmap(ImageUtils.toRoundBitmap(cache));
        } else {
            if (!path.contains("http")) {
                // 本地的图片加载机制
                cache = BitmapCache.getInstance().readBitmap(path, width);
                // A null read sets nothing, so the view keeps its previous image.
                if (cache != null)
                    imageView.setImageBitmap(ImageUtils.toRoundBitmap(cache));
            } else {
                // 网络图片获取机制
                imageView.setImageResource(res);
                new CancelFrameworkService<Object, Void, Bitmap>() {
                    private WeakReference<ImageView> mImageViewRef;
                    private String path = null;
                    private int width;

                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
                        path = String.valueOf(params[1]);
                        String key = String.valueOf(params[2]);
                        width = Integer.valueOf(params[3].toString());
                        Bitmap bitmap = null;
                        try {
                            createDownloadPlatformService();
                            mDownloadplatformService.download(path, 0, 0,
                                    new FileOutputStream(key), new IDownloadService.IDownloadObserver() {

                                        @Override
                                        public void onProgress(IDownloadService service, long completedBytes,
                                                long txRate) {
                                        }

                                        @Override
                                        public void onConnect(IDownloadService service, long totalDataLen) {
                                        }

                                        @Override
                                        public void onCompleted(IDownloadService service) {
                                        }

                                    });
                            // 读取并返回
                            bitmap = ImageCacheFactory.get().getBitmap(key, width);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // As in the rounded-corner variant, the transform runs in doInBackground
                        // on whatever the lookup returned.
                        return ImageUtils.toRoundBitmap(bitmap);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ImageView imageView = null;
                        if (mImageViewRef != null) {
                            imageView = mImageViewRef.get();
                        }

                        // Same reference check on the tag as in toLoad.
                        if (null != imageView && null != result && imageView.getTag() == path) {
                            imageView.setImageBitmap(result);
                        }
                    }

                    @Override
                    protected void onCancelled(Bitmap result) {
                        super.onCancelled(result);
                    }

                }.executeOnExecutor(mExecutor, imageView, path, key, width);
            }
        }
    }

    /**
     * 获取图片
     * 
     * @param imageView
     * @param path
     *            (url or path)
     * @param width
     *            图片要显示的宽度、内部会等比拉伸
     * @param res
     *            默认显示的图片
     */
    public synchronized void toLoadFuzzyPhoto(final ImageView imageView, final String path, final int width,
            final int res) {

        final String key = ImageCacheFactory.generateKey(path);
        Bitmap cache = ImageCacheFactory.get().getBitmap(key, width);
        if (cache != null) {
            // A hit is fitted and then blurred at once; the local branch below blurs the read
            // bitmap without fitting.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            blur(ImageUtils.fitBitmap(cache, width, 0), imageView);
        } else {
            if (!path.contains("http")) {
                // 本地的图片加载机制
                cache = BitmapCache.getInstance().readBitmap(path, width);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                // blur returns early on a null read or an unmeasured view, leaving the view as it
                // was, with no placeholder in this branch.
                blur(cache, imageView);
            } else {
                // 网络图片获取机制
                imageView.setImageResource(res);
                // The download path mirrors toLoadBigUserPhoto: the fitted bitmap is returned
                // unblurred and blurring happens in onPostExecute, because blur reads the view's
                // measured size and sets its drawable.
                new CancelFrameworkService<Object, Void, Bitmap>() {
                    private WeakReference<ImageView> mImageViewRef;
                    private String path = null;
                    private int width;

                    @Override
                    protected Bitmap doInBackground(Object... params) {
                        mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
                        path = String.valueOf(params[1]);
                        String key = String.valueOf(params[2]);
                        width = Integer.valueOf(params[3].toString());
                        Bitmap bitmap = null;
                        try {
                            createDownloadPlatformService();
                            mDownloadplatformService.download(path, 0, 0,
                                    new FileOutputStream(key), new IDownloadService.IDownloadObserver() {

                                        @Override
                                        public void onProgress(IDownloadService service, long completedBytes,
                                                long txRate) {
                                        }

                                        @Override
                                        public void onConnect(IDownloadService service, long totalDataLen) {
                                        }

                                        @Override
                                        public void onCompleted(IDownloadService service) {
                                        }
                                    });
                            // 读取并返回
                            Bitmap libBit = ImageCacheFactory.get().getBitmap(key, width);
                            bitmap = ImageUtils.fitBitmap(libBit, width, 0);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ImageView imageView = null;
                        if (mImageViewRef != null) {
                            imageView = mImageViewRef.get();
                        }

                        // No tag check; if the view has no measured size yet, blur returns and the
                        // placeholder stays.
                        if (null != imageView && null != result) {
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                            blur(result, imageView);
                        }
                    }

                    @Override
                    protected void onCancelled(Bitmap result) {
                        super.onCancelled(result);
                    }

                }.executeOnExecutor(mExecutor, imageView, path, key, width);
            }
        }
    }

    // 模糊处理
    private void blur(Bitmap bkg, ImageView view) {
        // A view that has not been measured yet (the data came before the first layout) has no
        // size to blur into.
        if (bkg == null || view == null || view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return;
        }

        // With scaleFactor 1 the overlay equals the view's measured size and the canvas scale is
        // 1; a factor of 4 would turn a 720x400 view into a 180x100 overlay and shrink the drawing
        // to match, so fewer pixels are blurred.
        float scaleFactor = 1;
        float radius = 80;

        // The overlay is sized from the measured size.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering only changes the result when the canvas scale differs from 1.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // The bitmap is drawn at the origin without being scaled to the overlay, so with a 720x400
        // overlay and a 720x540 bitmap the bottom 140 rows are cut off, and a bitmap smaller than
        // the view leaves the rest of the overlay transparent.
        canvas.drawBitmap(bkg, 0, 0, paint);

        // doBlur's result replaces overlay; the float radius is truncated to an int before the
        // call.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);

        // Wrapping with the application's resources gives the drawable the app's display density;
        // it replaces any earlier image or placeholder on the view.
        view.setImageDrawable(new BitmapDrawable(ApplicationEx.getInstance().getResources(), overlay));

    }
}
