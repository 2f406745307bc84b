/*
 * Stand-in for the app's ad settings: AdHelper shows no ad, so a placement only names where one
 * would go.
 */
package net.mivorio.dev260045.app458267;

public final class AdConfig {
    public enum AdPlacement {
        CONTENT
    }

    private AdConfig() {
    }
}
