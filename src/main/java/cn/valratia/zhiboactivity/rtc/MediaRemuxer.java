/*
 * Copies the first video track of a file into a new MP4 without decoding, and drops any other
 * tracks. Samples are read into one reusable buffer and written with new timestamps spaced evenly
 * by the track's frame rate, which replaces the source timing. It returns false without writing
 * anything when there is no video track, and otherwise true once the muxer has stopped.
 */
package cn.valratia.zhiboactivity.rtc;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaRemuxer {
    public static boolean remux(String src, String dst) throws IOException {
        MediaMuxer muxer;
        MediaExtractor mediaExtractor;
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(src);

        int videoTrackIndex = findVideoTrack(mediaExtractor);
        if(videoTrackIndex == -1) {
            mediaExtractor.release();
            return false;
        }

        muxer = null;

        try {
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int trackIndex = videoTrackIndex;

            // selectTrack must be called befor using readSampleData
            MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
            // The track format must carry a frame rate, since every timestamp step is derived from
            // it.
            int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            long duration = format.getLong("durationUs");

            // Rotation is optional in the format; when it is absent the output keeps 0.
            int angle = 0;
            try {
                angle = format.getInteger(MediaFormat.KEY_ROTATION);
            } catch (Exception ignore) {

            }

            // Track selection, track registration and the orientation hint all come before start,
            // because MediaMuxer accepts tracks and the hint only before it starts.
            mediaExtractor.selectTrack(trackIndex);
            int muxerTrackIndex = muxer.addTrack(format);
            muxer.setOrientationHint(angle);
            muxer.start();

            if (trackIndex != -1) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.presentationTimeUs = 0;

                // One 100 KiB buffer is reused for every sample.
                ByteBuffer buf = ByteBuffer.allocate(100 * 1024);

                while (true) {
                    // A negative size means the extractor has no more samples.
                    int chunkSize = mediaExtractor.readSampleData(buf, 0);
                    if (chunkSize < 0) {
                        break;
                    }

                    info.offset = 0;
                    info.size = chunkSize;
                    info.flags = mediaExtractor.getSampleFlags();

                    muxer.writeSampleData(muxerTrackIndex, buf, info);
                    // Each sample moves time forward by 1000000 / frameRate in whole microseconds:
                    // 25 fps gives 0, 40000, 80000, and 30 fps steps by 33333.
                    info.presentationTimeUs += 1000 * 1000 / frameRate;
                    mediaExtractor.advance();
                }
            }
            muxer.stop();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            mediaExtractor.release();
        }

        return true;

    }

    /**
     * Returns the index of the first track whose mime type starts with "video/", or -1 if none
     * does.
     */
    private static int findVideoTrack(MediaExtractor mediaExtractor) {
        int videoTrackIndex = -1;

        for (int index = 0; index < mediaExtractor.getTrackCount(); index++) {
            MediaFormat format = mediaExtractor.getTrackFormat(index);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                videoTrackIndex = index;
                break;
            }
        }
        return videoTrackIndex;
    }
}
