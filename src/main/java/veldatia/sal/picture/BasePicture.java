/*
 * Default picture module in which every IPicture method throws SalNotImplementException; a
 * subclass overrides only what its platform supports, and SalModuleProxy takes that exception as
 * the cue to try the next platform.
 */
package veldatia.sal.picture;

import java.util.List;

import veldatia.sal.exception.SalNotImplementException;

public class BasePicture implements IPicture {

    @Override
    public int setPictureMode(CCPictureMode mode) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSetPictureMode() {
        throw new SalNotImplementException();
    }

    @Override
    public CCPictureMode getCurPictureMode() {
        throw new SalNotImplementException();
    }

    @Override
    public List<CCPictureMode> getPictureModeList() {
        throw new SalNotImplementException();
    }
}
