/*
 * Bridges picture-mode queries to SystemManagerApi by copying the integer id between Mode and
 * CCPictureMode. Only ids 0 to 18 inclusive are translated. Each public operation first checks
 * PlatformInfoUtils.isSupportAudioAndPicture. When that check fails, getters return null and
 * setPictureMode returns -1. The API instance is fetched once in the constructor.
 */
package veldatia.sal.impl.ccos.picture;

import android.content.Context;
import android.util.Log;

import com.obbetia.api.SystemManagerApi;
import com.obbetia.framework.data.Mode;

import java.util.ArrayList;
import java.util.List;

import veldatia.sal.impl.ccos.platform.PlatformInfoUtils;
import veldatia.sal.impl.ccos.utils.SystemManagerApiUtils;
import veldatia.sal.picture.BasePicture;
import veldatia.sal.picture.CCPictureMode;

public class PictureImpl extends BasePicture {

    private static final String TAG = "SAL-Ccos-Picture";
    private Context mContext;
    private SystemManagerApi sysApi;

    public PictureImpl(Context context) {
        // The application context is kept, so the instance does not hold the caller's own context.
        mContext = context.getApplicationContext();
        sysApi = SystemManagerApiUtils.getInstance(mContext);
    }


    @Override
    public CCPictureMode getCurPictureMode() {
        if (PlatformInfoUtils.isSupportAudioAndPicture()) {
            Log.i(TAG, "getPictureModeList : ");
            Mode mode = sysApi.getPictureMode();
            if (mode != null) {
                // A service mode with an id outside 0..18 also yields null here.
                return skyModeToCCType(mode);
            } else {
                return null;
            }
        } else {
            Log.i(TAG, "getPictureModeList ,return null ");
            return null;
        }
    }

    @Override
    public List<CCPictureMode> getPictureModeList() {
        if (PlatformInfoUtils.isSupportAudioAndPicture()) {
            List<CCPictureMode> infoList = new ArrayList<>();
            List<Mode> skyInfoList = sysApi.getPictureModeList();
            // A null or empty service list falls through to return null rather than an empty list.
            // Null entries and ids outside 0..18 are dropped, so the result can be empty; for
            // example ids [2, 25, null] give one mode with id 2.
            if (skyInfoList != null && skyInfoList.size() > 0) {
                for (Mode skyInfo : skyInfoList) {
                    if (skyInfo != null) {
                        CCPictureMode pictureMode = skyModeToCCType(skyInfo);
                        if (pictureMode != null) {
                            infoList.add(pictureMode);
                        }
                    }
                }
                return infoList;
            }
        } else {
            Log.i(TAG, "getPictureModeList ,return null ");
        }
        return null;
    }


    @Override
    public int setPictureMode(CCPictureMode pictureMode) {
        if (PlatformInfoUtils.isSupportAudioAndPicture()) {
            Log.i(TAG, "setPictureMode : " + pictureMode);
            // An out-of-range type gives a null Mode and so -1. Otherwise 0 is returned without
            // checking the service result.
            Mode mode = ccTypeToSkyMode(pictureMode);
            if (mode != null) {
                sysApi.setPictureMode(mode);
                return 0;
            }
        } else {
            Log.i(TAG, "setPictureMode : " + pictureMode + "; do nothing");
        }
        return -1;
    }


    private CCPictureMode skyModeToCCType(Mode mode) {
        // Bounds are inclusive: id 18 is kept, while 19 or -1 give null.
        if (mode.id >= 0 && mode.id <= 18) {
            return new CCPictureMode(mode.id);
        } else {
            return null;
        }
    }

    private Mode ccTypeToSkyMode(CCPictureMode pictureMode) {
        if (pictureMode.type >= 0 && pictureMode.type <= 18) {
            return new Mode(pictureMode.type);
        } else {
            return null;
        }
    }

    @Override
    public boolean isSetPictureMode() {
        // Returns true regardless of the platform check that setPictureMode applies.
        return true;
    }
}
