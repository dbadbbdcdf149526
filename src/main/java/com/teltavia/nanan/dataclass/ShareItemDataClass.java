/*
 * Serializable pair of a share name and an int picture value, read and written through getters and
 * setters.
 */
package com.teltavia.nanan.dataclass;

import java.io.Serializable;

public class ShareItemDataClass implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String shareName;
    private int sharePicture;
    private boolean isShow = false;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public int getSharePicture() {
        return sharePicture;
    }

    public void setSharePicture(int sharePicture) {
        this.sharePicture = sharePicture;
    }

}
