package ir.tapsell.sdk.utils;

public class StringUtils {

    /* last path segment of a url or path, without query or fragment */
    public static String getFileName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) path = path.substring(0, end);
        end = path.indexOf('#');
        if (end >= 0) path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /* extension of the file name with its dot (".png"), or "" */
    public static String getExtension(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getNameWithoutExtension(String url) {
        String name = getFileName(url);
        return name.substring(0, name.length() - getExtension(url).length());
    }
}
