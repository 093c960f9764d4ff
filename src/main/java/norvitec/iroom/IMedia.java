package norvitec.iroom;

/** The media engine's data callbacks (implemented by libcommon's sroom.Media). */
public interface IMedia {

    int audio_data_cb(short header, byte[] buffer, int size);

    int message_cb(short header, short cmd, byte[] buffer, int size);

    int video_data_cb(short header, Object data, int size, int width, int height);
}
