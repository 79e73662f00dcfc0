package com.xiaomi.ad.common.pojo;

public enum AdType {
    /**
     * Changing a number changes what the ad module receives for that type.
     */
    SPLASH(1),
    BANNER(2);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    /**
     * The int that crosses to the ad module.
     */
    public int value() {
        return value;
    }
}
