/*
 * Gallery folder kept as plain mutable state: a name, the ImageItem list it holds and a checked
 * flag. All three are read and written only through the getters and setters.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * A folder of the gallery with its pictures and videos.
 */
public class FolderEntity {

    private String folderName;
    private List<ImageItem> imageEntities;
    private boolean checked;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setImageEntities is called.
     */
    public List<ImageItem> getImageEntities() {
        return imageEntities;
    }

    public void setImageEntities(List<ImageItem> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
