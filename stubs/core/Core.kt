// Stands in for CameraX core: image readers and their listeners.
package core

fun interface Analyzer {
  fun retainAndDispatch(reader: ImageProxyHolder)
}

fun interface ImageProxyHolder {
  fun acquireLatestImage(): i0.i1_2?
}
