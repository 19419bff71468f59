// Stands in for Play services' location settings response and states.
package locations

class SettingsResponse(@JvmField val result: SettingsResult)

class SettingsResult(@JvmField val states: SettingsStates?)

class SettingsStates(@JvmField val gpsUsable: Boolean, @JvmField val networkUsable: Boolean)
