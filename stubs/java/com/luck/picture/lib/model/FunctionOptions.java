// Stand-in for PictureSelector's old API (com.luck.picture.lib), which no registry serves: the
// options of one pick (pictures or videos, one or several, camera offered or not, colour of the
// done button), made with FunctionOptions.Builder and read by PictureSelectorActivity.
package com.luck.picture.lib.model;

import android.graphics.Color;

import java.io.Serializable;

public class FunctionOptions implements Serializable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int SELECT_MODE_MULTIPLE = 1;
    public static final int SELECT_MODE_SINGLE = 2;
    /** How many items a multiple pick takes at most. */
    public static final int MAX_SELECT_NUM = 9;

    private int type = TYPE_IMAGE;
    private int selectMode = SELECT_MODE_MULTIPLE;
    private boolean showCamera = true;
    private int completeColor = Color.WHITE;

    public int getType() {
        return type;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getCompleteColor() {
        return completeColor;
    }

    public static class Builder {

        private final FunctionOptions options = new FunctionOptions();

        /** TYPE_IMAGE or TYPE_VIDEO. */
        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        /** SELECT_MODE_MULTIPLE or SELECT_MODE_SINGLE. */
        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            options.showCamera = showCamera;
            return this;
        }

        public Builder setCompleteColor(int completeColor) {
            options.completeColor = completeColor;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
