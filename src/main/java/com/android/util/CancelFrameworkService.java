package com.android.util;

import android.content.DialogInterface;

import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.netaffair.api.IPublicPlatformService;
import com.zenberio.netaffair.api.ISeckeyPlatformService;
import com.zenberio.netaffair.api.IUploadService;
import com.zenberio.netaffair.api.NetAffairPlatformFactory;

import java.util.concurrent.CancellationException;

/**
 * 可取消的异步网络框架服务
 * 
 */
public abstract class CancelFrameworkService<Params, Progress, Result>
        extends AsyncFramework<Params, Progress, Result>
        implements DialogInterface.OnCancelListener {
    
    /*异常接口Message*/
    public String mHiypPlatformExceptionMessage = null;
    /*异常接口Code*/
    public String mHiypPlatformExceptionCodeName = null;
    /*异常接口response code*/
    public int mHiypPlatformExceptionCode = 200;

    /*公共环境获取接口*/
    protected IPublicPlatformService mPublicPlatformService;

    /*安全环境获取接口*/
    protected ISeckeyPlatformService mSeckeyPlatformService;

    /*下载接口*/
    protected IDownloadService mDownloadplatformService;

    /*上传接口*/
    protected IUploadService mUploadplatformService;

    /**
     * 创建公共环境网络操作服务接口
     * 
     * @throws CancellationException
     */
    protected synchronized void createPublicPlatformService()
            throws CancellationException {

        // Checking isCanceled() first means no service is created once the task reports
        // cancellation. The service is created lazily once and then reused. It is synchronized
        // with cancel and release, so they never see a half-set field.
        if (isCanceled()) {
            throw new CancellationException();
        }

        // 获取公共环境接口服务对象
        if (mPublicPlatformService == null) {
            // The service stays held until finish releases it.
            mPublicPlatformService = NetAffairPlatformFactory.get()
                    .createIPublicPlatformService();
        }

    }

    /**
     * 创建安全环境接口服务
     * 
     * @throws CancellationException
     */
    protected synchronized void createSeckeyPlatformService()
            throws CancellationException {

        // Same rule as the public service: check cancellation, then create only if absent.
        if (isCanceled()) {
            throw new CancellationException();
        }

        if (mSeckeyPlatformService == null) {
            mSeckeyPlatformService = NetAffairPlatformFactory.get()
                    .createISeckeyPlatformService();
        }
    }

    /**
     * 创建下载服务
     * 
     * @throws CancellationException
     */
    protected synchronized void createDownloadPlatformService()
            throws CancellationException {

        // Same rule: check cancellation, then create only if absent.
        if (isCanceled()) {
            throw new CancellationException();
        }

        if (mDownloadplatformService == null) {
            mDownloadplatformService = NetAffairPlatformFactory.get()
                    .createIDownloadService();
        }
    }

    /**
     * 创建上传服务
     * 
     * @throws CancellationException
     */
    protected synchronized void createUploadPlatformService()
            throws CancellationException {

        // Same rule: check cancellation, then create only if absent.
        if (isCanceled()) {
            throw new CancellationException();
        }

        if (mUploadplatformService == null) {
            mUploadplatformService = NetAffairPlatformFactory.get()
                    .createIUploadService();
        }
    }

    @Override
    protected void finish(Result result) {
        // The base finish runs before the services are released. Afterwards every service field is
        // null, so a later create call builds a new instance.
        super.finish(result);
        releaseAllServices();
    }

    @Override
    public void cancel() {
        // Abort runs after super.cancel(). Only the public and seckey services are aborted here.
        // The download and upload services are released only through finish.
        super.cancel();
        synchronized (this) {
            if (mPublicPlatformService != null) {
                mPublicPlatformService.abortService();
            }
            if (mSeckeyPlatformService != null) {
                mSeckeyPlatformService.abortService();
            }
        }

    }

    /**
     * 释放服务接口
     * 
     */
    private void releaseAllServices() {
        synchronized (this) {
            // Each service goes back to the factory and its field is cleared, so a second call
            // does nothing.
            if (mPublicPlatformService != null) {
                NetAffairPlatformFactory.get().releaseIPublicPlatformService(
                        mPublicPlatformService);
                mPublicPlatformService = null;
            }

            if (mSeckeyPlatformService != null) {
                NetAffairPlatformFactory.get().releaseISeckeyPlatformService(
                        mSeckeyPlatformService);
                mSeckeyPlatformService = null;
            }

            if (mDownloadplatformService != null) {
                NetAffairPlatformFactory.get().releaseIDownloadService(
                        mDownloadplatformService);
                mDownloadplatformService = null;
            }

            if (mUploadplatformService != null) {
                NetAffairPlatformFactory.get().releaseIUploadService(
                        mUploadplatformService);
                mUploadplatformService = null;
            }
        }
    }

    /**
     * 对话框被取消时，取消当前任务
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Lets this task be installed directly as a dialog's cancel listener.
        cancel();
    }
}
