package com.pelmedex.offline.api.base;

/**
 * 功能：结果回调接口<br>
 */
public interface IResultCallback<T extends CommonResult> {

    /**
     * 结果返回接口
     */
    public void onResult(int code, T result);
}
