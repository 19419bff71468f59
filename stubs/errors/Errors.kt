// Stands in for the geolocator plugin's error codes.
package errors

/**
 * Only two of the geolocator plugin's error codes are defined here.
 */
enum class ErrorCode(private val code: String, private val description: String) {
  locationServicesDisabled("LOCATION_SERVICES_DISABLED", "Location services are disabled. To receive location updates the location services should be enabled."),
  errorWhileAcquiringPosition("ERROR_WHILE_ACQUIRING_POSITION", "An unexpected error occurred while trying to acquire the device's position.");

  override fun toString() = code

  fun toDescription() = description
}
