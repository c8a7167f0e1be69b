// Stand-in for PictureSelector's old API (com.luck.picture.lib), which no registry serves:
// init(options).openPhoto(activity, callback) starts PictureSelectorActivity, which lists the
// device's pictures or videos; the chosen ones come back to the callback (the list for a multiple
// pick, the one item for a single pick). Nothing is answered when the user backs out.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureConfig {

    private static final PictureConfig INSTANCE = new PictureConfig();

    private FunctionOptions options = new FunctionOptions();
    private OnSelectResultCallback callback;

    private PictureConfig() {
    }

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options != null ? options : new FunctionOptions();
        return this;
    }

    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        this.callback = callback;
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class));
    }

    /** The options of the pick in progress. */
    public FunctionOptions getOptions() {
        return options;
    }

    /** Hands the chosen items to the callback of openPhoto (called by PictureSelectorActivity). */
    public void onSelectFinished(List<LocalMedia> result) {
        OnSelectResultCallback current = callback;
        callback = null;
        if (current == null || result.isEmpty()) {
            return;
        }
        if (options.getSelectMode() == FunctionOptions.SELECT_MODE_SINGLE) {
            current.onSelectSuccess(result.get(0));
        } else {
            current.onSelectSuccess(result);
        }
    }

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }
}
