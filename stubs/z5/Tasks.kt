// Stands in for Play services tasks: TaskCompletionSource, which IntentRequest makes for each Intent.
package z5

class k_2
