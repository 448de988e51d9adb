package com.velvera.ipmi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading of web pages.
 */
public class HTMLUtils {

    private static final int TIMEOUT_MS = 10000;

    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    private static final Pattern PICTURE = Pattern.compile(
            "\\.(jpe?g|png|gif|bmp)(\\?.*)?$", Pattern.CASE_INSENSITIVE);

    /**
     * The address of the first picture (jpg, png, gif, bmp) that the page at the link shows, made absolute;
     * null if the page shows none.
     */
    public static String extractPicLink(String link) throws IOException {
        URL page = new URL(link);
        URLConnection connection = page.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                content.write(buffer, 0, n);
            }
        }
        // the tags and addresses are ASCII, so any page encoding reads them
        String html = new String(content.toByteArray(), StandardCharsets.ISO_8859_1);

        Matcher m = IMG_SRC.matcher(html);
        while (m.find()) {
            String src = m.group(1).replace("&amp;", "&");
            if (PICTURE.matcher(src).find()) {
                return new URL(page, src).toString();
            }
        }
        return null;
    }
}
