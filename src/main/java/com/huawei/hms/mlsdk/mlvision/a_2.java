package com.huawei.hms.mlsdk.mlvision;

import textutil.PathBuilder;

/**
 * 이 유틸리티 클래스는 문자열 관련 메서드를 제공하기 위해 사용됩니다.
 */
public class a_2 {
    /**
     * Returns whatever builder PathBuilder.newBuilder gives for the value.
     */
    public static StringBuilder a(String value) {
        return PathBuilder.newBuilder(value);
    }
}
