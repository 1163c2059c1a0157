/*
 * Carries a detected Aztec symbol's sampled bit grid and corner points, as DetectorResult does. It
 * also holds whether the symbol is compact and its counts of data blocks, layers and codewords.
 */
package aztec;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.ResultPoint;

/**
 * <p>Extends {@link DetectorResult} with more information specific to the Aztec format,
 * like the number of layers and whether it's compact.</p>
 */
public final class AztecDetectorResult extends DetectorResult {

  private final boolean compact;
  private final int nbDatablocks;
  private final int nbLayers;
  private final int nbCodewords;

  /**
   * bits and points go to DetectorResult; the other four values are stored unchanged for the
   * getters.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int nbDatablocks,
                             int nbLayers,
                             int nbCodewords) {
    super(bits, points);
    this.compact = compact;
    this.nbDatablocks = nbDatablocks;
    this.nbLayers = nbLayers;
    this.nbCodewords = nbCodewords;
  }

  public int getNbCodewords() {
    return nbCodewords;
  }

  public int getNbDatablocks() {
    return nbDatablocks;
  }

  public boolean isCompact() {
    return compact;
  }

  public int getNbLayers() {
    return nbLayers;
  }

}
