package co.ronash.pushe.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.internal.log.LogMessage;
import co.ronash.pushe.internal.log.handlers.MemoryLogHandler;
import co.ronash.pushe.util.DataPack;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RemoteConfigTest {

    /** A TLS context with a self-signed certificate for 127.0.0.1 made now by the JDK's keytool, trusting it. */
    private static SSLContext selfSignedTls() throws Exception {
        File store = File.createTempFile("loopback", ".p12");
        store.delete();
        char[] pass = "loopback".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "loopback", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass)).inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    private static RemoteConfig load(String url) throws Exception {
        return (RemoteConfig) new RemoteConfig.Loader().load(DataPack.parse("{\"url\":\"" + url + "\"}"));
    }

    @Test
    public void loadDownloadsTheConfigOverHttps() throws Exception {
        MemoryLogHandler log = new MemoryLogHandler(RuntimeEnvironment.getApplication());
        Logger.addHandler(log);
        SSLContext tls = selfSignedTls();
        List<String> asked = new ArrayList<>();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/config.json", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = ("{\"title\":\"Phone state\",\"body\":\"Allow it\",\"button\":\"OK\",\"enabled\":true,"
                    + "\"delay\":30,\"link\":\"https://example.org/why\",\"fallback\":\"https://example.org\",\"visible\":true}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SSLSocketFactory systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        String base = "https://127.0.0.1:" + server.getAddress().getPort();
        try {
            // the downloaded pack fills all eight fields
            RemoteConfig config = load(base + "/config.json");
            assertEquals(List.of("/config.json"), asked);
            assertEquals(RemoteCommand.Type.ASK_IMEI_PERMISSION, config.getType());
            assertEquals(List.of("Phone state", "Allow it", "OK", "https://example.org/why", "https://example.org"),
                    List.of(config.getTitle(), config.getBody(), config.getButton(), config.getLink(), config.getFallback()));
            assertEquals(30, config.getDelay());
            assertTrue(config.isEnabled());
            assertTrue(config.isVisible());
            assertTrue(log.getLogMessages().isEmpty());

            // a failed download leaves the config as it is and logs a warning
            load(base + "/missing.json");
            LogMessage warning = log.getLogMessages().get(0);
            assertEquals(LogMessage.Level.WARNING, warning.getLevel());
            assertTrue(warning.getThrowable() instanceof FileNotFoundException);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
            server.stop(0);
        }

        // no URL: nothing is downloaded, the config stays empty
        RemoteConfig empty = (RemoteConfig) new RemoteConfig.Loader().load(new DataPack());
        assertNull(empty.getButton());
        assertEquals(0, empty.getDelay());
        assertEquals(1, log.getLogMessages().size());
    }
}
