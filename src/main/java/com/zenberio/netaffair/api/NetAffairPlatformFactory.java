/*
 * Hands out network service objects for public, key-based, download and upload calls, reusing
 * pooled instances where it can. Each create method asks its own pool for an instance. A null
 * result means nothing is pooled, so a new implementation is built; otherwise the pooled instance
 * is reset before it is returned. Callers pair each create with the matching release method, which
 * hands the instance back to that pool. The four pools are separate, and all of them are reached
 * through the shared factory returned by get().
 */
package com.zenberio.netaffair.api;

import com.android.pool.SimpleObjectPool;
import com.android.util.DLog;
import com.zenberio.netaffair.impl.DownloadPlatformImpl;
import com.zenberio.netaffair.impl.PublicPlatformImpl;
import com.zenberio.netaffair.impl.SeckeyPlatformImpl;
import com.zenberio.netaffair.impl.UploadServiceImpl;

public class NetAffairPlatformFactory {
    /**
     * Built once, when the class loads; get() always returns this same object, so every caller
     * shares its pools.
     */
    private static NetAffairPlatformFactory netAffairPlatformFactory = new NetAffairPlatformFactory();

    public static NetAffairPlatformFactory get() {
        return netAffairPlatformFactory;
    }

    /**
     * There is one pool per service kind, and an instance released into one pool is only handed
     * out again by the matching create method.
     */
    private SimpleObjectPool<IPublicPlatformService> mPublicPlatformPool = new SimpleObjectPool<IPublicPlatformService>(
            1);
    private SimpleObjectPool<ISeckeyPlatformService> mSeckeyPlatformPool = new SimpleObjectPool<ISeckeyPlatformService>(
            1);

    private SimpleObjectPool<IDownloadService> mDownloadplatformPool = new SimpleObjectPool<IDownloadService>(
            1);

    private SimpleObjectPool<IUploadService> mUploadServiceImpl = new SimpleObjectPool<IUploadService>(
            1);

    public final IPublicPlatformService createIPublicPlatformService() {
        // The cast assumes every instance released into this pool is a PublicPlatformImpl; any
        // other IPublicPlatformService passed to releaseIPublicPlatformService would throw
        // ClassCastException here on a later acquire.
        PublicPlatformImpl inst = (PublicPlatformImpl) mPublicPlatformPool
                .acquire();
        if (null == inst) {
            DLog.d(getClass().getSimpleName(), "create new IPublicPlatformService");
            inst = new PublicPlatformImpl();
        } else {
            // Only reused instances are reset, to clear state left by the previous caller; newly
            // built ones skip this step.
            inst.reset();
            DLog.d(getClass().getSimpleName(), "reuse IPublicPlatformService");
        }
        return inst;
    }

    public final ISeckeyPlatformService createISeckeyPlatformService() {
        SeckeyPlatformImpl inst = (SeckeyPlatformImpl) mSeckeyPlatformPool
                .acquire();
        if (null == inst) {
            DLog.d(getClass().getSimpleName(), "create new ISeckeyPlatformService");
            inst = new SeckeyPlatformImpl();
        } else {
            inst.reset();
            DLog.d(getClass().getSimpleName(), "reuse ISeckeyPlatformService");
        }
        return inst;
    }

    /**
     * Returns the concrete class rather than the interface, so callers can use implementation
     * methods without a cast.
     */
    public final DownloadPlatformImpl createIDownloadService() {
        DownloadPlatformImpl inst = (DownloadPlatformImpl) mDownloadplatformPool
                .acquire();
        if (null == inst) {
            DLog.d(getClass().getSimpleName(), "create new IDownloadService");
            inst = new DownloadPlatformImpl();
        } else {
            inst.reset();
            DLog.d(getClass().getSimpleName(), "reuse IDownloadService" + inst);
        }
        return inst;
    }

    public final UploadServiceImpl createIUploadService() {
        UploadServiceImpl inst = (UploadServiceImpl) mUploadServiceImpl
                .acquire();
        if (null == inst) {
            DLog.d(getClass().getSimpleName(), "create new IUploadService");
            inst = new UploadServiceImpl();
        } else {
            inst.reset();
            DLog.d(getClass().getSimpleName(), "reuse IUploadService");
        }
        return inst;
    }

    /**
     * inst must not be null, because toString is called on it for the log before the release.
     */
    public final void releaseIPublicPlatformService(IPublicPlatformService inst) {
        DLog.d(getClass().getSimpleName(), "Release IPublicPlatformService:" + inst.toString());
        mPublicPlatformPool.release(inst);
    }

    public final void releaseISeckeyPlatformService(ISeckeyPlatformService inst) {
        DLog.d(getClass().getSimpleName(), "Release ISeckeyPlatformService:" + inst.toString());
        mSeckeyPlatformPool.release(inst);
    }

    public final void releaseIDownloadService(IDownloadService inst) {
        DLog.d(getClass().getSimpleName(), "Release IDownloadPlatformService:" + inst.toString());
        mDownloadplatformPool.release(inst);
    }

    /**
     * The field mUploadServiceImpl holds the upload pool, not a single implementation.
     */
    public final void releaseIUploadService(IUploadService inst) {
        DLog.d(getClass().getSimpleName(), "Release IUploadService:" + inst.toString());
        mUploadServiceImpl.release(inst);
    }
}
