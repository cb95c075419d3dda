/*
 * Holds a sticker pack's name, tab thumbnail path and list of sticker file paths, each set after
 * construction and null until its setter runs.
 */
package com.qualator.photocollage.model;

import java.util.ArrayList;

/**
 * A sticker pack: its folder name, tab icon and sticker files.
 */
public class StickerData {
    private String stickerName;
    private String thumbPath;
    private ArrayList<String> stickerPathList;

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<String> getStickerPathList() {
        return stickerPathList;
    }

    public void setStickerPathList(ArrayList<String> stickerPathList) {
        this.stickerPathList = stickerPathList;
    }
}
