/*
 * Performs a blocking HTTP GET, reads the whole response body into memory, decodes it as UTF-8 and
 * hands it to the given DataClass to parse itself; network and parse exceptions propagate to the
 * caller.
 */
package com.teltavia.nanan.util;

import com.teltavia.nanan.dataclass.DataClass;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步GET请求，结果解析到 DataClass
 */
public class IjConnect {

    public static void doRequest(String url, DataClass dc) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read give up after 15 seconds.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            dc.getDataClassFromStr(bos.toString("UTF-8"));
        } finally {
            // Runs on success and on any exception, so the connection is always closed.
            conn.disconnect();
        }
    }
}
