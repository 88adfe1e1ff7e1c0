class Vertex {

  // The position of the vertex in world coordinates. The models keep
  // their own coordinates in their mdl arrays and write the rotated and
  // moved position here, so every face and line holding this vertex moves
  // with it.

  public double rx;
  public double ry;
  public double rz;

  public Vertex () {
  }
}
