// Stand-in for the outside utility library com.startobj.util: the callback types of SOHttpConnection.
package com.startobj.util.http;

public final class SOCallBack {
    private SOCallBack() {
    }

    public interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException cex);

        void onFinished();
    }

    /** An HTTP answer outside 2xx. */
    public static class CodeErrorException extends Exception {
        public CodeErrorException(String message) {
            super(message);
        }
    }
}
