// Stands in for CameraX core's image classes.
package i0

interface i1_2
