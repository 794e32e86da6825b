package ir.tapsell.sdk.cache;

import android.widget.ImageView;

/*
 * What the caller of ImageLoader.display asks for one image. Every option has a default that shows the
 * image as downloaded, decoded at the size the ImageView needs; each setter returns the options, so that
 * they can be chained: new ImageOptions().setCropMode(ImageOptions.CropMode.CIRCLE_CLIP).setCallback(cb).
 */
public class ImageOptions {

    public interface Callback {
        void onSuccess();

        void onError();
    }

    public enum Transition {NONE, FADE_IN, LEFT_TO_RIGHT, RIGHT_TO_LEFT}

    /* how the file is decoded: full size, full size with less memory per pixel, or sampled to the view's size */
    public enum DecodeConfig {USE_NEEDED_SIZE, USE_NEEDED_SIZE_UNLIMITED, HIGHEST_CONFIG, HIGHEST_CONFIG_LOW_MEMORY}

    /* what the ImageView shows while the image loads */
    public enum PlaceholderMode {DO_NOTHING, HIDE_IMAGE_VIEW, REPLACE_INITIALLY_WITH_STUB}

    /* what the ImageView shows when the image cannot be had: nothing new, the stub image, or a reload image that retries on click */
    public enum ErrorMode {DO_NOTHING, REPLACE_WITH_STUB, REPLACE_WITH_RELOAD}

    /* border and corner sizes are shares of the image width */
    public enum CropMode {NONE, SQUARE_CROP, CENTER_CROP, CENTER_LARGE_CROP, CIRCLE_CLIP, ROUND_CORNERS}

    public enum ColorFilter {NONE, REPLACE_WITH_COLOR}

    public enum GreyscaleMode {NONE, GREYSCALE, CUSTOM_COLOR}

    public enum BlurMode {NONE, BLUR}

    private Callback callback;
    private Transition transition = Transition.NONE;
    private boolean animationEnabled = false;
    private DecodeConfig config = DecodeConfig.USE_NEEDED_SIZE;
    private int width;
    private int height;
    private boolean sizeAware = false;
    private String sizeTag = "";
    private String extraKey;
    private long delay = 0;
    private PlaceholderMode placeholderMode = PlaceholderMode.DO_NOTHING;
    private Integer placeholderResId;
    private ErrorMode errorMode = ErrorMode.DO_NOTHING;
    private Integer stubResId;
    private Integer reloadResId;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private ImageView.ScaleType stubScaleType = ImageView.ScaleType.FIT_CENTER;
    private CropMode cropMode = CropMode.NONE;
    private float borderRatio = 0;
    private float cornerRadius = 0;
    private ColorFilter colorFilter = ColorFilter.NONE;
    private int color;
    private GreyscaleMode greyscaleMode = GreyscaleMode.NONE;
    private int customColor;
    private BlurMode blurMode = BlurMode.NONE;

    public Callback getCallback() {
        return callback;
    }

    public ImageOptions setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public Transition getTransition() {
        return transition;
    }

    public ImageOptions setTransition(Transition transition) {
        this.transition = transition;
        return this;
    }

    /* also animate images found in the caches */
    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public ImageOptions setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        return this;
    }

    public DecodeConfig getConfig() {
        return config;
    }

    public ImageOptions setConfig(DecodeConfig config) {
        this.config = config;
        return this;
    }

    /* width and height to decode at: display sets them from the ImageView, 0 means 800 */
    public int getWidth() {
        return width;
    }

    public ImageOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ImageOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    /* the memory cache keeps one image per url and size tag */
    public boolean isSizeAware() {
        return sizeAware;
    }

    public ImageOptions setSizeAware(boolean sizeAware) {
        this.sizeAware = sizeAware;
        return this;
    }

    public String getSizeTag() {
        return sizeTag;
    }

    public ImageOptions setSizeTag(String sizeTag) {
        this.sizeTag = sizeTag;
        return this;
    }

    /* added to the file name in the disk cache, or null */
    public String getExtraKey() {
        return extraKey;
    }

    public ImageOptions setExtraKey(String extraKey) {
        this.extraKey = extraKey;
        return this;
    }

    /* milliseconds to wait before loading */
    public long getDelay() {
        return delay;
    }

    public ImageOptions setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public PlaceholderMode getPlaceholderMode() {
        return placeholderMode;
    }

    public ImageOptions setPlaceholderMode(PlaceholderMode placeholderMode) {
        this.placeholderMode = placeholderMode;
        return this;
    }

    public Integer getPlaceholderResId() {
        return placeholderResId;
    }

    public ImageOptions setPlaceholderResId(Integer placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ErrorMode getErrorMode() {
        return errorMode;
    }

    public ImageOptions setErrorMode(ErrorMode errorMode) {
        this.errorMode = errorMode;
        return this;
    }

    public Integer getStubResId() {
        return stubResId;
    }

    public ImageOptions setStubResId(Integer stubResId) {
        this.stubResId = stubResId;
        return this;
    }

    public Integer getReloadResId() {
        return reloadResId;
    }

    public ImageOptions setReloadResId(Integer reloadResId) {
        this.reloadResId = reloadResId;
        return this;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public ImageOptions setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageView.ScaleType getStubScaleType() {
        return stubScaleType;
    }

    public ImageOptions setStubScaleType(ImageView.ScaleType stubScaleType) {
        this.stubScaleType = stubScaleType;
        return this;
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public ImageOptions setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        return this;
    }

    public float getBorderRatio() {
        return borderRatio;
    }

    public ImageOptions setBorderRatio(float borderRatio) {
        this.borderRatio = borderRatio;
        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public ImageOptions setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public ImageOptions setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        return this;
    }

    /* the colour of REPLACE_WITH_COLOR */
    public int getColor() {
        return color;
    }

    public ImageOptions setColor(int color) {
        this.color = color;
        return this;
    }

    public GreyscaleMode getGreyscaleMode() {
        return greyscaleMode;
    }

    public ImageOptions setGreyscaleMode(GreyscaleMode greyscaleMode) {
        this.greyscaleMode = greyscaleMode;
        return this;
    }

    /* the tint of CUSTOM_COLOR */
    public int getCustomColor() {
        return customColor;
    }

    public ImageOptions setCustomColor(int customColor) {
        this.customColor = customColor;
        return this;
    }

    public BlurMode getBlurMode() {
        return blurMode;
    }

    public ImageOptions setBlurMode(BlurMode blurMode) {
        this.blurMode = blurMode;
        return this;
    }
}
