package veldatia.sal.impl.aosp.picture;

import android.content.Context;

import java.util.List;

import veldatia.sal.picture.BasePicture;
import veldatia.sal.picture.CCPictureMode;

/**
 * AOSP has no picture modes: nothing is set and there is no current mode or list.
 */
public class PictureImpl extends BasePicture {

    public PictureImpl(Context context) {
    }

    @Override
    public int setPictureMode(CCPictureMode mode) {
        return -1;
    }

    @Override
    public boolean isSetPictureMode() {
        return false;
    }

    @Override
    public CCPictureMode getCurPictureMode() {
        return null;
    }

    @Override
    public List<CCPictureMode> getPictureModeList() {
        return null;
    }
}
