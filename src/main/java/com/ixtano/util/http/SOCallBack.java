package com.ixtano.util.http;

/**
 * Callback types of SOHttpConnection.
 */
public interface SOCallBack {

    /**
     * Result of one request, called on the main thread; onFinished comes last, after any of the others.
     */
    interface SOCommonCallBack<T> {

        void onSuccess(T result);

        /**
         * The request failed (connection or read), or, with isOnCallback true, onSuccess threw ex.
         */
        void onHttpError(Throwable ex, boolean isOnCallback);

        /**
         * The server answered with an HTTP status other than 200.
         */
        void onCodeError(CodeErrorException cex);

        void onFinished();
    }

    /**
     * An HTTP status other than 200, with the status in its message.
     */
    class CodeErrorException extends Exception {

        public CodeErrorException(String message) {
            super(message);
        }
    }
}
