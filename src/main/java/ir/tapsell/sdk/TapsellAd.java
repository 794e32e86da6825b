package ir.tapsell.sdk;

public class TapsellAd {
}
