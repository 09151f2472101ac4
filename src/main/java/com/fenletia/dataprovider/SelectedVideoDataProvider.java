/*
 * Holds one video's path, title, thumbnail path, duration, MIME type and file key, plus the
 * progress, maximum progress, completed flag and no-audio flag of its extraction. Each value is
 * read and written through its own getter and setter, with no checks or conversions.
 */
package com.fenletia.dataprovider;

/**
 * One row of the several-videos extractor: the video and the state of its extraction.
 */
public class SelectedVideoDataProvider {

    private String videoPath;
    private String videoTitle;
    private String thumbPath;
    /**
     * Starts at 0 and is stored as given; nothing here ties it to maxProgress or keeps it in
     * range.
     */
    private int progress;
    /**
     * Also 0 until set, so anything that divides progress by it must allow for zero.
     */
    private int maxProgress;
    private long duration;
    private String fileKey;
    /**
     * False until setCompleted(true); it is kept apart from progress and does not follow progress
     * reaching maxProgress.
     */
    private boolean completed;
    private String mimeType;
    /**
     * False by default; only setNoAudio changes it.
     */
    private boolean noAudio;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isNoAudio() {
        return noAudio;
    }

    public void setNoAudio(boolean noAudio) {
        this.noAudio = noAudio;
    }
}
