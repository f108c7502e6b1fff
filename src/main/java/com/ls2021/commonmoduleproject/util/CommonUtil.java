/*
 * Helpers that check a phone number and read the size table from the app's assets as text.
 */
package com.ls2021.commonmoduleproject.util;

import com.ls2021.commonmoduleproject.ZZApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CommonUtil {
    /** 证件照规格表，与存储服务上的规格文件相同 */
    public static final String SIZE_ASSET = "size.json";

    /** 中国大陆手机号：1 开头 11 位 */
    public static boolean isMobile(String phone) {
        // matches tests the whole string: a 1, then a digit from 3 to 9, then nine digits, 11 in
        // all. For example, 13012345678 passes and 12012345678 fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** {"size":[{"id","name","size"}]} */
    public static String getGuiGe() {
        try {
            // Any failure, such as a missing asset or getInstance still returning null, yields an
            // empty size list.
            return readString(ZZApplication.getInstance().getAssets().open(SIZE_ASSET));
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"size\":[]}";
        }
    }

    /** 读完并关闭输入流，按 UTF-8 转成字符串 */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream. Each chunk of up to 4096 bytes is appended
        // before the stream is closed.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
