// Stands in for a one-value holder shared by several callers.
package holders

class Holder(@JvmField val value: Any?)
