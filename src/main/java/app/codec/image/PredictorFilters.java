/*
 * Reverses TIFF and PNG style row predictors while decoded image data is written.
 * createPredictorStream wraps the target stream only when the predictor is above 1.
 * PredictorOutputStream gathers bytes into currentRow and, once a row is full, runs undoPredictor
 * against previousRow, writes the restored row and swaps the buffers. In PNG mode (predictor 10 or
 * above) the first byte of each row is a tag that picks that row's predictor.
 */
package app.codec.image;

import app.pdf.cos.ConfigKeys;
import app.pdf.cos.ConfigStore;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class PredictorFilters {
  /**
   * Shifts the field down and masks it to its width; for example, value 0xB0 with shift 4 and bits
   * 4 gives 0xB (11).
   */
  public static int extractBits(int value, int shift, int bits) {
    return (value >>> shift) & ((1 << bits) - 1);
  }

  public static OutputStream createPredictorStream(
      OutputStream out, ConfigStore params) {

    int predictor = params.getInt(ConfigKeys.PREDICTOR);
    if (predictor > 1) {
      // Colors is capped at 32; missing entries default to 1 color, 8 bits per component and 1
      // column.
      int colors = Math.min(params.getIntOrDefault(ConfigKeys.COLORS, 1), 32);
      int bpc = params.getIntOrDefault(ConfigKeys.BITS_PER_COMPONENT, 8);
      int columns = params.getIntOrDefault(ConfigKeys.COLUMNS, 1);

      return new PredictorOutputStream(out, predictor, colors, bpc, columns);
    } else {
      return out;
    }
  }

  public static void undoPredictor(
      int predictor, int colors, int bpc, int columns,
      byte[] current, byte[] prior) {
    if (predictor == 1) {
      return;
    }

    // Bytes per pixel, rounded up to at least 1 for sub-byte samples; for example, 3 colors at 8
    // bits give 3, and 1 color at 1 bit gives 1.
    int bpp = ((colors * bpc) + 7) / 8;
    int rowLen = current.length;

    switch (predictor) {
      case 2: // (TIFF)
        if (bpc == 8) {
          // The first pixel has no left neighbour and stays as is; the byte cast wraps each sum
          // modulo 256.
          for (int i = bpp; i < rowLen; i++) {
            current[i] = (byte) ((current[i] & 0xff) + (current[i - bpp] & 0xff));
          }
        } else if (bpc == 16) {
          // Each 16-bit sample adds the sample one pixel to its left, and sums above 0xFFFF lose
          // their carry when split back into bytes.
          for (int i = bpp; i < rowLen - 1; i += 2) {
            // combine two bytes into an unsigned 16-bit value
            int v = ((current[i] & 0xff) << 8) + (current[i + 1] & 0xff);
            int last = ((current[i - bpp] & 0xff) << 8) + (current[i - bpp + 1] & 0xff);

            v += last;

            // split back into two bytes
            current[i] = (byte) ((v >> 8) & 0xff);
            current[i + 1] = (byte) (v & 0xff);
          }
        } else if (bpc == 1 && colors == 1) {
          // Each bit is XORed with the already restored bit to its left; (bit + left) & 1 is that
          // XOR. val is re-read for every bit so that it picks up the bits updated just before.
          for (int i = 0; i < rowLen; i++) {
            for (int b = 7; b >= 0; b--) {
              byte val = current[i];
              int bit = (val >> b) & 1;
              // The very first bit of the row has no left neighbour and is skipped.
              if (i != 0 || b != 7) {
                int left = b == 7 ? current[i - 1] : val >> (b + 1);
                if (((bit + (left & 1)) & 1) == 0) {
                  // clear bit
                  current[i] &= ~(1 << b);
                } else {
                  // set bit
                  current[i] |= 1 << b;
                }
              }
            }
          }
        } else {
          // Other depths (2 and 4 bits, or 1 bit with several colors) walk sample by sample from
          // the second pixel. With bpc 4, colors 1 and i=1, the left sample sits at byte 0, shift
          // 4, and the current one at byte 0, shift 0.
          int len = columns * colors;
          for (int i = colors; i < len; i++) {
            int oreg = (i - colors) * bpc;
            int oi = oreg / 8;
            int ob = 8 - (oreg % 8) - bpc;
            int reg = i * bpc;
            int ri = reg / 8;
            int rb = 8 - (reg % 8) - bpc;
            int left = extractBits(current[oi], ob, bpc);
            int base = extractBits(current[ri], rb, bpc);
            // The sum may exceed the field width; replaceBits masks it, which wraps it modulo
            // 2^bpc.
            int pred = base + left;
            // rewrite the byte
            current[ri] = (byte) replaceBits(current[ri], rb, bpc, pred);
          }
        }
        break;
      case 10: // PNG None
        break;
      case 11:
        // PNG Sub
        for (int i = bpp; i < rowLen; i++) {
          // The compound assignment narrows back to a byte, which wraps the sum modulo 256.
          current[i] += current[i - bpp];
        }
        break;
      case 12: // PNG Up
        for (int i = 0; i < rowLen; i++) {
          // Adds the byte directly above it in the previous restored row.
          current[i] = (byte) (((current[i] & 0xff) + (prior[i] & 0xff)) & 0xff);
        }
        break;
      case 13: // PNG Average
        for (int i = 0; i < rowLen; i++) {
          int rawUp = prior[i] & 0xff;
          // Bytes in the first pixel use 0 as their left value; the average of up and left is
          // rounded down.
          int rawLeft = i - bpp >= 0 ? current[i - bpp] & 0xff : 0;
          int rawSum = rawUp + rawLeft;
          current[i] = (byte) (((current[i] & 0xff) + (rawSum / 2)) & 0xff);
        }
        break;
      case 14: {
        // PNG Paeth
        for (int i = 0; i < rowLen; i++) {
          int rawCurrent = current[i] & 0xff;
          int rawNorthwest = i - bpp >= 0 ? prior[i - bpp] & 0xff : 0;
          int rawNorth = prior[i] & 0xff;
          int rawWest = i - bpp >= 0 ? current[i - bpp] & 0xff : 0;
          // The estimate is west + north - northwest; whichever neighbour is closest to it wins,
          // with ties going first to west and then to north.
          int pathPredictor = rawWest + rawNorth - rawNorthwest;
          int pathWest = Math.abs(pathPredictor - rawWest);
          int pathNorth = Math.abs(pathPredictor - rawNorth);
          int pathNorthWest = Math.abs(pathPredictor - rawNorthwest);
          int paethRaw;
          if (pathWest <= pathNorth && pathWest <= pathNorthWest) {
            paethRaw = rawWest;
          } else if (pathNorth <= pathNorthWest) {
            paethRaw = rawNorth;
          } else {
            paethRaw = rawNorthwest;
          }
          current[i] = (byte) ((rawCurrent + paethRaw) & 0xff);
        }
        break;
      }
      // Unknown predictor values, including negative PNG tags, leave the row untouched.
      default: {
      }
    }
  }

  /**
   * Packed row size rounded up to whole bytes; for example, 5 columns of 3 colors at 4 bits are 60
   * bits, which gives 8 bytes.
   */
  public static int rowBytes(int colors, int bpc, int columns) {
    return ((columns * (colors * bpc)) + 7) / 8;
  }

  /**
   * Clears the field, then inserts val cut to the field width; for example, value 0xAB, shift 4,
   * bits 4 and val 0x13 give 0x3B.
   */
  public static int replaceBits(int value, int shift, int bits, int val) {
    int mask = (1 << bits) - 1; // bits==8 is already handled before, no need to check pattern versus val
    value &= ~(mask << shift);
    value |= (val & mask) << shift;
    return value;
  }

  /**
   * Holds one row of state; the predictor changes per row in PNG mode and stays fixed otherwise.
   */
  public static final class PredictorOutputStream extends FilterOutputStream {
    public final boolean pngTagged;
    public final int bitsPerComponent;
    public final int colors;
    public final int columns;
    public final int rowBytes;
    public int predictor;
    /**
     * Number of data bytes already placed in currentRow, always between 0 and rowBytes.
     */
    public int pending = 0;
    public boolean tagConsumed = false; // PNG - first byte is the row tag
    /**
     * Holds the last restored row; it starts zero-filled, so for the first row the Up, Average and
     * Paeth predictors see zeros above.
     */
    public byte[] previousRow;
    public byte[] currentRow;

    public PredictorOutputStream(
        OutputStream out, int predictor, int colors, int bitsPerComponent, int columns) {
      super(out);
      if (colors < 1) {
        throw new IllegalArgumentException("Invalid number of colors: " + colors);
      }
      if (columns < 1) {
        throw new IllegalArgumentException("Invalid number of columns: " + columns);
      }
      if (!isValidBitsPerComponent(bitsPerComponent)) {
        throw new IllegalArgumentException("Invalid bits per component: " + bitsPerComponent);
      }
      // Computed in long so that large dimensions are rejected instead of overflowing int.
      long rowLength = (((long) columns * colors * bitsPerComponent) + 7) / 8;
      if (rowLength > Integer.MAX_VALUE - 8) {
        throw new IllegalArgumentException("Row length too large: " + rowLength);
      }
      this.predictor = predictor;
      this.colors = colors;
      this.bitsPerComponent = bitsPerComponent;
      this.columns = columns;
      this.rowBytes = (int) rowLength;
      this.pngTagged = predictor >= 10;
      this.currentRow = new byte[this.rowBytes];
      this.previousRow = new byte[this.rowBytes];
    }

    private static boolean isValidBitsPerComponent(int bpc) {
      return bpc == 1 || bpc == 2 || bpc == 4 || bpc == 8 || bpc == 16;
    }

    /**
     * The restored row becomes the reference for the next one, and the old reference buffer is
     * reused as scratch space. Resetting pending and the tag flag starts a new row.
     */
    public final void swapRows() {
      // swap buffers
      byte[] tmp = previousRow;
      previousRow = currentRow;
      currentRow = tmp;
      pending = 0;
      tagConsumed = false;
    }

    @Override
    public void flush() throws IOException {
      // A partial row is padded with zeros and emitted. A row whose tag was read but which holds
      // no data is not emitted, and its tag stays consumed.
      if (pending > 0) {
        Arrays.fill(currentRow, pending, rowBytes, (byte) 0);
        flushRow();
      }
      super.flush();
    }

    public final void flushRow() throws IOException {
      // The row must be restored before it is written and swapped, because the next row predicts
      // from previousRow.
      undoPredictor(predictor, colors, bitsPerComponent, columns, currentRow, previousRow);
      out.write(currentRow);
      swapRows();
    }

    @Override
    public void write(byte[] buf) throws IOException {
      write(buf, 0, buf.length);
    }

    @Override
    public void write(byte[] buf, int offs, int len) throws IOException {
      int pos = offs;
      int end = len + offs;
      while (pos < end) {
        // The tag byte is signed; tag 2 gives predictor 12 (Up), and tags of 128 or more become
        // negative and fall to the default case.
        if (pngTagged && pending == 0 && !tagConsumed) {
          predictor = buf[pos++] + 10;
          tagConsumed = true;
          continue;
        }
        // Copies no more than the rest of the current row, so a single call can fill and emit
        // several rows.
        int copy = Math.min(rowBytes - pending, end - pos);
        System.arraycopy(buf, pos, currentRow, pending, copy);
        pending += copy;
        pos += copy;
        // currentRow.length equals rowBytes, so this fires exactly when the row is full.
        if (pending == currentRow.length) {
          flushRow();
        }
      }
    }

    @Override
    public void write(int oneb) {
      // Single-byte writes are refused; data must go through the array overloads.
      throw new UnsupportedOperationException("Not supported");
    }
  }
}
