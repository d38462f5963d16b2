/*
 * Uploads one image to the server in a background task and reports the result to a listener.
 * toUpLoad optionally shows a progress Indicator, loads the image through ImageUtils.getBitmap
 * with a 480 by 480 bound, re-encodes it as a JPEG temp file under the app image cache directory,
 * and uploads that file with the type code, skill id and name. When the returned uploaderror
 * equals "1", ignoring case, the temp file is copied to a cache path generated from the returned
 * file URL. setExecutor must be called before toUpLoad; the listener gets onUpLoadState for any
 * non-null result and onUpLoadFailure otherwise.
 */
package com.zenberio.processcomp;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.util.CancelFrameworkService;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IUploadService;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.ImageUtils;
import com.zenberio.utils.Indicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * 图片上传的逻辑处理类 Note:需要根据传值判断上传的类型
 * 
 */
public class ImageUploadProcess {

    // 6.技能证明照片类型
    public static final String UPL_TYPE_HANDIDENTIFY = "6";
    // 7.技能案例
    public static final String UPL_TYPE_MATER = "7";
    // 5.专业资格证照
    public static final String UPL_TYPE_IDENTIFY = "5";
    // 1.普通相册类型
    public static final String UPL_TYPE_ALBUM = "1";
    // 10.动态图片
    public static final String UPL_TYPE_DYNAMIC_PICTURE = "10";

    /** 服务器接口名 */
    private static final String ACTION_NAME = "uploadfile.php";

    /**
     * Full upload endpoint, built from the host and ACTION_NAME; it is the first argument given to
     * upload.
     */
    public static final String REQUEST_URL = "http://app.upload-host.example/" + ACTION_NAME;
    /**
     * Read when the task finishes rather than when it starts, so a listener set after toUpLoad
     * still receives the result.
     */
    private OnUpLoadResultListener mListener;
    private Executor mExecutor;

    /**
     * Fixed at construction; when false no Indicator is created and both dismiss calls are
     * skipped.
     */
    private boolean isShowDialog = false;
    /**
     * Held for the lifetime of this object and used only to build the Indicator.
     */
    private Context mContext;

    /**
     * Note:定义属性的参数的初始化
     */
    public ImageUploadProcess(Context context, boolean isShow) {
        this.mContext = context;
        this.isShowDialog = isShow;
    }

    /**
     * 设置Executor
     * 
     * @param executor
     */
    public void setExecutor(Executor executor) {
        this.mExecutor = executor;
    }

    public void setOnUpLoadResultListener(OnUpLoadResultListener listener) {
        this.mListener = listener;
    }

    /**
     * onUpLoadState receives any non-null bean, whatever its uploaderror value, so callers must
     * inspect the bean; onUpLoadFailure covers a null result.
     */
    public interface OnUpLoadResultListener {
        public void onUpLoadState(UploadFileBean bean);

        public void onUpLoadFailure();
    }

    /**
     * 上传图片
     * 
     * @param sid
     *            上传照片类型, 见 UPL_TYPE_ 常量
     * @param skillId
     *            技能Id
     * @param imagePath
     *            图片Path
     * @param imageName
     *            图片名字
     */

    public void toUpLoad(final String sid, final String skillId, final String imagePath, final String imageName) {

        // The four arguments travel as String params in the order sid, skillId, imagePath,
        // imageName and are read back by index in doInBackground.
        new CancelFrameworkService<String, Long, UploadFileBean>() {

            Indicator indicator = null;

            @Override
            protected void onPreExecute() {
                if (isShowDialog) {
                    indicator = new Indicator(mContext);
                    indicator.setMessage("正在上传...");
                    // The task itself is registered as the dialog's cancel listener.
                    indicator.setOnCancelListener(this);
                    indicator.show();
                }
            }

            @Override
            protected UploadFileBean doInBackground(String... params) {

                UploadFileBean uploadFileBean = null;
                createUploadPlatformService();
                String sid = params[0];
                String skillId = params[1];
                String imagePath = params[2];
                String imageName = params[3];

                // An image that cannot be loaded ends the task with null before any file is
                // created, which reaches onUpLoadFailure.
                Bitmap bitmap = ImageUtils.getBitmap(imagePath, 480, 480);
                if (bitmap == null) {
                    return null;
                }

                try {
                    // Named from the current time in milliseconds plus the 480 bound, giving names
                    // of the form <millis>_480.temp.
                    File file = new File(ZenberioPathServer.get().getAppImageCacheDir(), System.currentTimeMillis() + "_"
                            + 480 + ".temp");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The stream is closed in finally so a failing compress still releases the
                    // file.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    } finally {
                        fileOutputStream.close();
                    }
                    // If upload returns null, reading uploaderror below throws, the catch swallows
                    // it and null is returned, so the listener hears onUpLoadFailure.
                    uploadFileBean = mUploadplatformService.upload(REQUEST_URL, sid, skillId, imageName, 0, file,
                            new IUploadService.UploadObserver() {

                                @Override
                                public void onProgress(IUploadService service, long completedBytes, long txRate) {
                                }

                                @Override
                                public void onPreparing(IUploadService service) {
                                }

                                @Override
                                public void onCommitFile(IUploadService service) {
                                }
                            });

                    // 通过服务器端回调过来的标志判断是否缓存本地文件
                    if (uploadFileBean.uploaderror.equalsIgnoreCase("1")) {
                        FileUtils.getInstance().copyFileToWrite(file.getPath(),
                                ImageCacheFactory.generateDatKey(uploadFileBean.fileUrl));
                    }
                } catch (CancellationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Null when upload produced nothing, otherwise the bean as received, even if a
                // later step such as the copy threw.
                return uploadFileBean;
            }

            @Override
            protected void onPostExecute(UploadFileBean result) {
                if (indicator != null) {
                    indicator.dismiss();
                }

                if (result != null) {
                    if (mListener != null) {
                        mListener.onUpLoadState(result);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onUpLoadFailure();
                    }
                }
            }

            // Only dismisses the dialog; no listener callback runs on cancellation.
            @Override
            protected void onCancelled(UploadFileBean result) {
                super.onCancelled(result);
                if (indicator != null) {
                    indicator.dismiss();
                }
            }

        }.executeOnExecutor(mExecutor, sid, skillId, imagePath, imageName);

    }
}
