// Stands in for ML Kit's barcode scanner.
package com.google.mlkit.vision.barcode

/**
 * Only close is declared here; ML Kit's BarcodeScanner also has process methods that scan images.
 */
fun interface BarcodeScanner {
  fun close()
}
