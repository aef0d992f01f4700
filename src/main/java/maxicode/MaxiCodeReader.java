/*
 * Reads a MaxiCode symbol from a BinaryBitmap. The bitmap's black matrix is sampled into a fixed
 * 30 by 33 grid, which goes to the zxing MaxiCode Decoder together with any hints. The decoded
 * text and raw bytes are wrapped in a Result that has no result points, and the error-correction
 * level is added as metadata when present.
 */
package maxicode;

import com.google.zxing.maxicode.decoder.Decoder;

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

public final class MaxiCodeReader implements Reader {
	private static final int MATRIX_HEIGHT = 33;
	/**
	 * Shared zero-length array, since no corner or finder points are reported.
	 */
	public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];
	public final Decoder decoder = new Decoder();

	// Samples the enclosing rectangle into a 30x33 grid; odd rows are shifted by half a module.
	private static BitMatrix sampleBitMatrix(BitMatrix image) throws ChecksumException {
		int[] enclosingRectangle = image.getEnclosingRectangle();
		// A matrix with no black pixels has no enclosing rectangle, and that case is reported as a
		// ChecksumException.
		if (enclosingRectangle == null) {
			throw ChecksumException.getChecksumInstance();
		}
		int left = enclosingRectangle[0];
		int top = enclosingRectangle[1];
		int width = enclosingRectangle[2];
		int height = enclosingRectangle[3];
		BitMatrix bits = new BitMatrix(30, MATRIX_HEIGHT);
		for (int y = 0; y < MATRIX_HEIGHT; y++) {
			// Each row samples the middle of its band: with height 66, y = 0 reads top + (0 + 33)
			// / 33 = top + 1 and y = 1 reads top + (66 + 33) / 33 = top + 3.
			int iOffset = top + (((y * height) + (height / 2)) / MATRIX_HEIGHT);
			for (int x = 0; x < 30; x++) {
				// With width 60, x = 0 reads left + 1 on even rows, while odd rows add 60 / 2 = 30
				// and read left + (30 + 30) / 30 = left + 2, half of a 2-pixel module further.
				int jOffset = left + ((((x * width) + (width / 2)) + (((y & 1) * width) / 2)) / 30);
				if (image.get(jOffset, iOffset)) {
					bits.set(x, y);
				}
			}
		}
		return bits;
	}

	@Override
	public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
		// Without hints, the decoder is called with null.
		return decode(image, null);
	}

	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException, ChecksumException {
		DecoderResult decoderResult = this.decoder.decode(sampleBitMatrix(image.getBlackMatrix()), hints);
		Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), EMPTY_POINTS, BarcodeFormat.MAXICODE);
		String ecLevel = decoderResult.getECLevel();
		// The metadata entry is added only when the decoder reports a level.
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}
		return result;
	}

	/**
	 * Empty: nothing is cleared between scans, and the same decoder serves every call.
	 */
	@Override
	public void reset() {
	}
}
