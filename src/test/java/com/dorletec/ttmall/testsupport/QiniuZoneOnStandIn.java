package com.dorletec.ttmall.testsupport;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.ZoneInfo;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Host adaptation (test sources): the upload SDK asks its own server, over HTTPS, which upload host
 * serves a bucket. This answers that question ahead of time for the backend stand-in's upload
 * tokens (access key "stand-in", bucket "ttmall"), so the SDK's form upload goes to the stand-in.
 */
public final class QiniuZoneOnStandIn {
    private QiniuZoneOnStandIn() {
    }

    public static void install(String host) throws Exception {
        Class<?> indexClass = Class.forName("com.qiniu.android.common.AutoZone$ZoneIndex");
        Constructor<?> index = indexClass.getDeclaredConstructor(String.class, String.class);
        index.setAccessible(true);
        Map<String, Long> frozen = new HashMap<>();
        frozen.put(host, 0L);
        ZoneInfo info = new ZoneInfo(3600, Collections.singletonList(host), frozen);
        Map<Object, ZoneInfo> zones = ReflectionHelpers.getField(AutoZone.autoZone, "zones");
        zones.put(index.newInstance("stand-in", "ttmall"), info);
    }
}
