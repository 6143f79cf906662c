package com.huawei.hms.mlsdk.mlvision;

/**
 * 이 유틸리티 클래스는 문자열 관련 메서드를 제공하기 위해 사용됩니다.
 */
public class StringUtils {
    /**
     * Returns a new builder that starts with the value.
     */
    public static StringBuilder newBuilder(String value) {
        // Returns a new builder on every call. A null value throws NullPointerException.
        return new StringBuilder(value);
    }
}
