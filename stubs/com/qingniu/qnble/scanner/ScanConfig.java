/*
 * Replacement for the scanner library's scan settings; the library only ever builds the defaults.
 */
package com.qingniu.qnble.scanner;

public class ScanConfig {

    private ScanConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
