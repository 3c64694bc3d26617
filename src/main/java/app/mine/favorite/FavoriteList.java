/*
 * Builds the list of favorite voice recordings from the files in the favorites directory, reusing
 * one MediaPlayer to read each file's play length and format it as a mm:ss label. The constructor
 * loads right away, so a new instance is already filled and sorted. deleteVoice and getVoicePath
 * rebuild a file path from the same directory and the entry's name, so the two must stay in step.
 */
package app.mine.favorite;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brinovel.zyb.R;
import com.mivivel.business.audio.AudioFileManager;

import app.resource.ResourceUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavoriteList {
    public Context context;
    public ArrayList<VoiceFile> voices = null;

    public FavoriteList(Context context) throws IOException {
        this.context = context;
        if (voices == null) {
            voices = new ArrayList<>();
            loadVoices();
        }
    }

    /**
     * 格式化时长
     */
    public final String formatDuration(long duration/*毫秒*/) {
        // Only whole seconds count and the remainder is dropped: 125999 ms gives 125 s, shown as
        // "02:05"; 6000000 ms gives "100:00", because %02d pads but never truncates.
        long totalSeconds = duration / 1000;
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * 加载语音文件
     */
    public void loadVoices() throws IOException {
        String filePath = AudioFileManager.getFavoriteFilePath();
        File saveDir = new File(filePath);
        File[] files = saveDir.listFiles();

        // 获取音频时长
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {

        for (int i = 0; i < files.length; i++) {
            File file = files[i];

            // Reset puts the player back into the idle state, which setDataSource requires before
            // each new file.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(file.getAbsolutePath()));
            mediaPlayer.prepare();
            String totalTime = String.format(ResourceUtils.getString(R.string.mine_voice_duration), formatDuration(
                    mediaPlayer.getDuration()));

            // Entries are matched to files by index, so a repeated load overwrites the existing
            // objects in place and appends only for extra files.
            if (i < voices.size()) {
                // 存在，重新赋值
                VoiceFile voice = voices.get(i);
                voice.setDuration(file.lastModified());
                voice.setName(file.getName());
                voice.setPath(totalTime);
            } else {
                // 创建
                VoiceFile voice = new VoiceFile(file.getName(), totalTime,
                        file.lastModified());
                voices.add(voice);
            }
        }
        } finally {
            // Released in finally so the native player is freed even when prepare throws and the
            // IOException leaves the method.
            mediaPlayer.release();
        }

        // 按收藏时间进行排序
        Collections.sort(voices, new Comparator<VoiceFile>() {
            @Override
            public int compare(VoiceFile lhs, VoiceFile rhs) {
                // Larger getDuration values come first, giving descending order; in the reuse
                // branch setDuration receives the file's last-modified time.
                if (lhs.getDuration() > rhs.getDuration()) {
                    return -1;
                } else if (lhs.getDuration() == rhs.getDuration()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * 删除语音
     */
    public void deleteVoice(int position) {
        // get throws on a bad position before the file is touched, so an invalid index deletes
        // nothing.
        VoiceFile voice = voices.get(position);

        File file = new File(AudioFileManager.getFavoriteFilePath() + "/" + voice.getName());
        FileUtils.deleteFile(file);

        voices.remove(position);
    }

    /**
     * 获取语音的路径
     */
    public String getVoicePath(VoiceFile voice) {
        return AudioFileManager.getFavoriteFilePath() + "/" + voice.getName();
    }

    public ArrayList<VoiceFile> getVoices() {
        return this.voices;
    }
}
