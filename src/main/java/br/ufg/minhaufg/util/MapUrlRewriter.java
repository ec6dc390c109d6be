/*
 * Rewrites a map URL by replacing its first "/o/" with "/m/", and leaves other URLs unchanged.
 */
package br.ufg.minhaufg.util;

public class MapUrlRewriter {

    public static String rewriteMapUrl(String originalUrl) {

        return originalUrl.replaceFirst("/o/", "/m/");

    }

}
