// Stands in for WindowManager's WindowInfoTrackerImpl: it holds the window backend.
package t3

class b_2(val p: u3.a_2)
