package com.zenberio.netaffair.api;

import com.zenberio.netaffair.params.BasicServiceParams;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

/**
 * 文件下载的网络服务
 */
public interface IDownloadService extends IAssistService<BasicServiceParams> {


    /**
     * 下载的观察者接口
     */
    public interface IDownloadObserver {
        /**
         * 连接到服务端，初始化下载状态
         * @param contentLength 内容长度（字节数）
         */
        void onConnect(IDownloadService service, long contentLength);

        /**
         * 下载进度
         * @param downloadedSize 已下载的数量
         * @param totalSize 总共的数目
         */
        void onProgress(IDownloadService service, long downloadedSize, long totalSize);

        /**
         * 下载完成
         */
        void onCompleted(IDownloadService service);
    }


    /**
     * 下载文件
     * @param downloadUrl 下载的链接
     * @param maxLength 最大长度
     * @param minLength 最小长度
     * @param outputStream 输出的流
     * @param observer 进度回调
     * @return
     * @throws IOException              执行过程通讯错误
     * @throws CancellationException    用户主动取消错误
     */
    long download(String downloadUrl,
            long maxLength,
            long minLength,
            OutputStream outputStream,
            IDownloadObserver observer) throws IOException, CancellationException;

}
