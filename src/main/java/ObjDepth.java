/**
 * One drawable slot and its distance from the eye, sorted by ObjDepthComparator so that the
 * farthest slot is painted first.
 */
class ObjDepth {
	public int index;
	public int distance;

	public ObjDepth(int index, int distance) {
		this.index = index;
		this.distance = distance;
	}
}
