package app.mine.favorite;

/** A saved voice file. FavoriteList keeps the duration text in path and the file time in duration. */
public class VoiceFile {
    private String name;
    private String path;
    private long duration;
    private boolean playing;

    public VoiceFile(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
}
