/*
 * Locates four points on the set cells of a ZXing BitMatrix that surround a starting square, and
 * returns them as a ResultPoint array. The constructors fix the starting box and reject a box that
 * lies outside the matrix. detect widens a working copy of that box with scanSegment, probes each
 * box corner diagonally with scanLine, and passes the four hits to buildCorners. The box fields
 * are final, so each detect call on an instance starts from the same box. MathUtils supplies the
 * rounding and distance used on the diagonals.
 */
package v0;

import static v0.MathUtils.distance;
import static v0.MathUtils.round;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * Grows a box outward from a starting square until every side reaches an empty line, then searches
 * diagonally inward from each box corner. A hit is a cell where matrix.get returns true.
 */
public final class Detector {

    /**
     * height holds image.getWidth() and bounds column (x) indices; width holds image.getHeight()
     * and bounds row indices.
     */
    public final int height, width;

    /**
     * Inclusive edges of the starting box; detect copies them into locals and does not change
     * these fields.
     */
    public final int left, right, bottom, top;

    public final BitMatrix matrix;

    public Detector(BitMatrix image) throws NotFoundException {
        // A 10-cell square centred on the matrix: for a 100-wide, 80-high matrix, halfsize is 5,
        // so left is 45, right 55, top 35 and bottom 45.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * @param image       matrix to scan
     * @param init_size   init size of the starting square
     * @param x           center x of the starting square
     * @param y           center y of the starting square
     * @throws NotFoundException if the starting square lies outside the matrix
     */
    public Detector(BitMatrix image, int init_size, int x, int y)
            throws NotFoundException {

        this.matrix = image;
        this.width = image.getHeight();
        this.height = image.getWidth();

        // Integer halving: an init_size of 7 gives halfsize 3, so the box spans 2 * 3 + 1 = 7
        // cells, while an init_size of 10 gives 11.
        int halfsize = init_size / 2;
        this.left = x - halfsize;
        this.right = x + halfsize;
        this.top = y - halfsize;
        this.bottom = y + halfsize;

        if (this.top < 0 || this.left < 0 ||
                this.bottom >= this.width || this.right >= this.height) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public ResultPoint[] detect() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        boolean err = false;
        boolean expandable = true;
        boolean foundY = false;
        boolean foundX = false;
        boolean foundTopExpand = false;
        boolean foundLeftExpand = false;
        // Each pass pushes the right, bottom, left and top edges in that order. A pass repeats
        // only if some edge moved past a hit, and reaching any matrix border sets err.
        while (expandable) {
            expandable = false;

            boolean getRightPixel = true;
            // Until the first hit (foundY false), empty columns are skipped outward. After that,
            // the edge advances only past columns that contain a hit and stops on the first empty
            // one. Example: with right at 55, hits in columns 55 and 56 and none in 57, right ends
            // at 57. The found flags persist across passes, so later passes never skip empty
            // lines.
            while ((getRightPixel || !foundY) && right < this.height) {
                getRightPixel = scanSegment(top, bottom, right, false);
                if (getRightPixel) {
                    right++;
                    foundY = true;
                    expandable = true;
                } else if (!foundY) {
                    right++;
                }
            }

            if (right < this.height) {
                boolean getBottomPixel = true;
                while ((getBottomPixel || !foundX) && bottom < this.width) {
                    // Scans row bottom across columns left..right, using the right edge already
                    // widened in this pass.
                    getBottomPixel = scanSegment(left, right, bottom, true);
                    if (getBottomPixel) {
                        bottom++;
                        foundX = true;
                        expandable = true;
                    } else if (!foundX) {
                        bottom++;
                    }
                }

                if (bottom < this.width) {
                    boolean getLeftPixel = true;
                    while ((getLeftPixel || !foundTopExpand) && left >= 0) {
                        getLeftPixel = scanSegment(top, bottom, left, false);
                        if (getLeftPixel) {
                            left--;
                            foundTopExpand = true;
                            expandable = true;
                        } else if (!foundTopExpand) {
                            left--;
                        }
                    }

                    if (left >= 0) {
                        boolean getTopPixel = true;
                        while ((getTopPixel || !foundLeftExpand) && top >= 0) {
                            getTopPixel = scanSegment(left, right, top, true);
                            if (getTopPixel) {
                                top--;
                                foundLeftExpand = true;
                                expandable = true;
                            } else if (!foundLeftExpand) {
                                top--;
                            }
                        }

                        // Only reaching this point with top still inside the matrix lets the pass
                        // repeat; any other path falls through to err.
                        if (top >= 0) {
                            continue;
                        }
                    }
                }
            }

            err = true;
            break;

        }

        if (err) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The longest diagonal tried is based on the box width alone.
        int maximumSize = right - left;

        ResultPoint centerLeftPixel = null;
        int line = 1;

        // Each try cuts the bottom-left corner with a diagonal from (left, bottom - line) to (left
        // + line, bottom), moving inward one step at a time until a set cell is found.
        while (centerLeftPixel == null && line < maximumSize) {
            centerLeftPixel = scanLine(left, bottom - line, left + line, bottom);
            line++;
        }
        if (centerLeftPixel == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint centerTopPixel = null;
        line = 1;
        // Same search at the top-left corner, with diagonals from (left, top + line) to (left +
        // line, top).
        while (centerTopPixel == null && line < maximumSize) {
            centerTopPixel = scanLine(left, top + line, left + line, top);
            line++;
        }
        if (centerTopPixel == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint centerRightPixel = null;
        line = 1;
        // Same search at the top-right corner.
        while (centerRightPixel == null && line < maximumSize) {
            centerRightPixel = scanLine(right, top + line, right - line, top);
            line++;
        }
        if (centerRightPixel == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint centerBottomPixel = null;
        line = 1;
        // Same search at the bottom-right corner.
        while (centerBottomPixel == null && line < maximumSize) {
            centerBottomPixel = scanLine(right, bottom - line, right - line, bottom);
            line++;
        }
        if (centerBottomPixel == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The argument order follows buildCorners' parameters bB, bL, bR, bT, not the order of the
        // searches.
        return buildCorners(centerBottomPixel, centerLeftPixel, centerRightPixel, centerTopPixel);

    }

    /**
     * When vertical is true, it tests row y across columns startX..endX; otherwise it tests column
     * y across rows startX..endX. Both ends are inclusive, and it returns on the first set cell.
     */
    public final boolean scanSegment(int startX, int endX, int y, boolean vertical) {

        if (vertical) {
            for (int x = startX; x <= endX; x++) {
                if (this.matrix.get(x, y)) {
                    return true;
                }
            }
        } else {

            for (int x = startX; x <= endX; x++) {
                if (this.matrix.get(y, x)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final ResultPoint scanLine(float startX, float startY, float endX, float endY) {
        float scanLength = distance(startX, startY, endX, endY);
        int lengthRounded = round(scanLength);
        float deltaX = (endX - startX) / lengthRounded;
        float deltaY = (endY - startY) / lengthRounded;


        for (int i = 0; i < lengthRounded; i++) {

            float x = startX + i * deltaX;
            float y = startY + i * deltaY;

            if (this.matrix.get(round(x), round(y))) {
                // Found black pixel
                return new ResultPoint(round(x), round(y));
            }
        }

        return null;
    }

    /**
     * Returns the points in the order top, left, right, bottom, each moved by one cell. The branch
     * depends on whether bB's x lies below height / 2f. Example: with height 100 and bB.x 40, the
     * first branch is taken and bT (30, 20) becomes (29, 21).
     */
    public final ResultPoint[] buildCorners(ResultPoint bB, ResultPoint bL, ResultPoint bR, ResultPoint bT) {
        float bBX = bB.getX();
        float bBy = bB.getY();
        float bLX = bL.getX();
        float bLY = bL.getY();
        float bRX = bR.getX();
        float bRY = bR.getY();
        float bTX = bT.getX();
        float bTY = bT.getY();
        if (bBX < (this.height / 2f)) {
            return new ResultPoint[]{
                    new ResultPoint(bTX - 1, bTY + 1),
                    new ResultPoint(bLX + 1, bLY + 1),
                    new ResultPoint(bRX - 1, bRY - 1),
                    new ResultPoint(bBX + 1, bBy - 1),};

        } else {
            return new ResultPoint[]{
                    new ResultPoint(bTX + 1, bTY + 1),
                    new ResultPoint(bLX + 1, bLY - 1),
                    new ResultPoint(bRX - 1, bRY + 1),
                    new ResultPoint(bBX - 1, bBy - 1),};
        }

    }
}
