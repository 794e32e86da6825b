package ir.tapsell.sdk.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import ir.tapsell.sdk.cache.config.ImageConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    private static final int RED = Color.RED, BLUE = Color.BLUE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Semaphore slow = new Semaphore(0); // a path starting /slow answers once a permit is given
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            if (path.startsWith("/slow")) slow.acquireUninterruptibly();
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /** A PNG whose left half is red and right half blue. */
    private static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) image.setRGB(x, y, x < w / 2 ? RED : BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Bitmap halves(int w, int h) {
        int[] p = new int[w * h];
        for (int i = 0; i < p.length; i++) p[i] = i % w < w / 2 ? RED : BLUE;
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    private static ImageView measured(Context context, int w, int h) {
        ImageView view = new ImageView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        return view;
    }

    /** calls[0] counts onSuccess, calls[1] onError. */
    private static ImageOptions.Callback count(int[] calls) {
        return new ImageOptions.Callback() {
            public void onSuccess() { calls[0]++; }
            public void onError() { calls[1]++; }
        };
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void showsImageAtNeededSizeThenFromMemory() throws Exception {
        files.put("/pic.png", png(400, 200));
        String url = url("/pic.png");
        int[] calls = new int[2];
        ImageOptions options = new ImageOptions().setCropMode(ImageOptions.CropMode.SQUARE_CROP)
                .setGreyscaleMode(ImageOptions.GreyscaleMode.GREYSCALE).setCallback(count(calls));
        ImageLoader loader = new ImageLoader(app);
        ImageView view = measured(app, 100, 100);
        View progress = new View(app);

        loader.display(url, view, progress, null, options);
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> calls[0] == 1);
        // 400x200 is sampled by 2 for a 100x100 view, then squared; red turns grey
        assertEquals(100, shown(view).getWidth());
        assertEquals(100, shown(view).getHeight());
        assertEquals(Color.rgb(76, 76, 76), shown(view).getPixel(10, 50));
        assertEquals(View.GONE, progress.getVisibility());
        File dir = ImageConfig.getInstance(app).getDirectory();
        assertTrue(new File(dir, url.hashCode() + "_pic.png").isFile());

        ImageView again = measured(app, 100, 100);
        loader.display(url, again, null, null, options);
        assertSame(shown(view), shown(again));
        assertEquals(2, calls[0]);
        assertEquals(1, hits("/pic.png"));
    }

    @Test
    public void failedImageShowsStubOrReloadThatRetries() throws Exception {
        int[] calls = new int[2];
        ImageLoader loader = new ImageLoader(app);
        ImageView stub = new ImageView(app);
        loader.display(url("/gone.png"), stub, null, null, new ImageOptions().setCallback(count(calls))
                .setErrorMode(ImageOptions.ErrorMode.REPLACE_WITH_STUB).setStubResId(android.R.drawable.ic_delete));
        await(() -> calls[1] == 1);
        assertEquals(android.R.drawable.ic_delete, shadowOf(stub.getDrawable()).getCreatedFromResId());

        ImageView reload = new ImageView(app);
        loader.display(url("/late.png"), reload, null, null, new ImageOptions().setCallback(count(calls))
                .setErrorMode(ImageOptions.ErrorMode.REPLACE_WITH_RELOAD));
        await(() -> calls[1] == 2);
        assertEquals(0, calls[0]);
        files.put("/late.png", png(40, 20));
        assertTrue(reload.performClick());
        await(() -> calls[0] == 1);
        assertEquals(40, shown(reload).getWidth());
    }

    @Test
    public void downloadsFileOnceUnlessRefreshed() throws Exception {
        files.put("/a.bin", "one".getBytes());
        ImageConfig config = ImageConfig.getInstance(app);
        FileDownloader downloader = FileDownloader.getInstance();

        File file = downloader.download(app, url("/a.bin"), config, "a.bin");
        assertEquals(new File(config.getDirectory(), "a.bin"), file);
        assertEquals("one", read(file));
        assertFalse(new File(config.getDirectory(), "Tempa.bin").exists());
        assertTrue(new File(config.getDirectory(), ".nomedia").exists());

        files.put("/a.bin", "two".getBytes());
        assertEquals("one", read(downloader.download(app, url("/a.bin"), config, "a.bin")));
        assertEquals(1, hits("/a.bin"));
        assertEquals("two", read(downloader.downloadRefresh(app, url("/a.bin"), config, "a.bin")));
        assertEquals(2, hits("/a.bin"));

        // a second call while the url downloads waits for it and gets its file
        files.put("/slow.bin", "slow".getBytes());
        ExecutorService callers = Executors.newFixedThreadPool(2);
        Callable<File> call = () -> downloader.download(app, url("/slow.bin"), config, "slow.bin");
        Future<File> first = callers.submit(call);
        await(() -> hits("/slow.bin") == 1);
        Future<File> second = callers.submit(call);
        Thread.sleep(200);
        slow.release(2);
        assertEquals("slow", read(first.get()));
        assertEquals("slow", read(second.get()));
        assertEquals(1, hits("/slow.bin"));
    }

    @Test
    public void listenerHearsDownloadedSkippedOrFailed() throws Exception {
        files.put("/b.bin", "b".getBytes());
        ImageConfig config = ImageConfig.getInstance(app);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener() {
            public void onSkipped(String url) { events.add("skipped"); }
            public void onFailed(String url) { events.add("failed"); }
            public void onDownloaded(String url, File file) { events.add("downloaded " + file.getName()); }
        };
        FileDownloader downloader = FileDownloader.getInstance();

        // the second call of the same url waits for the first download and gets its file
        downloader.downloadWithListener(app, url("/b.bin"), config, "b.bin", listener);
        downloader.downloadWithListener(app, url("/b.bin"), config, "b.bin", listener);
        assertEquals("downloaded b.bin", events.poll(10, TimeUnit.SECONDS));
        assertEquals("downloaded b.bin", events.poll(10, TimeUnit.SECONDS));
        assertEquals(1, hits("/b.bin"));

        downloader.downloadWithListener(app, url("/none"), config, "none", listener);
        assertEquals("skipped", events.poll(10, TimeUnit.SECONDS));
        assertEquals(3, hits("/none"));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        downloader.downloadWithListener(app, url("/c.bin"), config, "c.bin", listener);
        assertEquals("failed", events.poll());
        assertEquals(0, hits("/c.bin"));
    }

    public static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Item && Objects.equals(name, ((Item) o).name) && count == ((Item) o).count;
        }

        @Override
        public int hashCode() {
            return count;
        }
    }

    @Test
    public void jsonStoreReadsBackWhatItWrote() throws Throwable {
        File file = new File(app.getFilesDir(), "store/items.json");
        Item[] items = {new Item("a", 1), new Item(null, 2)};
        JsonFileStore.writeList(app, file, Arrays.asList(items));
        assertArrayEquals(items, JsonFileStore.readArray(app, file, Item[].class));
        assertNull(JsonFileStore.readArray(app, new File(app.getFilesDir(), "none.json"), Item[].class));
    }

    @Test
    public void lruCacheTrimsLeastRecentlyUsed() {
        BitmapLruCache cache = new BitmapLruCache();
        cache.setMaxSize(1000);
        Bitmap a = halves(10, 10), b = halves(10, 10), c = halves(10, 10); // 400 bytes each
        cache.put("a", a);
        cache.put("b", b);
        cache.get("a");
        cache.put("c", c);
        assertNull(cache.get("b"));
        cache.put("c", c); // replacing counts once
        cache.put("d", halves(5, 5));
        assertSame(a, cache.get("a"));
        assertSame(c, cache.get("c"));
    }

    @Test
    public void sampleSizeKeepsBothSidesAtLeastAsAsked() throws Exception {
        File file = new File(app.getCacheDir(), "s.png");
        Files.write(file.toPath(), png(400, 200));
        ImageLoader loader = new ImageLoader(app);
        String path = file.getPath();
        assertEquals(200, loader.decodeSampledBitmap(path, null, 100, 100, 1).getWidth());
        assertEquals(100, loader.decodeSampledBitmap(path, null, 100, 20, 1).getWidth());
        assertEquals(100, loader.decodeSampledBitmap(path, null, 100, 100, 2).getWidth());
        assertEquals(400, loader.decodeSampledBitmap(path, null, 0, 0, 1).getWidth());
    }

    @Test
    public void transformsGiveSizesAndPixels() {
        Bitmap src = halves(40, 20);
        Bitmap square = BitmapTransforms.squareCrop(src);
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());
        assertEquals(RED, square.getPixel(0, 0));
        assertEquals(BLUE, square.getPixel(19, 0));
        assertEquals(20, BitmapTransforms.centerCrop(src).getWidth());
        assertEquals(10, BitmapTransforms.centerCrop(src).getHeight());
        assertEquals(30, BitmapTransforms.centerLargeCrop(src).getWidth());
        assertEquals(15, BitmapTransforms.centerLargeCrop(src).getHeight());

        Bitmap circle = BitmapTransforms.circleCrop(src);
        assertEquals(20, circle.getWidth());
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(RED, circle.getPixel(5, 10));
        Bitmap ring = BitmapTransforms.circleCropWithBorder(app, src, Color.WHITE, 2);
        assertEquals(Color.WHITE, ring.getPixel(10, 1));
        assertEquals(BLUE, ring.getPixel(12, 10));
        assertEquals(0, Color.alpha(ring.getPixel(0, 0)));

        Bitmap round = BitmapTransforms.roundCorners(src, 0.125f); // 5 px
        assertEquals(40, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(RED, round.getPixel(0, 10));
        Bitmap framed = BitmapTransforms.roundCornersWithBorder(src, Color.WHITE, 5, 2, app);
        assertEquals(Color.WHITE, framed.getPixel(20, 0));
        assertEquals(BLUE, framed.getPixel(20, 10));
        assertEquals(0, Color.alpha(framed.getPixel(0, 0)));

        assertEquals(Color.GREEN, BitmapTransforms.replaceWithColor(src, Color.GREEN).getPixel(0, 0));
        assertEquals(Color.rgb(29, 29, 29), BitmapTransforms.toGreyscale(src).getPixel(30, 0));
        assertEquals(Color.rgb(0, 76, 0), BitmapTransforms.tintWithColor(app, src, Color.GREEN).getPixel(0, 0));

        Bitmap blurred = BitmapTransforms.blur(app, src);
        assertEquals(40, blurred.getWidth());
        assertEquals(RED, blurred.getPixel(0, 10));
        int edge = blurred.getPixel(19, 10);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
    }
}
