/*
 * Loads five session strings and caches them in the static sessionParams array. If the "sid"
 * descriptor property is present they come from descriptor properties; otherwise they come from
 * the bundled "fi" resource. getParam loads them lazily on first use, and a failed load leaves the
 * array null so a later call tries again.
 */
package au;

import java.io.DataInputStream;

import unnamed.GameApp;
import unnamed.ResourceLoader;

public class Authorize {
    public static String[] sessionParams;

    public static final String getParam(int index) {
        // A null array triggers a load; if that load fails the caller gets null. An index outside
        // 0..4 also gives null rather than throwing.
        if (sessionParams == null && !loadParams()) {
            return null;
        } else {
            return index >= 0 && index < sessionParams.length ? sessionParams[index] : null;
        }
    }

    public static final boolean loadParams() {
        try {
            sessionParams = new String[5];
            sessionParams[0] = GameApp.midlet.getAppProperty("sid");
            // Only "sid" decides which source is used; the other four descriptor properties may
            // still be null.
            if (sessionParams[0] != null) {
                sessionParams[1] = GameApp.midlet.getAppProperty("auth-mode");
                sessionParams[2] = GameApp.midlet.getAppProperty("auth-value");
                sessionParams[3] = GameApp.midlet.getAppProperty("opid");
                sessionParams[4] = GameApp.midlet.getAppProperty("surl");
                return true;
            }

            DataInputStream stream = null;

            try {
                stream = ResourceLoader.openResource("fi");

                // The buffer is sized from available() and filled by a single read, and only the
                // bytes actually read are decoded.
                byte[] bytes = new byte[stream.available()];

                int read = stream.read(bytes);

                String[] lines = GameApp.splitString(new String(bytes, 0, read), '\n');

                // each line holds "key=value" plus one trailing character that is cut off
                for(int i = 0; i < sessionParams.length; ++i) {
                    // If the resource has fewer than five lines, the index error is caught and the
                    // load fails as a whole.
                    sessionParams[i] = lines[i].substring(lines[i].indexOf("=") + 1, lines[i].length() - 1);
                }

                return true;
            } catch (Exception ignored) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }

            }
        } catch (Throwable ignored) {
        }

        // Every failure path ends here, so no half-filled array is left behind.
        sessionParams = null;
        return false;
    }
}
