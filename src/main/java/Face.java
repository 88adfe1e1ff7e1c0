class Face {

  public Vertex[] v;
  public int vn;

  // The normal of the face is a vector of length 1.0 pointing out of the
  // solid. Seen from that side the vertices run clockwise.

  public double nx;
  public double ny;
  public double nz;

  public Face (Vertex... vs) {

    // Constructor creates a face on any number of existing vertices.

    v = vs;
    vn = vs.length;
  }

  /**
   * Rerun after vertices move. A face with no area keeps the normal (0, 0, 0).
   */
  public void setFaceNormal () {

    // Sum the cross products of the edges seen from the first vertex,
    // so that a face with a reflex corner gets the normal of its whole area,
    // then adjust so that the length of the vector is 1.0.

    double x = 0.0, y = 0.0, z = 0.0;
    for (int i = 1; i < vn - 1; i++) {
      double ax = v[i].rx - v[0].rx, ay = v[i].ry - v[0].ry, az = v[i].rz - v[0].rz;
      double bx = v[i + 1].rx - v[0].rx, by = v[i + 1].ry - v[0].ry, bz = v[i + 1].rz - v[0].rz;
      x += by * az - bz * ay;
      y += bz * ax - bx * az;
      z += bx * ay - by * ax;
    }
    double magnitude = Math.sqrt(x * x + y * y + z * z);
    if (magnitude > 0.0) {
      nx = x / magnitude;
      ny = y / magnitude;
      nz = z / magnitude;
    } else {
      nx = ny = nz = 0.0;
    }
  }

  /**
   * A new array {x, y, z}: the mean of the vertices in world coordinates.
   */
  public double[] getFaceCenter () {

    double[] c = new double[3];
    for (int i = 0; i < vn; i++) {
      c[0] += v[i].rx;
      c[1] += v[i].ry;
      c[2] += v[i].rz;
    }
    c[0] /= vn;
    c[1] /= vn;
    c[2] /= vn;
    return c;
  }
}
