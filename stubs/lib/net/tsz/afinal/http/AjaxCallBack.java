// Stand-in for the afinal HTTP library's callback (afinal is not available from any registry):
// com.zhufeng.FinalHttp.post calls one of these methods on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    /** The request succeeded; t is the reply body. */
    public void onSuccess(T t) {
    }

    /**
     * The request failed. errorNo is the HTTP status code, or 0 when no answer came; strMsg
     * describes the failure.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
