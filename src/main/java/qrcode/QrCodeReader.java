package qrcode;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;

import com.google.zxing.qrcode.detector.Detector;

/**
 * Keeps no per-image state between decodes, so reset() has nothing to clear.
 */
public class QrCodeReader implements Reader {

        public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

        /**
         * Despite its name, this field holds the Decoder. All decode calls share this one
         * instance.
         */
        public final Decoder detector = new Decoder();

        /**
         * Locates and decodes a QR code in an image.
         *
         * @return the decoded result
         */
        @Override
        public Result decode(
                BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
            return decode(image, null);
        }

        /**
         * Locates and decodes a QR code in an image.
         *
         * @return the decoded result
         */
        @Override
        public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
                throws ChecksumException, FormatException, NotFoundException {

            DecoderResult decoderResult;
            ResultPoint[] points;
            // Only the presence of the PURE_BARCODE key matters; its value is ignored. The pure
            // path reads bits directly from the image and reports no result points.
            if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
                BitMatrix bits = extractPureBits(image.getBlackMatrix());
                decoderResult = detector.decode(bits, hints);
                points = NO_POINTS;
            } else {
                DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
                decoderResult = detector.decode(detectorResult.getBits(), hints);
                points = detectorResult.getPoints();
            }

            // Decoder metadata may adjust the result points.
            if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
                ((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
            }

            // Byte segments, EC level and structured-append data are attached only when the
            // decoder supplied them.
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
            List<?> byteSegments = decoderResult.getByteSegments();
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }
            if (decoderResult.hasStructuredAppend()) {
                result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
                result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
            }
            return result;
        }

        @Override
        public void reset() {
            // do nothing
        }

        /**
         * This method detects a code in a "pure" image -- that is, pure monochrome image
         * which contains only an unrotated, unskewed, image of a code, with some white border
         * around it.
         */
        private static BitMatrix extractPureBits(BitMatrix image)
                throws NotFoundException {

            // These are the first and last black pixels. Null means the image has no black pixel.
            int[] leftTopBlack = image.getTopLeftOnBit();
            int[] rightBottomBlack = image.getBottomRightOnBit();
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            // The module size is measured from the top-left finder pattern, before any of the
            // bounds below are adjusted.
            float moduleSize = computeModuleSize(leftTopBlack, image);

            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int left = leftTopBlack[0];
            int right = rightBottomBlack[0];
            if (left >= right || top >= bottom) {
                throw NotFoundException.getNotFoundInstance();
            }

            if (bottom - top != right - left) {
                // Special case, where bottom-right module wasn't black so we found something else in the last row
                // Assume it's a square, so use height as the width
                right = left + (bottom - top);
                if (right >= image.getWidth()) {
                    // Abort if that would not fit in the image
                    throw NotFoundException.getNotFoundInstance();
                }
            }

            // For example, a 210-pixel span with a module size of 10.0 gives 21 modules. Rounding
            // absorbs small measurement errors.
            int matrixWidth = Math.round((right - left + 1) / moduleSize);
            int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            if (matrixHeight != matrixWidth) {
                // Only possibly decode square regions
                throw NotFoundException.getNotFoundInstance();
            }

            // Push in the "border" by half the module width so that we start
            // sampling in the middle of the module. Just in case the image is a
            // little off, this will help recover.
            int nudge = (int) (moduleSize / 2.0f);
            // For example, a module size of 10 gives a nudge of 5, so each sample lands on pixel 5
            // of a module rather than on its edge.
            top += nudge;
            left += nudge;

            // But careful that this does not sample off the edge
            // "right" is the farthest-right valid pixel location -- right+1 is not necessarily
            // This is positive by how much the inner x loop below would be too large
            int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
            // For example, suppose left is 105 after the nudge, there are 21 modules and the
            // module size is 10. The last sample is then at 305. If right is 303, the overshoot of
            // 2 is within the nudge of 5, so left moves back to 103.
            if (nudgedTooFarRight > 0) {
                if (nudgedTooFarRight > nudge) {
                    // Neither way fits; abort
                    throw NotFoundException.getNotFoundInstance();
                }
                left -= nudgedTooFarRight;
            }
            // See logic above
            int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
            if (nudgedTooFarDown > 0) {
                if (nudgedTooFarDown > nudge) {
                    // Neither way fits; abort
                    throw NotFoundException.getNotFoundInstance();
                }
                top -= nudgedTooFarDown;
            }

            // Now just read off the bits
            BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            // One pixel is sampled per module. Offsets are truncated, so fractional module sizes
            // round down on every step.
            for (int y = 0; y < matrixHeight; y++) {
                int iOffset = top + (int) (y * moduleSize);
                for (int x = 0; x < matrixWidth; x++) {
                    if (image.get(left + (int) (x * moduleSize), iOffset)) {
                        bits.set(x, y);
                    }
                }
            }
            return bits;
        }

        /**
         * Steps diagonally from the top-left black pixel. Crossing the finder pattern passes runs
         * of black 1, white 1, black 3, white 1 and black 1 modules. The fifth colour change
         * happens on leaving the last run, so the distance walked is 7 modules.
         */
        public static float computeModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
            int height = image.getHeight();
            int width = image.getWidth();
            int x = leftTopBlack[0];
            int y = leftTopBlack[1];
            boolean inBlack = true;
            int transitions = 0;
            while (x < width && y < height) {
                if (inBlack != image.get(x, y)) {
                    if (++transitions == 5) {
                        break;
                    }
                    inBlack = !inBlack;
                }
                x++;
                y++;
            }
            // Reaching an image edge before the fifth change means no complete finder pattern was
            // crossed.
            if (x == width || y == height) {
                throw NotFoundException.getNotFoundInstance();
            }
            // For example, a walk of 70 pixels gives a module size of 10.0.
            return (x - leftTopBlack[0]) / 7.0f;
        }
    }
