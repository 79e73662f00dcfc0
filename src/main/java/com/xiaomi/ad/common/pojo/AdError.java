package com.xiaomi.ad.common.pojo;

/**
 * Why an ad request failed, from the status code that the ad module answers.
 */
public enum AdError {
    /**
     * -1 is also the status AdResponse reads from an answer that has none.
     */
    ERROR_UNKNOWN(-1),
    ERROR_INVALID_REQUEST(1);

    private final int code;

    AdError(int code) {
        this.code = code;
    }

    /**
     * An unknown status code gives ERROR_UNKNOWN.
     */
    public static AdError valueOf(int status) {
        for (AdError error : values()) {
            if (error.code == status) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }
}
