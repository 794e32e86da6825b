package ir.tapsell.sdk.nativeads;

public class TapsellNativeBannerViewManager {
}
