/*
 * Holds a 2D affine matrix in six doubles and keeps stateCode naming its kind, so translate,
 * invert and rotate can pick a cheap formula per kind instead of full matrix arithmetic. translate
 * and rotate concatenate onto the existing matrix and update the state as they go. invert returns
 * a new instance built with its state already known. Every switch on stateCode treats a value
 * outside 0 to 7 as an internal error.
 */
package javax.microedition.graphics;

public final class AffineTransform
{
  double m11;
  double m00;
  double m10;
  double m01;
  double tx;
  double ty;
  /**
   * updateState and translate keep 0 for identity and 1 for pure translation; -1 marks any other
   * kind, and translate leaves -1 as it is.
   */
  private transient int flags;
  /**
   * Bit 1 marks a translation, bit 2 a diagonal other than 1, 1, and bit 4 nonzero off-diagonal
   * terms, with 6 meaning both diagonal and off-diagonal terms are in use; scale 2 with offset 3,
   * 0 is state 3.
   */
  transient int stateCode;
  // state after a quarter-turn rotation, indexed by the previous state
  private static final int[] ROTATED_STATES = { 4, 5, 4, 5, 2, 3, 6, 7 };
  
  public AffineTransform() {
    m11 = 1.0D;m00 = 1.0D;
  }
  
  private AffineTransform(double m00, double m10, double m01, double m11, double tx, double ty, int stateCode) {
    this.m00 = m00;this.m10 = m10;this.m01 = m01;this.m11 = m11;this.tx = tx;this.ty = ty;
    this.stateCode = stateCode;
    flags = -1;
  }
  
  /**
   * Entries run m00, m10, m01, m11, tx, ty, the order getMatrix writes them; four are required,
   * and the translation is read only when six or more are present.
   */
  public AffineTransform(float[] matrix) {
    m00 = matrix[0];
    m10 = matrix[1];
    m01 = matrix[2];
    m11 = matrix[3];
    if (matrix.length > 5) {
      tx = matrix[4];
      ty = matrix[5];
    }
    updateState();
  }
  
  /**
   * Concatenates in the matrix's input space, so the offset added is the matrix applied to (dx,
   * dy): in state 2 with m00 = 2, m11 = 3, translate(1, 1) sets tx = 2, ty = 3 and moves to state
   * 3. A translation that sums to exactly zero drops back to the untranslated state.
   */
  private void translate(double dx, double dy) {
    switch (stateCode) {
    default: 
      throwInvalidState();
    case 0: 
      tx = dx;
      ty = dy;
      if ((dx != 0.0D) || (dy != 0.0D))
      {
        stateCode = 1;
        flags = 1;
      }
      break;
    case 1: 
      tx += dx;
      ty += dy;
      if ((tx == 0.0D) && (ty == 0.0D)) {
        stateCode = 0;
        flags = 0;
      }
      break;
    case 2: 
      tx = (m00 * dx);
      ty = (m11 * dy);
      if ((tx != 0.0D) || (ty != 0.0D)) {
        stateCode = 3;
        flags |= 0x1;
      }
      break;
    case 3: 
      tx = (m00 * dx) + tx;
      ty = (m11 * dy) + ty;
      if ((tx == 0.0D) && (ty == 0.0D)) {
        stateCode = 2;
        if (flags != -1) flags -= 1; 
      }
      break;
    case 4: 
      tx = (m01 * dy);
      ty = (m10 * dx);
      if ((tx != 0.0D) || (ty != 0.0D)) {
        stateCode = 5;
        flags |= 0x1;
      }
      break;
    case 5: 
      tx = (m01 * dy) + tx;
      ty = (m10 * dx) + ty;
      if ((tx == 0.0D) && (ty == 0.0D)) {
        stateCode = 4;
        if (flags != -1) flags -= 1; 
      }
      break;
    case 6: 
      tx = (m00 * dx + m01 * dy);
      ty = (m10 * dx + m11 * dy);
      if ((tx != 0.0D) || (ty != 0.0D)) {
        stateCode = 7;
        flags |= 0x1;
      }
      break;
    case 7: 
      tx = (m00 * dx + m01 * dy + tx);
      
      ty = (m10 * dx + m11 * dy + ty);
      if ((tx == 0.0D) && (ty == 0.0D)) {
        stateCode = 6;
        if (flags != -1) flags -= 1; 
      }
      break;
    }
  }
  private static void throwInvalidState() {
    throw new InternalError("missing case in transform state switch");
  }
  
  /**
   * Recomputes stateCode from scratch by testing the off-diagonal terms, then the diagonal, then
   * the translation.
   */
  private void updateState() {
    if ((m01 != 0.0D) || (m10 != 0.0D)) {
      if ((m00 != 0.0D) || (m11 != 0.0D)) {
        if ((tx != 0.0D) || (ty != 0.0D)) {
          stateCode = 7;
          flags = -1; } else {
          stateCode = 6;
          flags = -1;
        }
      } else if ((tx != 0.0D) || (ty != 0.0D)) {
        stateCode = 5;
        flags = -1;
      } else {
        stateCode = 4;
        flags = -1;
      }
    } else if ((m00 != 1.0D) || (m11 != 1.0D)) {
      if ((tx != 0.0D) || (ty != 0.0D)) {
        stateCode = 3;
        flags = -1;
      } else {
        stateCode = 2;
        flags = -1;
      }
    } else if ((tx != 0.0D) || (ty != 0.0D)) {
      stateCode = 1;
      flags = 1;
    } else {
      stateCode = 0;
      flags = 0;
    }
  }
  



  /**
   * Leaves this matrix unchanged and throws TransformException when it cannot be inverted; state 3
   * with scale 2, 4 and offset 6, 8, for example, inverts to scale 0.5, 0.25 and offset -3, -2.
   */
  public final AffineTransform invert()
    throws TransformException
  {
    AffineTransform atr;
    

    switch (stateCode) {
    default: 
      throwInvalidState();
    case 0: 
      atr = new AffineTransform();
      break;
    case 1: 
      atr = new AffineTransform(1.0D, 0.0D, 0.0D, 1.0D, -tx, -ty, 1);
      
      break;
    case 2: 
      if ((m00 == 0.0D) || (m11 == 0.0D)) {
        throw new TransformException("Determinant is 0");
      }
      
      atr = new AffineTransform(1.0D / m00, 0.0D, 0.0D, 
        1.0D / m11, 0.0D, 0.0D, 2);
      
      break;
    case 3: 
      if ((m00 == 0.0D) || (m11 == 0.0D)) {
        throw new TransformException("Determinant is 0");
      }
      
      atr = new AffineTransform(1.0D / m00, 0.0D, 0.0D, 1.0D / m11, 
        -tx / m00, -ty / m11, 3);
      

      break;
    case 4: 
      if ((m01 == 0.0D) || (m10 == 0.0D)) {
        throw new TransformException("Determinant is 0");
      }
      
      atr = new AffineTransform(0.0D, 1.0D / m01, 1.0D / m10, 0.0D, 
        0.0D, 0.0D, 4);
      
      break;
    // Forward x' = m01*y + tx and y' = m10*x + ty solve to x = (y' - ty)/m10 and y = (x' -
    // tx)/m01, hence the swapped reciprocals and offsets.
    case 5: 
      if ((m01 == 0.0D) || (m10 == 0.0D)) {
        throw new TransformException("Determinant is 0");
      }
      
      atr = new AffineTransform(0.0D, 1.0D / m01, 1.0D / m10, 0.0D, 
        -ty / m10, -tx / m01, 5);
      



      break;
    
    case 6: {
      double det = m00 * m11 - m01 * m10;
      // A determinant whose size is no larger than the smallest positive double counts as zero.
      if (Math.abs(det) <= Double.MIN_VALUE) {
        throw new TransformException("Determinant is " + det);
      }
      
      atr = new AffineTransform(m11 / det, -m10 / det, -m01 / det, 
        m00 / det, 0.0D, 0.0D, 6);
      
      break;
    }
    case 7: {
      double det = m00 * m11 - m01 * m10;
      if (Math.abs(det) <= Double.MIN_VALUE) {
        throw new TransformException("Determinant is " + det);
      }
      
      atr = new AffineTransform(m11 / det, -m10 / det, -m01 / det, m00 / det, (m01 * ty - m11 * tx) / det, (m10 * tx - m00 * ty) / det, 7);
    }
    }
    






    return atr;
  }
  



  /**
   * Rotates by theta radians about the anchor in input space by moving the anchor to the origin,
   * rotating, and moving it back. When sin or cos is exactly 1 or -1, entries are swapped or
   * negated instead of multiplied, which keeps them exact. A cos of exactly 1 leaves the linear
   * part unchanged.
   */
  public final void rotate(double theta, double anchorX, double anchorY)
  {
    translate(anchorX, anchorY);
    double sin = Math.sin(theta);
    if (sin == 1.0D) {
      double oldM00 = m00;m00 = m01;m01 = (-oldM00);
      double oldM10 = m10;m10 = m11;m11 = (-oldM10);
      int state = ROTATED_STATES[stateCode];
      // A quarter turn can leave a diagonal of exactly 1, 1, in which case the scale bit is
      // dropped; four quarter turns from the identity pass through states 4, 2 and 4 and end back
      // at 0.
      if (((state & 0x6) == 2) && (m00 == 1.0D) && (m11 == 1.0D)) {
        state -= 2;
      }
      stateCode = state;
      flags = -1;
    } else if (sin == -1.0D)
    {
      double oldM00 = m00;m00 = (-m01);m01 = oldM00;
      double oldM10 = m10;m10 = (-m11);m11 = oldM10;
      
      int state = ROTATED_STATES[stateCode];
      if (((state & 0x6) == 2) && (m00 == 1.0D) && (m11 == 1.0D)) {
        state -= 2;
      }
      stateCode = state;
      flags = -1;
    } else {
      double cos = Math.cos(theta);
      if (cos == -1.0D) {
        m00 = (-m00);m11 = (-m11);
        int state = stateCode;
        // When off-diagonal terms are present they flip too and the state stands; otherwise the
        // scale bit follows whether the diagonal is now exactly 1, 1.
        if ((state & 0x4) != 0) {
          m01 = (-m01);m10 = (-m10);
        }
        else if ((m00 == 1.0D) && (m11 == 1.0D)) {
          stateCode = state & 0xFFFFFFFD;
        } else {
          stateCode = state | 0x2;
        }
        
        flags = -1;
      } else if (cos != 1.0D)
      {
        double oldM00 = m00;double oldM01 = m01;m00 = (cos * oldM00 + sin * oldM01);m01 = (-sin * oldM00 + cos * oldM01);
        double oldM10 = m10;double oldM11 = m11;m10 = (cos * oldM10 + sin * oldM11);m11 = (-sin * oldM10 + cos * oldM11);
        
        updateState();
      }
    }
    translate(-anchorX, -anchorY);
  }
  
  /**
   * Needs four slots; the translation is written only when the array holds six or more.
   */
  public final void getMatrix(double[] matrix)
  {
    matrix[0] = m00;
    matrix[1] = m10;
    matrix[2] = m01;
    matrix[3] = m11;
    if (matrix.length > 5) {
      matrix[4] = tx;
      matrix[5] = ty;
    }
  }
}
