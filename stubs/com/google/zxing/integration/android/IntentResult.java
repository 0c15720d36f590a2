/* Stand-in for ZXing's IntentResult: the scanned text and its barcode format, as returned by the scanner activity. */
package com.google.zxing.integration.android;

public final class IntentResult {

    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    /** The scanned text, or null when the scan was cancelled. */
    public String getContents() {
        return contents;
    }

    /** Name of the barcode format (e.g. "CODE_128"), or null when the scan was cancelled. */
    public String getFormatName() {
        return formatName;
    }

    @Override
    public String toString() {
        return "IntentResult(contents=" + contents + ", format=" + formatName + ")";
    }
}
