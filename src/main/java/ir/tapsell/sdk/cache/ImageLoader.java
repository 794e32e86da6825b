/*
 * Loads images from URLs into ImageViews, using an in-memory bitmap cache, downloaded files on
 * disk, two worker pools and optional slide or fade transitions. display records which URL each
 * view currently wants and shows a memory-cache hit at once. On a miss it sets up placeholder
 * state and queues a FetchTask on a pool chosen by whether the file is already on disk. FetchTask
 * downloads and decodes off the main thread, applies the configured crop, colour, greyscale and
 * blur steps, caches the bitmap and posts a DisplayTask to the main thread. The weak view-to-URL
 * map is the state shared by every step, so a view rebound to a newer URL ignores older results.
 */
package ir.tapsell.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import ir.tapsell.sdk.cache.config.ImageConfig;
import ir.tapsell.sdk.logging.ErrorLogger;
import ir.tapsell.sdk.utils.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances own their thread pools and memory cache, so views served by different instances share
 * neither the caches nor the staleness map.
 */
public class ImageLoader {

    /**
     * Maps each view to the URL it was last asked to show; the staleness checks compare against
     * this. Weak keys let views be collected, and a collected or never-registered view reads as
     * null, which counts as stale. The synchronized wrapper is needed because worker threads read
     * it while the main thread writes.
     */
    private Map<ImageView, String> viewTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Context context;
    private ExecutorService fetchExecutor;
    private ExecutorService priorityExecutor;
    private BitmapLruCache memoryCache;
    private ImageConfig config;
    /**
     * Bound to the main looper so DisplayTask, posted from pool threads, touches views only on the
     * UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        // Uses the shared ImageConfig obtained from the context for download and disk settings.
        this(context, ImageConfig.getInstance(context));
    }

    public ImageLoader(Context context, ImageConfig config) {
        this.context = context;
        this.config = config;

        // Network fetches run on six threads, and files already on disk get a separate pool of
        // three. A cached file is then never queued behind slow downloads.
        fetchExecutor = Executors.newFixedThreadPool(6);
        priorityExecutor = Executors.newFixedThreadPool(3);
        memoryCache = new BitmapLruCache();
    }


    /**
     * Opaque light grey, used as the view background in REPLACE_WITH_RELOAD mode when no reload
     * resource is set.
     */
    public static int defaultPlaceholderColor() {
        return Color.rgb(235, 235, 235);
    }

    /**
     * Expects options already filled by a bounds-only decode, so outWidth and outHeight hold the
     * source size. Example: a 3200x2400 source with an 800x800 request gives width ratio 4 and
     * height ratio 3, so the sample size is 3. A 2000x1000 source gives ratios 3 and 1 (1.25
     * rounds down), so it stays 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
                                           int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Stays 1 when the source already fits, so small images are never downsampled.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = Math.max(1, heightRatio < widthRatio ? heightRatio : widthRatio);
        }

        return inSampleSize;
    }

    /**
     * Returns null rather than throwing on any failure, and DisplayTask treats null as an error.
     * The view parameter is not read here.
     */
    private Bitmap fetchBitmap(String url, View view, ImageOptions options) {

        Bitmap res = null;
        // The sleep runs on the pool thread, so a delayed request also holds one of the pool's
        // threads for that long.
        if (options.getDelay() > 0) {
            try {
                Thread.sleep(options.getDelay());
            } catch (Throwable th) {
                ErrorLogger.log(th);
            }
        }
        File file = null;

        // The same key is used by isCachedOnDisk, so a request's pool choice and the file it later
        // reads agree.
        String key = buildCacheKey(url, options);
        try {

            file = FileDownloader.getInstance().download(context, url, config, key);

            res = decodeBitmap(file.getAbsolutePath(), options);

        } catch (Throwable th) {
            ErrorLogger.log(th);
            // Out of memory is not retried: clearing the memory cache frees space for later
            // requests, and this one returns null.
            if (th instanceof OutOfMemoryError) {
                memoryCache.clear();
            } else {
                // Any other failure, such as a bad or partial file, deletes whatever file was
                // obtained and makes one more attempt through downloadRefresh before giving up.
                try {
                    if (file != null) {
                        file.delete();
                    }
                    file = FileDownloader.getInstance().downloadRefresh(context, url, config, key);
                    res = decodeBitmap(file.getAbsolutePath(), options);
                } catch (Throwable refreshError) {
                    ErrorLogger.log(refreshError);
                    if (refreshError instanceof OutOfMemoryError) {
                        memoryCache.clear();
                    }
                }
            }

        }
        return res;
    }

    /**
     * Used only for memory-cache hits from display. Every branch reports success itself, which is
     * why display skips its own callback when animation is enabled.
     */
    private void showBitmapWithAnimation(final ImageView imageView,
                                         final Bitmap bitmap, ImageOptions item) {

        final ImageOptions.Callback callback = item.getCallback();

        switch (item.getTransition()) {
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                {
                    // The old image slides out first, and only when that ends is the new bitmap
                    // set and slid in from the opposite side. If creating or starting the
                    // animations throws, the bitmap is set directly so the view is never left
                    // without the image.
                    try {
                        Animation slideOut = null;
                        if (item.getTransition() == ImageOptions.Transition.RIGHT_TO_LEFT) {
                            slideOut = createSlideOutRight();
                        }
                        else {
                            slideOut = createSlideOutLeft();
                        }

                        final Animation slideIn = (item.getTransition() == ImageOptions.Transition.RIGHT_TO_LEFT) ? createSlideInFromLeft()
                                : createSlideInFromRight();
                        slideOut.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                try {
                                    imageView.setImageBitmap(bitmap);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                    imageView.startAnimation(slideIn);
                                } catch (Throwable th) {
                                    ErrorLogger.log(getClass().getName(), th);
                                    imageView.setImageBitmap(bitmap);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            }
                        });
                        imageView.startAnimation(slideOut);
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                        imageView.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    break;
                }
            case FADE_IN:
                    {
                        AnimationSet animSet = createFadeInAnimation();
                        // The bitmap is set when the fade starts, so the view is already
                        // transparent and scaled up as it appears. Success is reported when the
                        // fade ends.
                        animSet.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {

                                imageView.setImageBitmap(bitmap);
                            }

                            public void onAnimationRepeat(Animation animation) {

                            }

                            public void onAnimationEnd(Animation animation) {

                                try {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } catch (Throwable th) {
                                    ErrorLogger.log(getClass().getName(), th);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            }
                        });
                        imageView.startAnimation(animSet);

                        break;
                    }
            case NONE:
                imageView.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
        }
    }

    /**
     * Used for fetched results. Unlike the memory-hit path, it rechecks staleness because the view
     * may have been rebound while the bitmap was being loaded. There is no slide-out here, because
     * display already started one when the fetch was queued.
     */
    private void applyBitmapWithTransition(final ImageView imageView,
                                           final String url, final Bitmap bitmap, ImageOptions item) {
        // Stale means the map no longer holds this URL for the view, so a newer display call owns
        // it.
        if (isViewRequestStale(imageView, url))
        {return;}
        Animation fadeIn = null;
        final ImageOptions.Callback callback = item.getCallback();
        switch (item.getTransition()) {
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                {
                    try {
                        // Clears any slide-out that display left in place with fill-after, so the
                        // slide-in starts from its own offset.
                        imageView.clearAnimation();
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                    }
                    try {
                        Animation animationIn = (item.getTransition() == ImageOptions.Transition.RIGHT_TO_LEFT) ? createSlideInFromLeft()
                                : createSlideInFromRight();
                        try {
                            if (!isViewRequestStale(imageView, url)) {
                                imageView.setImageBitmap(bitmap);
                                imageView.startAnimation(animationIn);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        } catch (Throwable th) {
                            ErrorLogger.log(getClass().getName(), th);
                            imageView.setImageBitmap(bitmap);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                        imageView.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    // Removes any background set while loading, so transparent areas of the bitmap
                    // are not drawn over a colour.
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                }
            case FADE_IN:

                    try {
                        // Here success is reported as soon as the fade starts, not when it ends,
                        // unlike showBitmapWithAnimation.
                        fadeIn = createFadeInAnimation();
                        try {
                            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                    // The listener runs later on the UI thread, so staleness is
                                    // checked again at that moment.
                                    if (!isViewRequestStale(imageView, url)) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            imageView.startAnimation(fadeIn);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Throwable th) {
                            ErrorLogger.log(getClass().getName(), th);
                            imageView.setImageBitmap(bitmap);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                        if (!isViewRequestStale(imageView, url)) {
                            imageView.setImageBitmap(bitmap);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }

                imageView.setBackgroundColor(Color.TRANSPARENT);
                break;
            case NONE:
                    // Clears any animation and makes the view visible, in case HIDE_IMAGE_VIEW had
                    // made it invisible.
                    imageView.clearAnimation();
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    if (callback != null) {
                        callback.onSuccess();
                    }

                break;


        }

    }

    /**
     * A file already on disk needs only decoding, so it goes to the smaller priority pool and is
     * flagged so DisplayTask can skip the transition when animation is off.
     */
    private void submitFetch(String url, ImageViewHolder holder) {

        LoadRequest request = new LoadRequest(url, holder);
        if (isCachedOnDisk(url, holder.item)) {
            priorityExecutor.submit(new FetchTask(request, true));
        } else {
            fetchExecutor.submit(new FetchTask(request, false));
        }

    }

    /**
     * Decodes in two passes, first reading only the bounds and then decoding pixels at a sampled
     * size. The given options are reused and changed, including their preferred config. A zero
     * requested size falls back to 800. The caller's scale multiplies the computed sample size.
     */
    public Bitmap decodeSampledBitmap(final String path, BitmapFactory.Options options,
                                      int reqWidth, final int reqHeight, int scale) {
        Bitmap res = null;
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options,
                reqWidth == 0 ? 800 : reqWidth, reqHeight == 0 ? 800 : reqHeight) * scale;
        // Turns off density scaling so the decoded size depends only on inSampleSize.
        options.inScaled = false;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            res = BitmapFactory.decodeFile(path, options);
        } catch (Throwable th) {
            ErrorLogger.log(getClass().getName(), th);
            // On out-of-memory, retries at twice the scale after clearing the memory cache.
            // Starting from 1, attempts run at scales 1, 2, 4 and 8. A failure at 8 passes the
            // error up, because the check fails only once scale exceeds 4.
            if (th instanceof OutOfMemoryError) {
                memoryCache.clear();
                if (scale > 4) {
                    throw th;
                } else {
                    res = decodeSampledBitmap(path, options, reqWidth, reqHeight,
                            (scale * 2));
                }

            } else {
                throw th;
            }
        }

        return res;
    }

    /**
     * Must be called on the UI thread, since it changes the view directly. A null view or options
     * object throws at once, and nothing is queued. The options object is changed here: measured
     * sizes are written into it.
     */
    public void display(String url, ImageView imageView, View view,
                        View.OnClickListener clickListener, ImageOptions item) {

        if (imageView == null) {
            throw new InvalidViewException();
        }
        ImageViewHolder holder;
        if (item == null) {
            throw new NullOptionsException();
        }

        holder = new ImageViewHolder(imageView, view, clickListener, item);

        // For size-aware options, the memory entry keyed by the view's previous tag is evicted
        // before the tag is replaced. Non-size-aware options tag the view with the bare URL.
        if (item.isSizeAware()) {
            Object currentTag = imageView.getTag();
            if (currentTag != null) {
                memoryCache.remove(String.valueOf(currentTag));
            }
            imageView.setTag(url + item.getSizeTag());
        } else {
            imageView.setTag(url);
        }

        // Upper bound in pixels for the default sizing mode, and the fallback size when a view is
        // not yet measured.
        int quality = 800;

        switch (item.getConfig()) {

            case HIGHEST_CONFIG:
                break;
            case HIGHEST_CONFIG_LOW_MEMORY:
                break;
            // Uses the measured size without a cap. Any side not yet measured (zero or negative)
            // becomes 800.
            case USE_NEEDED_SIZE_UNLIMITED:
                int w = imageView.getMeasuredWidth();
                int h = imageView.getMeasuredHeight();
                if ((w <= 0) || (h <= 0)) {
                    if (w <= 0) {
                        item.setWidth(quality);
                    }
                    if (h <= 0) {
                        item.setHeight(quality);
                    }
                } else {
                    item.setHeight(h);
                    item.setWidth(w);
                }
                break;
            // Caps the longer side at 800 and keeps the aspect ratio. Example: a 1600x900 view
            // becomes 800 wide and 900*800/1600 = 450 high. An unmeasured 0x0 view passes through
            // as 0x0, which decodeSampledBitmap later treats as 800x800.
            default:
                w = imageView.getMeasuredWidth();
                h = imageView.getMeasuredHeight();
                if ((w > quality) && (w > h)) {
                    h = (h * quality) / w;
                    w = quality;
                } else if ((h > quality) && (h > w)) {
                    w = (w * quality) / h;
                    h = quality;
                }
                item.setHeight(h);
                item.setWidth(w);

        }

        // Registered before the cache lookup and the fetch, so every later staleness check for
        // this view compares against this URL.
        viewTags.put(imageView, url);
        // Memory keys are URL plus size tag, the same form FetchTask stores under, so the same URL
        // at another size misses here.
        Bitmap memoryBitmap = memoryCache.get(url + item.getSizeTag());
        if (memoryBitmap != null) {
            if (!isViewRequestStale(imageView, url)) {
                imageView.clearAnimation();
                if (item.isAnimationEnabled()) {
                    showBitmapWithAnimation(imageView, memoryBitmap, item);
                } else {
                    imageView.setImageBitmap(memoryBitmap);
                }
                ImageOptions.Callback callback = item.getCallback();
                // the animation calls it itself
                if (callback != null && !item.isAnimationEnabled()) {
                    callback.onSuccess();
                }
            }
            imageView.setScaleType(item.getScaleType());
            imageView.setBackgroundColor(Color.TRANSPARENT);
            if (clickListener != null) {
                imageView.setOnClickListener(clickListener);
            } else {
                imageView.setClickable(false);
            }
            // Undoes the invisibility that HIDE_IMAGE_VIEW applies on a miss, since the view may
            // be reused from an earlier request.
            switch (item.getPlaceholderMode()) {
                case HIDE_IMAGE_VIEW:
                case REPLACE_INITIALLY_WITH_STUB:
                    imageView.setVisibility(View.VISIBLE);
                    break;
                default:
            }
            // The companion view is visible only while a load is pending and is hidden once an
            // image is shown.
            if (view != null) {
                view.setVisibility(View.GONE);
            }

        } else {
            // The old image starts sliding out now, and with fill-after it stays off-screen until
            // the fetched bitmap's slide-in clears it.
            switch (item.getTransition()) {
                case LEFT_TO_RIGHT:
                    try {
                        final Animation _slideOut = createSlideOutLeft();
                        imageView.clearAnimation();
                        imageView.startAnimation(_slideOut);
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                    }
                    break;
                case RIGHT_TO_LEFT:
                    try {
                        final Animation _slideOut = createSlideOutRight();
                        imageView.clearAnimation();
                        imageView.startAnimation(_slideOut);
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                    }
                    break;
                case FADE_IN:
                    try {
                        imageView.clearAnimation();
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                    }
                    break;
                default:
            }

            // Cases fall through on purpose. HIDE_IMAGE_VIEW also sets the placeholder, background
            // and scale type, and both of those cases also show the companion view, as DO_NOTHING
            // does.
            switch (item.getPlaceholderMode()) {
                case HIDE_IMAGE_VIEW:
                    imageView.setVisibility(View.INVISIBLE);
                case REPLACE_INITIALLY_WITH_STUB:

                    try {
                        if (item.getPlaceholderResId() != null) {
                            imageView.setImageResource(item.getPlaceholderResId());
                        }
                    } catch (Throwable th) {
                        ErrorLogger.log(getClass().getName(), th);
                    }

                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    imageView.setScaleType(item.getScaleType());
                case DO_NOTHING:
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                default:
            }
            // Queued regardless of placeholder mode. The view's appearance until then is only what
            // the switches above set.
            submitFetch(url, holder);

        }

    }

    /**
     * Called on the UI thread by the transition code, with the URL captured when the load began.
     */
    boolean isViewRequestStale(ImageView view, String url) {
        String currentUrl = viewTags.get(view);
        return ((currentUrl == null) || (!currentUrl.equals(url)));
    }

    /**
     * Same test as isViewRequestStale, taking both values from the request. FetchTask calls it
     * from pool threads, which the synchronized map allows.
     */
    boolean isRequestStale(LoadRequest request) {

        ImageView view = request.holder.imageView;
        String currentUrl = viewTags.get(view);
        return ((currentUrl == null) || (!currentUrl.equals(request.url)));
    }


    /**
     * Only tests whether the file exists. A corrupt file still counts as cached, and fetchBitmap's
     * refresh path handles it.
     */
    private boolean isCachedOnDisk(String url, ImageOptions configItem) {
        String key = buildCacheKey(url, configItem);
        return FileDownloader.fileExists(context, config, key);
    }


    /**
     * Slides the view one parent-width to the right over 500 ms. Fill-after keeps it off-screen
     * once the animation ends.
     */
    private Animation createSlideOutRight() {

        Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideOut.setDuration(500);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setFillAfter(true);
        return slideOut;
    }

    /**
     * Same as the right slide-out but to the left and faster, at 200 ms.
     */
    private Animation createSlideOutLeft() {
        final Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideOut.setDuration(200);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setFillAfter(true);
        return slideOut;
    }

    /**
     * Enters from one parent-width to the left. Without fill-after the view simply stays at its
     * normal place once the slide ends.
     */
    private Animation createSlideInFromLeft() {

        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideIn.setDuration(500);
        slideIn.setInterpolator(new AccelerateInterpolator());
        return slideIn;
    }

    private Animation createSlideInFromRight() {

        final Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideIn.setDuration(500);
        slideIn.setInterpolator(new AccelerateInterpolator());
        return slideIn;
    }

    /**
     * Passing false to the set keeps each child's own interpolator. The 400 ms fade runs alongside
     * a 450 ms shrink from 108% to 100% about the view's centre.
     */
    private AnimationSet createFadeInAnimation() {
        AnimationSet animSet = new AnimationSet(false);
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(400);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        animSet.addAnimation(fadeIn);

        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(450);
        animSet.addAnimation(scaleAnimation);
        return animSet;
    }

    /**
     * The URL's hash code prefix keeps files from different URLs with the same name apart. An
     * extra key is placed between the name and extension parts, so the same URL with a different
     * extra key gets its own file.
     */
    private String buildCacheKey(String url, ImageOptions configItem) {
        if (configItem.getExtraKey() != null) {
            return String.valueOf(url.hashCode()) + "_" + StringUtils.getNameWithoutExtension(url)
                    + configItem.getExtraKey() + StringUtils.getExtension(url);
        } else {
            return String.valueOf(url.hashCode()) + "_" + StringUtils.getFileName(url);
        }

    }

    /**
     * Picks pixel format and sampling from the options' config. Only the sampled modes use the
     * width and height set by display. The two HIGHEST modes decode at full size. A null result
     * deletes the file, so the next request downloads it again instead of reusing a bad file.
     * Transforms then run in a fixed order: crop, colour replacement, greyscale or tint, then
     * blur.
     */
    private Bitmap decodeBitmap(String path, ImageOptions configItem) {

        Bitmap res = null;
        if (path != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            if (configItem == null) {
                // With no options, decodes at full size in RGB_565 with dithering and applies no
                // transforms.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                res = BitmapFactory.decodeFile(path, options);

            } else {
                switch (configItem.getConfig()) {

                    case HIGHEST_CONFIG:
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inScaled = false;
                        res = BitmapFactory.decodeFile(path, options);
                        break;
                    case HIGHEST_CONFIG_LOW_MEMORY:
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;
                        res = BitmapFactory.decodeFile(path, options);
                        break;

                    case USE_NEEDED_SIZE_UNLIMITED:
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        res = decodeSampledBitmap(path, options, configItem.getWidth(),
                                configItem.getHeight(), 1);
                        break;
                    case USE_NEEDED_SIZE:
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        res = decodeSampledBitmap(path, options, configItem.getWidth(),
                                configItem.getHeight(), 1);

                        break;

                    // USE_NEEDED_SIZE and any other mode decode at the size display stored, and
                    // this branch alone uses RGB_565 with dithering.
                    default:
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;
                        res = decodeSampledBitmap(path, options, configItem.getWidth(),
                                configItem.getHeight(), 1);
                }

                if (res == null) {
                    new File(path).delete();
                } else {
                    switch (configItem.getCropMode()) {
                        case SQUARE_CROP:
                            res = BitmapTransforms.squareCrop(res);
                            break;

                        case CENTER_CROP:
                            res = BitmapTransforms.centerCrop(res);
                            break;
                        case CIRCLE_CLIP:
                            // The border width is a fraction of the bitmap width. Example: a
                            // 400-pixel-wide bitmap with ratio 0.05 gets a 20-pixel white border.
                            if (configItem.getBorderRatio() == 0) {
                                res = BitmapTransforms.circleCrop(BitmapTransforms.squareCrop(res));
                            } else {
                                res = BitmapTransforms.circleCropWithBorder(context, BitmapTransforms.squareCrop(res), Color.WHITE, (int) (res.getWidth() * configItem.getBorderRatio()));
                            }
                            break;

                        case ROUND_CORNERS:
                            if (configItem.getBorderRatio() == 0) {
                                res = BitmapTransforms.roundCorners(res, configItem.getCornerRadius());
                            } else {
                                // Here the corner radius is also scaled by width, while the
                                // no-border branch passes getCornerRadius unchanged.
                                res = BitmapTransforms.roundCornersWithBorder(res, Color.WHITE, (int) (res.getWidth() * configItem.getCornerRadius()), (int) (res.getWidth() * configItem.getBorderRatio()), context);
                            }
                            break;
                        case CENTER_LARGE_CROP:
                            res = BitmapTransforms.centerLargeCrop(res);
                            break;
                        default:
                            break;
                    }

                    switch (configItem.getColorFilter()) {
                        case REPLACE_WITH_COLOR:
                            res = BitmapTransforms.replaceWithColor(res, configItem.getColor());
                            break;
                    }

                    switch (configItem.getGreyscaleMode()) {
                        case GREYSCALE:
                            res = BitmapTransforms.toGreyscale(res);
                            break;
                        case CUSTOM_COLOR:
                            res = BitmapTransforms.tintWithColor(context, res, configItem.getCustomColor());
                            break;
                    }


                    switch (configItem.getBlurMode()) {
                        case BLUR:
                            res = BitmapTransforms.blur(context, res);
                            break;
                    }

                }
            }
        }
        return res;

    }

    /**
     * Runs on the main thread via mainHandler and applies a fetched result to the view. A null
     * bitmap means the fetch failed, and the error mode decides what the view shows.
     */
    class DisplayTask implements Runnable {

        Bitmap bitmap;
        LoadRequest request;
        boolean priority = false;

        public DisplayTask(Bitmap bitmap,
                           LoadRequest request, boolean priority) {
            super();
            this.bitmap = bitmap;
            this.request = request;
            this.priority = priority;
        }

        public void run() {

            // Checked again because display may have rebound the view between the post and this
            // run.
            if (isRequestStale(request))
            {return;}
            if (bitmap != null) {
                // A disk-cached result with animation off is set directly. Otherwise it goes
                // through applyBitmapWithTransition, which checks staleness again and handles
                // every transition, including NONE.
                if (priority) {
                    if (request.holder.item.isAnimationEnabled()) {
                        applyBitmapWithTransition(request.holder.imageView, request.url, bitmap,
                                request.holder.item);
                    } else {
                        request.holder.imageView.clearAnimation();
                        request.holder.imageView.setVisibility(View.VISIBLE);
                        request.holder.imageView.setImageBitmap(bitmap);

                        request.holder.imageView.setBackgroundColor(Color.TRANSPARENT);
                        if (request.holder.item.getCallback() != null) {
                            request.holder.item.getCallback().onSuccess();
                        }
                    }

                } else {
                    applyBitmapWithTransition(request.holder.imageView, request.url, bitmap,
                            request.holder.item);
                }

                request.holder.imageView.setScaleType(request.holder.item.getScaleType());

                if (request.holder.clickListener != null) {

                    request.holder.imageView.setOnClickListener(request.holder.clickListener);
                } else {
                    request.holder.imageView.setClickable(false);
                }
                if (request.holder.view != null) {
                    request.holder.view.setVisibility(View.GONE);
                }
                // Only HIDE_IMAGE_VIEW needs undoing, since that mode made the view invisible
                // while it loaded.
                switch (request.holder.item.getPlaceholderMode()) {

                    case HIDE_IMAGE_VIEW:
                        request.holder.imageView.setVisibility(View.VISIBLE);
                    default:
                }
            } else {

                if (request.holder.view != null) {
                    request.holder.view.setVisibility(View.GONE);
                }
                // HIDE_IMAGE_VIEW falls into the next case, so both modes make the view visible
                // even on failure.
                switch (request.holder.item.getPlaceholderMode()) {
                    case HIDE_IMAGE_VIEW:

                    case REPLACE_INITIALLY_WITH_STUB:
                        request.holder.imageView.setVisibility(View.VISIBLE);
                    default:
                }

                switch (request.holder.item.getErrorMode()) {
                    // Keeps whatever placeholder is showing and reports no error callback.
                    case DO_NOTHING:
                        try {
                            request.holder.imageView.clearAnimation();
                        } catch (Throwable th) {
                            ErrorLogger.log(getClass().getName(), th);
                        }
                        if (request.holder.clickListener != null) {
                            request.holder.imageView.setOnClickListener(request.holder.clickListener);

                        } else {
                            request.holder.imageView.setClickable(false);
                        }

                        break;
                    case REPLACE_WITH_STUB:

                        // The stub, its scale type and the error callback apply only when a stub
                        // resource is set. Without one, only the click handling below changes.
                        if ((request.holder != null)
                                && (request.holder.item != null)
                                && (request.holder.item.getStubResId() != null)) {
                            try {
                                request.holder.imageView.setImageResource(request.holder.item
                                        .getStubResId());
                                request.holder.imageView.clearAnimation();
                                request.holder.imageView.setBackgroundColor(Color.TRANSPARENT);
                            } catch (Throwable th) {
                                ErrorLogger.log(getClass().getName(), th);
                            }
                            request.holder.imageView.setScaleType(request.holder.item
                                    .getStubScaleType());
                            ImageOptions.Callback callback = request.holder.item.getCallback();
                            if (callback != null) {
                                callback.onError();
                            }

                        }
                        if (request.holder.clickListener != null) {
                            request.holder.imageView.setOnClickListener(request.holder.clickListener);
                        } else {
                            request.holder.imageView.setClickable(false);
                        }
                        break;
                    case REPLACE_WITH_RELOAD:

                        try {
                            if (request.holder.item.getReloadResId() != null) {
                                request.holder.imageView.setImageResource(request.holder.item
                                        .getReloadResId());
                            }
                            request.holder.imageView.clearAnimation();
                            // With no reload resource, the grey default colour fills the view so
                            // it is not blank.
                            request.holder.imageView.setBackgroundColor(request.holder.item
                                    .getReloadResId() != null ? Color.TRANSPARENT : defaultPlaceholderColor());
                        } catch (Throwable th) {
                            ErrorLogger.log(getClass().getName(), th);
                        }
                        request.holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ImageOptions.Callback callback = request.holder.item.getCallback();
                        if (callback != null) {
                            callback.onError();
                        }

                        // Replaces any caller's listener, so a tap retries the load. Transition is
                        // set to NONE on the shared options object, so the retry and later uses of
                        // that object do not animate.
                        request.holder.imageView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View clickedView) {
                                request.holder.item.setTransition(ImageOptions.Transition.NONE);
                                display(request.url, request.holder.imageView, request.holder.view,
                                        request.holder.clickListener, request.holder.item);
                            }
                        });
                        break;

                    default:
                }

            }
        }

    }

    /**
     * Runs on one of the two pools. priority is passed through to DisplayTask to record which pool
     * ran it.
     */
    class FetchTask implements Runnable {

        LoadRequest request;
        boolean priority = false;

        FetchTask(LoadRequest request, boolean priority) {
            this.request = request;
            this.priority = priority;
        }

        public void run() {

            try {
                // Skips the download if the view has already been rebound while the task waited in
                // the queue.
                if (isRequestStale(request))
                {return;}
                Bitmap bitmap = fetchBitmap(request.url, request.holder.view, request.holder.item);
                if (bitmap != null) {
                    // Cached before the second staleness check, so a result nobody waits for still
                    // serves a later display of the same URL and size.
                    memoryCache.put(request.url + request.holder.item.getSizeTag(), bitmap);
                }

                if (isRequestStale(request))
                {return;}
                DisplayTask displayTask = new DisplayTask(bitmap, request, priority);

                // Posts even when the bitmap is null, so the error path in DisplayTask runs on the
                // UI thread.
                mainHandler.post(displayTask);

            } catch (Throwable th) {
                // Any failure here is only logged, and no DisplayTask is posted, so the view keeps
                // its placeholder state.
                ErrorLogger.log(th);
            }

        }
    }


    private class InvalidViewException extends RuntimeException {

        @SuppressWarnings("unused")
        public InvalidViewException() {
            super("ImageLoader Must Be Called With a Valid ImageView.");
        }

    }


    private class NullOptionsException extends RuntimeException {

        @SuppressWarnings("unused")
        public NullOptionsException() {
            super("ImageLoader Must Be Called With a not-null Options item.");
        }

    }

    /**
     * Ties a URL to the holder it was requested for. The staleness checks compare this URL against
     * the view's current map entry.
     */
    private class LoadRequest {
        public String url;

        public ImageViewHolder holder;


        public LoadRequest(String url, ImageViewHolder holder) {
            super();
            this.url = url;
            this.holder = holder;
        }

    }
}
