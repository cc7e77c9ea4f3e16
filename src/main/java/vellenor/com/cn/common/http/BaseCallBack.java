package vellenor.com.cn.common.http;

/**
 * Outcome of a request: success gets the body (or a DAO's parsed result), failed the error.
 */
public abstract class BaseCallBack {
    /**
     * Through HttpNet, both methods run on OkHttp's worker thread, not the main thread.
     */
    public abstract void success(Object o);

    public abstract void failed(Object o);
}
