package com.zenberio.netaffair.api;

import com.zenberio.netaffair.params.BasicServiceParams;

/**
 * 辅助的服务接口
 */
public interface IAssistService<SerParam extends BasicServiceParams> {

    /**
     * 提交参数
     * @param param 提交的参数
     */
    public void commitParam(SerParam param);

    /**
     * 获取参数
     * @param param 参数副本
     */
    public void getParam(SerParam param);

    /**
     * 重置参数
     */
    public void resetParam(SerParam param);

    /**
     * 终止服务，释放资源
     */
    public void abortService();

    /**
     * 服务是否被终止了
     * @return true：已经终止了
     */
    public boolean isAborted();

}
