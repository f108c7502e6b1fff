package com.ls2021.commonmoduleproject.util;

import com.ls2021.commonmoduleproject.ZZApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CommonUtil {
    /** 证件照规格表，与存储服务上的规格文件相同 */
    public static final String SIZE_ASSET = "size.json";

    /** 中国大陆手机号：1 开头 11 位 */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** {"size":[{"id","name","size"}]} */
    public static String getGuiGe() {
        try {
            InputStream in = ZZApplication.getInstance().getAssets().open(SIZE_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"size\":[]}";
        }
    }
}
