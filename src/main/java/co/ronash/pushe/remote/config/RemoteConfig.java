/*
 * Holds message settings fetched as a DataPack from an HTTPS address. The Loader reads the address
 * from the incoming DataPack, downloads and parses the response body, and copies each setting into
 * a new RemoteConfig whose getters then expose them. getType reports it as the ASK_IMEI_PERMISSION
 * command.
 */
package co.ronash.pushe.remote.config;

import co.ronash.pushe.Constants;
import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.util.DataPack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RemoteConfig extends RemoteCommand {

    private boolean enabled;
    private String title;
    private String body;
    private String button;
    /**
     * If a downloaded config lacks it, it is -1, but it stays 0 when no url is given at all.
     */
    private int delay;
    private String link;
    private String fallback;
    private boolean visible;

    @Override
    public RemoteCommand.Type getType() {
        return RemoteCommand.Type.ASK_IMEI_PERMISSION;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getButton() {
        return button;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDelay() {
        return delay;
    }

    public String getLink() {
        return link;
    }

    public String getFallback() {
        return fallback;
    }

    public boolean isVisible() {
        return visible;
    }

    public static class Loader extends CommandLoader {

        @Override
        public RemoteCommand load(DataPack data) {
            // The empty-string default makes a missing url skip the download, leaving every field
            // at its Java default of false, null or 0.
            String url = data.getString(Constants.get("url"), "");
            RemoteConfig remoteConfig = new RemoteConfig();
            if (url != null && !url.isEmpty()) {
                // A failed download returns an empty DataPack, so the getString, getBoolean and
                // getInt reads below fall back to their given defaults.
                DataPack messageConfig = downloadConfig(url);
                remoteConfig.title = messageConfig.readString(Constants.get("title"));
                remoteConfig.body = messageConfig.readString(Constants.get("body"));
                remoteConfig.button = messageConfig.getString(Constants.get("button"), "");
                remoteConfig.enabled = messageConfig.getBoolean(Constants.get("enabled"), false);
                remoteConfig.delay = messageConfig.getInt(Constants.get("delay"), -1);
                remoteConfig.link = messageConfig.getString(Constants.get("link"), "");
                remoteConfig.fallback = messageConfig.getString(Constants.get("fallback"), "");
                remoteConfig.visible = messageConfig.getBoolean(Constants.get("visible"), false);
            }
            return remoteConfig;
        }

        private DataPack downloadConfig(String urlString) {
            URL url = null;
            HttpsURLConnection urlConnection = null;
            DataPack messageConfig = new DataPack();
            try {
                url = new URL(urlString);
                // The cast accepts only HTTPS connections. A plain http URL makes it throw
                // ClassCastException, which is caught below, so the config comes back empty.
                urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.connect();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder full_buffer = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are rejoined with newlines because readLine strips them, which keeps
                    // the body intact apart from line-ending style before parsing.
                    full_buffer.append(line).append("\n");
                }
                br.close();

                // messageConfig is replaced only after the whole body is read and parsed. Any
                // earlier failure returns the empty pack created above.
                messageConfig = DataPack.parse(full_buffer.toString());
            } catch (MalformedURLException e) {
                // an invalid URL leaves the config empty
            } catch (IOException e) {
                Logger.warn("", e);
            } catch (Exception e) {
                Logger.warn("", e);
            } finally {
                // Disconnect runs on every path once a connection object exists, and a failure
                // here is only printed, so the parsed result is still returned.
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return messageConfig;
        }
    }
}
