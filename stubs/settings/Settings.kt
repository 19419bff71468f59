// Stands in for the geolocator plugin's location client, handing on to Android's LocationManager.
package settings

import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationRequest
import executors.DirectExecutor

class SettingsCheck(private val manager: LocationManager, @JvmField val request: LocationRequest, private val listener: LocationListener) {
  fun start(request: LocationRequest) = manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request, DirectExecutor(), listener)
}
