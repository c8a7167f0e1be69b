// Stand-in for PictureSelector's old API (com.luck.picture.lib), which no registry serves: the
// picker screen PictureConfig.openPhoto starts. It is the PhotoPicker stand-in's screen, which lists
// the device's pictures or videos (as the FunctionOptions type says) from MediaStore and the public
// Pictures / Movies / DCIM folders, lets the user choose one or several (at most
// FunctionOptions.MAX_SELECT_NUM), or take a new one with the camera app when the options offer it;
// here it hands the chosen files to PictureConfig.
package com.luck.picture.lib;

import android.os.Bundle;

import com.lling.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends PhotoPickerActivity {

    private FunctionOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        options = PictureConfig.getInstance().getOptions();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isVideo() {
        return options.getType() == FunctionOptions.TYPE_VIDEO;
    }

    @Override
    protected boolean isShowCamera() {
        return options.isShowCamera();
    }

    @Override
    protected boolean isMultiSelect() {
        return options.getSelectMode() != FunctionOptions.SELECT_MODE_SINGLE;
    }

    @Override
    protected int getMaxNum() {
        return FunctionOptions.MAX_SELECT_NUM;
    }

    @Override
    protected int getCompleteColor() {
        return options.getCompleteColor();
    }

    @Override
    protected String getCountWord() {
        return "个";
    }

    @Override
    protected String getShotWord() {
        return "文件";
    }

    @Override
    protected void deliver(List<String> chosen) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        for (String path : chosen) {
            result.add(new LocalMedia(path));
        }
        PictureConfig.getInstance().onSelectFinished(result);
    }
}
