// Stands in for a one-value capture that R8 merged into one holder class.
package holders

class Holder(@JvmField val value: Any?)
