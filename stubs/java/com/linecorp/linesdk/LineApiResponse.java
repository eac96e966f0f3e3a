// Stand-in for the LINE SDK's LineApiResponse.
package com.linecorp.linesdk;

public class LineApiResponse<R> {

    private final LineApiResponseCode mCode;
    private final R mData;
    private final LineApiError mError;

    private LineApiResponse(LineApiResponseCode code, R data, LineApiError error) {
        mCode = code;
        mData = data;
        mError = error;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T data) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, data, null);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode code, LineApiError error) {
        return new LineApiResponse<>(code, null, error);
    }

    public boolean isSuccess() {
        return mCode == LineApiResponseCode.SUCCESS;
    }

    /**
     * Throws IllegalStateException on failure; the LINE SDK throws NoSuchElementException when
     * data is null.
     */
    public R getResponseData() {
        if (!isSuccess()) throw new IllegalStateException("response has no data: " + mError);
        return mData;
    }
}
