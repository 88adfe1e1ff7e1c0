class Line {

  public Vertex[] v = new Vertex[2];

  // The direction of the line is a vector of length 1.0 which
  // goes from the first vertex to the second vertex.

  public double dx;
  public double dy;
  public double dz;

  public Line (Vertex v1, Vertex v2) {

    // Constructor creates a line between two existing vertices.

    v[0] = v1;
    v[1] = v2;
  }
  
  /**
   * Rerun after vertices move, e.g. (0,0,0) to (3,4,0) gives direction (0.6, 0.8, 0).
   */
  public void setLineDirection () {
    
    // Define the vector pointing from first to second vertex,
    // then adjust so that the length of the vector is 1.0.
    
    dx = v[1].rx - v[0].rx;
    dy = v[1].ry - v[0].ry;
    dz = v[1].rz - v[0].rz;
    // Coincident vertices give magnitude 0.0, leaving dx, dy and dz as NaN.
    double magnitude = Math.sqrt(dx * dx + dy * dy + dz * dz);
    dx = dx / magnitude;
    dy = dy / magnitude;
    dz = dz / magnitude;
  }
}
