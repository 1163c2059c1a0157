/*
 * Decodes an Aztec symbol from a binary image in up to two passes. One AztecDetector is run with
 * false and its result decoded; only if that yields nothing is it run again with true. The last
 * successful detection supplies the result points. These go to an optional hint callback and into
 * a Result tagged AZTEC, along with the decoded text, raw bytes and metadata.
 */
package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import java.util.List;
import java.util.Map;

import core.BinaryBitmap;
import core.Reader;
import core.Result;
import core.ResultPoint;
import core.ResultPointCallback;

import detection.AztecDetector;

import common.DecoderResult;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

  /**
	 * @throws NotFoundException if no Aztec code can be found
	 * @throws FormatException if a Aztec code cannot be decoded
	 */
	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {

        AztecDetectorResult detectorResult;

        AztecDetector detector = new AztecDetector(image.getMatrix());
        FormatException formatException = null;
        NotFoundException notFoundException = null;

        int ncw = 0;
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;

        // A failure here is recorded, not thrown, so the second pass can still succeed.
        try {
            detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            ncw = detectorResult.getNbCodewords();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }

        // If both passes fail, the first pass's exception wins, NotFoundException before
        // FormatException. The second pass's exception is thrown only when the first recorded
        // none. For example, if the first detection fails and the second decode fails, the first
        // NotFoundException is thrown.
        if (decoderResult == null) {
            try {
                detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                ncw = detectorResult.getNbCodewords();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }

        // The callback from the NEED_RESULT_POINT_CALLBACK hint is told of each point in order.
        // points is set here because detection succeeded before the decode did.
        if (hints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.onResultPoint(point);
                }
            }
        }

        Result result = new Result(decoderResult.getRawBytes(),
                decoderResult.getText(),
                decoderResult.getNumBits(),
                points,
                BarcodeFormat.AZTEC,
                System.currentTimeMillis());

        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getEcLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // The number of errors corrected by the decoder is reported.
        ncw = decoderResult.getErrorsCorrected();
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, ncw);
        // The identifier gets the prefix ]z, so a decoder value of 0 becomes ]z0.
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.getSymbologyIdentifier());
        return result;
	}

}
