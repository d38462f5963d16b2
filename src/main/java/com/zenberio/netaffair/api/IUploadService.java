package com.zenberio.netaffair.api;

import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.params.BasicServiceParams;
import com.zenberio.transfer.bean.SegmentStatusBean;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.json.JSONException;

/**
 * Upload service taking the same BasicServiceParams as the other platform services. Instances are
 * meant to come from NetAffairPlatformFactory.createIUploadService and go back through
 * releaseIUploadService.
 */
public interface IUploadService extends IAssistService<BasicServiceParams> {
    /**
     * Callback set passed into upload and pointUpload. Each callback receives the service instance
     * that raised it, so one observer can tell several concurrent uploads apart.
     */
    public static interface UploadObserver {
        void onPreparing(IUploadService impl);

        void onCommitFile(IUploadService impl);

        /**
         * progress and maximum are both long, so files over 2 GB do not overflow. A caller
         * computing a fraction should guard against maximum being 0, for example for an empty
         * file.
         */
        void onProgress(IUploadService impl, long progress, long maximum);
    }

    /**
     * 
     * @param fileServer
     *            文件服务器
     * @param fileId
     *            从服务器获取的用于标识文件上传的字符串
     * @param uploadokUrl
     *            文件上传完成使用的URL
     * @param type
     *            文件mime类型
     * @param size
     *            文件大小
     * @param file
     *            要上传的文件
     * @param observer
     *            -监控进度
     * @return UploadFileBean 保存callUrl返回的数据,失败保存callUrl,失败时状态码
     * @throws IOException
     * @throws CancellationException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public UploadFileBean upload(String fileServer, String fileId,
            String uploadokUrl, String type, long size, File file,
            UploadObserver observer) throws IOException, CancellationException,
            HiypPlatformException, JSONException;

    /**
     * 
     * @param pointServer
     *            文件服务器
     * @param pointFileId
     *            从服务器获取的用于标识文件上传的字符串
     * @param pointCallUrl
     *            文件上传完成使用的URL
     * @param pointIndex
     *            第几段
     * @param pointMax
     *            文件分段数
     * @param pointFile
     *            要上传的文件
     * @param observer
     *            -监控进度
     * @return SegmentStatusBean 分段上传状态
     * @throws IOException
     * @throws CancellationException
     * @throws HiypPlatformException
     * @throws JSONException
     */
    public SegmentStatusBean pointUpload(String pointServer, String pointFileId,
            String pointCallUrl, int pointIndex, int pointMax,
            File pointFile, UploadObserver observer) throws IOException,
            CancellationException, HiypPlatformException, JSONException;

}
