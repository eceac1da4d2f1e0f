/*
 * Stand-in for czxing's BarcodeFormat (me.devilsen.czxing.code), which no registry serves (upstream
 * decodes in a native library): the kinds of code a scan can find, named as ZXing names them.
 */
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417,
    QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION
}
