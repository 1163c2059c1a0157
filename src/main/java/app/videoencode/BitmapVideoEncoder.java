package app.videoencode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.gif.SizedIterator;
import app.gif.FrameSequence;
import app.gif.ProgressListener;

import app.crypto.StringCipher;

public class BitmapVideoEncoder {

    private static final String logTag = StringCipher.decrypt("");
    private final int frameRate;
    private final File outputFile;
    private final SizedIterator<Bitmap> frameSource;
    private final ProgressListener progressListener;
    private MediaCodec codec;
    private MediaMuxer muxer;

    private int colorFormat;

    private int width;
    private int height;

    private int bitRate;

    public boolean running;
    private boolean sampleLost;
    private int trackIndex;
    private boolean muxerStarted;

    // in surface input mode, false until the encoder has put out data for the last drawn frame
    private boolean surfaceReady = true;
    private int waitTimeMs;
    private Paint paint;
    private Surface inputSurface;

    public BitmapVideoEncoder(SizedIterator<Bitmap> frameSource, int frameRate, File out, int bitRate, ProgressListener progressListener) {
        this.frameRate = frameRate;
        this.outputFile = out;
        this.bitRate = bitRate;
        this.frameSource = frameSource;
        this.progressListener = progressListener;
        running = false;
        trackIndex = 0;
        muxerStarted = false;
    }

    public static int[] fitSize(int width, int height, boolean align) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                MediaCodec encoder = MediaCodec.createEncoderByType(StringCipher.decrypt(""));
                MediaCodecInfo.VideoCapabilities videoCapabilities = encoder.getCodecInfo().getCapabilitiesForType(StringCipher.decrypt("")).getVideoCapabilities();

                int maxWidth = (int) videoCapabilities.getSupportedWidths().getUpper();
                int maxHeight = (int) videoCapabilities.getSupportedHeights().getUpper();

                float ratio = 1;
                if (width > maxWidth || height > maxHeight) {
                    float scale = Math.min(maxWidth * 1.0f / width, maxHeight * 1.0f / height);

                    height *= scale;
                    width *= scale;
                }

                if (align) {
                    int alignX = Math.max(videoCapabilities.getWidthAlignment(), 16);
                    int alignY = Math.max(videoCapabilities.getHeightAlignment(), 16);

                    width = (width / alignX) * alignX;
                    height = (height / alignY) * alignY;
                }

                encoder.release();

                int bitrate = width * height * 3;
                int frameRate = 20;

                int[] colorFormats = getEncoderColorFormats();
                if (colorFormats != null) {
                    int colorFormat = 0;
                    for (int i : colorFormats) {
                        if ((i == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) || (i == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
                            colorFormat = i;
                            break;
                        }
                    }

                    if (colorFormat == 0) {
                        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    }

                    // smaller sizes are always derived from the size fitted above
                    int fittedWidth = width;
                    int fittedHeight = height;
                    while (true) {
                        encoder = MediaCodec.createEncoderByType(StringCipher.decrypt(""));
                        try {
                            MediaFormat mFormat = MediaFormat.createVideoFormat(StringCipher.decrypt(""), (width / 16) * 16, (height / 16) * 16);
                            mFormat.setInteger(StringCipher.decrypt(""), colorFormat);
                            mFormat.setInteger(StringCipher.decrypt(""), bitrate);
                            mFormat.setInteger(StringCipher.decrypt(""), frameRate);
                            mFormat.setInteger(StringCipher.decrypt(""), 10);

                            encoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            break;
                        } catch (Exception e) {
                            if (width < 640 && height < 640) {
                                break;
                            }
                            ratio *= 1.5f;
                            width = Math.round(fittedWidth / ratio);
                            height = Math.round(fittedHeight / ratio);
                            if (align) {
                                width = (width / 16) * 16;
                                height = (height / 16) * 16;
                            }
                            bitrate = width * height * 3;
                        } finally {
                            encoder.release();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (align) {
                    width = (width / 16) * 16;
                    height = (height / 16) * 16;
                }
            }
        } else if (align) {
            width = (width / 16) * 16;
            height = (height / 16) * 16;
        }

        return new int[]{width, height};
    }

    private long computePtsUs(long frameIndex) {
        long ptsUs = 132 + frameIndex * 1000000L / frameRate;
        return ptsUs;
    }

    private void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo bufferInfo, long ptsUs) {
        ByteBuffer[] encoderOutputBuffers = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            encoderOutputBuffers = codec.getOutputBuffers();
        }

        if (endOfStream) {
            try {
                codec.signalEndOfInputStream();
            } catch (Exception ignored) {
            }
        }
        if (isSurfaceInput() && !surfaceReady)
            waitTimeMs = 0;
        while (true) {
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    if (isSurfaceInput() && !surfaceReady) {
                        // wait for the frame drawn on the surface to come out of the encoder
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ignored) {
                        }
                        if ((waitTimeMs += 50) > 20000) {
                            throw new IllegalStateException(StringCipher.decrypt(""));
                        }
                        continue;
                    }
                    break; // out of while
                } else {
                    Log.i(logTag, StringCipher.decrypt(""));
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new RuntimeException(StringCipher.decrypt(""));
                }

                // should happen before receiving buffers, and should only happen once
                MediaFormat newFormat = codec.getOutputFormat();

                // now that we have the Magic Goodies, start the muxer
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.i(logTag, StringCipher.decrypt("") + encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encodedData;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    encodedData = encoderOutputBuffers[encoderStatus];
                } else {
                    encodedData = codec.getOutputBuffer(encoderStatus);
                }
                if (encodedData == null) {
                    throw new RuntimeException(StringCipher.decrypt("") + encoderStatus + StringCipher.decrypt(""));
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Log.d(logTag, StringCipher.decrypt(""));
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException(StringCipher.decrypt(""));
                    }

                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    Log.d(logTag, StringCipher.decrypt("") + bufferInfo.offset + StringCipher.decrypt("") + bufferInfo.size + StringCipher.decrypt("") + bufferInfo.presentationTimeUs);

                    if (isSurfaceInput()) {
                        // surface frames get the timestamp of the frame just drawn
                        bufferInfo.presentationTimeUs = ptsUs;
                        surfaceReady = true;
                    }
                    try {
                        muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    } catch (Exception exc) {
                        Log.i(logTag, StringCipher.decrypt(""));
                        // the video would lack this sample: stop, and encodeFrames reports failure
                        sampleLost = true;
                        running = false;
                    }
                }

                codec.releaseOutputBuffer(encoderStatus, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.i(logTag, StringCipher.decrypt(""));
                    } else {
                        Log.i(logTag, StringCipher.decrypt(""));
                    }
                    break; // out of while
                }
            }
        }
    }

    private void drawBitmapToSurface(Surface surf, Bitmap bmp) {
        Canvas canvas = null;
        try {
            canvas = surf.lockCanvas(null);
            if (canvas != null)
                canvas.drawBitmap(bmp, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null)
                surf.unlockCanvasAndPost(canvas);
        }
    }

    private void rgbToI420(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16; // R0
                G = (argb[index] & 0xff00) >> 8; // G0
                B = (argb[index] & 0xff) >> 0; // B

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));

                // I420 has a plane of Y followed by a plane of U and a plane of V, each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                if (j % 2 == 0 && index % 2 == 0) {
                    // planes we copy into have pixel stride of 1
                    yuv420sp[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index++;
            }
        }
    }

    private void rgbToNv12(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16; // R0
                G = (argb[index] & 0xff00) >> 8; // G0
                B = (argb[index] & 0xff) >> 0; // B

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));

                // NV12 has a plane of Y and an interleaved plane of UV each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                if (j % 2 == 0 && index % 2 == 0) {
                    // plane we copy into has pixel stride of 2, interleaving U and V
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }

                index++;
            }
        }
    }

    public static int[] getEncoderColorFormats() {
        MediaCodecInfo maxEncoder = null;
        for (int i = 0, count = MediaCodecList.getCodecCount(); i < count && maxEncoder == null; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            boolean found = false;
            String[] types = codecInfo.getSupportedTypes();
            for (int k = 0; k < types.length && !found; k++) {
                if (types[k].equals(StringCipher.decrypt(""))) {
                    found = true;
                }
            }

            if (found) {
                maxEncoder = codecInfo;
            }
        }

        if (maxEncoder != null) {
            Log.d(logTag, StringCipher.decrypt("") + maxEncoder.getName() + StringCipher.decrypt(""));
            MediaCodecInfo.CodecCapabilities capabilities = maxEncoder.getCapabilitiesForType(StringCipher.decrypt(""));
            return capabilities.colorFormats;
        }

        return null;
    }

    private byte[] bitmapToYuv(int width, int height, Bitmap bmp) {
        int[] argb = new int[width * height];
        bmp.getPixels(argb, /*offset*/0, width, /*x*/0, /*y*/0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];

        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            rgbToI420(yuv, argb, width, height);
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            rgbToNv12(yuv, argb, width, height);
        }

        return yuv;
    }

    private boolean initEncoder(int width, int height) {
        int[] colorFormats = getEncoderColorFormats();
        if (colorFormats == null) {
            return false;
        }

        try {
            codec = MediaCodec.createEncoderByType(StringCipher.decrypt(""));

            int[] size = fitSize(width, height, true);
            this.width = size[0];
            this.height = size[1];

            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        int bitRate = this.bitRate;
        if (bitRate == 0) {
            bitRate = this.width * this.height * 3;
        }

        if (colorFormat <= 0) {
            for (int i : colorFormats) {
                if ((i == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) || (i == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
                    colorFormat = i;
                    break;
                }
            }
        }

        if (colorFormat <= 0) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        {
            MediaFormat format = MediaFormat.createVideoFormat(StringCipher.decrypt(""), this.width, this.height);
            format.setInteger(StringCipher.decrypt(""), colorFormat);
            format.setInteger(StringCipher.decrypt(""), bitRate);
            format.setInteger(StringCipher.decrypt(""), frameRate);
            format.setInteger(StringCipher.decrypt(""), 10);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        {
            if (isSurfaceInput()) {
                inputSurface = codec.createInputSurface();
                paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
        }

        codec.start();
        running = true;
        return true;
    }

    private boolean isSurfaceInput() {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
    }

    private void drawFrame(Bitmap bitmap) {
        drawBitmapToSurface(inputSurface, bitmap);
    }

    public void release() {
        running = false;

        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
        }

        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                    muxer.release();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (frameSource instanceof FrameSequence) {
            ((FrameSequence) frameSource).finish();
        }
    }

    public boolean encode() {

        try {
            if (frameSource instanceof FrameSequence) {
                ((FrameSequence) frameSource).prepare();
            }

            if (frameSource.size() <= 0) {
                return false;
            }
            progressListener.onProgress(1);

            Bitmap firstBitmap = frameSource.next();
            if (firstBitmap == null) {
                return false;
            }

            if (!initEncoder(firstBitmap.getWidth(), firstBitmap.getHeight())) {
                return false;
            }

            progressListener.onProgress(2);

            return encodeFrames(firstBitmap);

        } finally {
            release();
            progressListener.onProgress(100);
        }
    }

    public boolean encodeFrames(Bitmap firstBitmap) {
        running = true;
        sampleLost = false;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        long generateIndex = 0;
        ByteBuffer[] encoderInputBuffers = null;

        Bitmap nextBitmap = firstBitmap;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            encoderInputBuffers = codec.getInputBuffers();
        }

        while (running) {
            int inputBufIndex = 0;
            if (!isSurfaceInput()) {
                final int TIMEOUT_USEC = 10000;
                inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
            }
            if (inputBufIndex >= 0) {
                final long ptsUsec = computePtsUs(generateIndex);

                // check if all frames are generated
                if (generateIndex >= frameSource.size()) {
                    if (!isSurfaceInput()) {
                        codec.queueInputBuffer(inputBufIndex, 0, 0, ptsUsec, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        surfaceReady = true;
                    }

                    running = false;
                    drainEncoder(true, bufferInfo, ptsUsec);
                } else {
                    if (nextBitmap == null) {
                        nextBitmap = frameSource.next();
                    }
                    if (nextBitmap == null) {
                        running = false;
                        return false;
                    }

                    if (isSurfaceInput()) {
                        surfaceReady = false;
                        drawFrame(nextBitmap);
                        if (frameSource instanceof FrameSequence) {
                            ((FrameSequence) frameSource).addFrame(nextBitmap);
                        }
                    } else {
                        byte[] yuv = bitmapToYuv(width, height, nextBitmap);

                        if (frameSource instanceof FrameSequence) {
                            ((FrameSequence) frameSource).addFrame(nextBitmap);
                        }
                        // put the yuv image into codec
                        ByteBuffer inputBuffer;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                            inputBuffer = encoderInputBuffers[inputBufIndex];
                        } else {
                            inputBuffer = codec.getInputBuffer(inputBufIndex);
                        }
                        inputBuffer.clear();
                        inputBuffer.put(yuv);
                        codec.queueInputBuffer(inputBufIndex, 0, yuv.length, ptsUsec, 0);
                    }

                    drainEncoder(false, bufferInfo, ptsUsec);
                    nextBitmap = null;
                }

                progressListener.onProgress(2 + (int) (96 * generateIndex / frameSource.size()));

                generateIndex++;
            } else {
                Log.i(logTag, StringCipher.decrypt(""));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return !sampleLost;
    }
}
