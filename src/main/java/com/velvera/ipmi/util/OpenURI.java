package com.velvera.ipmi.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a web page in the system's browser.
 */
public class OpenURI {

    public static void openURL(String url) throws IOException, URISyntaxException {
        URI uri = new URI(url);
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(uri);
            return;
        }
        // no AWT desktop (e.g. a plain X session): the platform's own opener
        String os = System.getProperty("os.name", "").toLowerCase();
        String[] cmd;
        if (os.startsWith("windows")) {
            cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", uri.toString()};
        } else if (os.startsWith("mac")) {
            cmd = new String[] {"open", uri.toString()};
        } else {
            cmd = new String[] {"xdg-open", uri.toString()};
        }
        Runtime.getRuntime().exec(cmd);
    }
}
