// Stands in for camera-pipe's camera event source: it holds the sink that camera events are emitted into.
package s7

class v_2(val r_2: zb.c_2)
