/*
 * Camera capability implementation that forwards each call to a platform singleton fetched per
 * call. TCSystemApi handles turning, PTZ, angle and power queries, and TCSystemCameraApi handles
 * following and face and hand tracking. Lift support comes from a system property instead.
 * Platform callbacks are wrapped so results reach the SAL callback and listener types, with
 * tracking data copied field by field into the SAL's own FocusHandInfo and FocusFaceInfo beans.
 * The context is stored as passed, not as its application context.
 */
package veldatia.sal.impl.ccos.hardware;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.obbetia.smc.bean.FocusFaceInfo;
import com.obbetia.smc.bean.FocusHandInfo;
import com.elraro.system.api.TCSystemApi;
import com.elraro.system.api.TCSystemCameraApi;

import veldatia.sal.hardware.BaseCamera;
import veldatia.sal.hardware.cameradata.ConnectCallBack;
import veldatia.sal.hardware.cameradata.IFaceInfoListener;
import veldatia.sal.hardware.cameradata.IHandInfoListener;

public class CameraImpl extends BaseCamera {
    private Context mContext;

    public CameraImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean isSupportCameraTurn() {
        // Only the exact string "true" counts. An unset property reads as the empty default and
        // gives false.
        String s = SystemProperties.get("persist.sys.cameraLiftable", "");
        return "true".equals(s);
    }

    @Override
    public boolean setCameraDegree(int degree) {
        // Reports true no matter what the platform did, unlike the two-argument overload, which
        // returns the platform's own result.
        TCSystemApi.getInstance(mContext).setCameraAngleLevel(degree);
        return true;
    }

    @Override
    public int getCameraDegree() {
        return TCSystemApi.getInstance(mContext).getCameraAngleLevel();
    }


    @Override
    public int getCameraPowerState() {
        return TCSystemApi.getInstance(mContext).getCameraPowerState();
    }

    @Override
    public boolean isSupportPtzCamera() {
        return TCSystemApi.getInstance(mContext).isSupportPtzCamera();
    }

    @Override
    public int ptzCameraInterface(int hOrV, int flip, int mirror, int speed) {
        // All four arguments and the returned code pass through unchanged; this class adds no
        // range checks.
        return TCSystemApi.getInstance(mContext).ptzCameraInterface(hOrV, flip, mirror, speed);
    }

    @Override
    public int[] getPtzCameraLimit() {
        return TCSystemApi.getInstance(mContext).getPtzCameraLimit();
    }

    @Override
    public int getCameraTurnType() {
        return TCSystemApi.getInstance(mContext).getCameraTurnType();
    }

    @Override
    public boolean setCameraDegree(int hDegree, int vDegree) {
        return TCSystemApi.getInstance(mContext).setCameraDegree(hDegree, vDegree);
    }

    @Override
    public int getCameraVDegree() {
        return TCSystemApi.getInstance(mContext).getCameraVDegree();
    }

    @Override
    public int getCameraHDegree() {
        return TCSystemApi.getInstance(mContext).getCameraHDegree();
    }

    @Override
    public int[] getCameraTurnLimit() {
        return TCSystemApi.getInstance(mContext).getCameraTurnLimit();
    }

    @Override
    public boolean isSupportAutoFollow() {
        return TCSystemApi.getInstance(mContext).isSupportAutoFollow();
    }

    @Override
    public boolean isSupportGestureFocusSwitch() {
        return TCSystemApi.getInstance(mContext).isSupportGestureFocusSwitch(mContext);
    }

    @Override
    public boolean startFollowing(int i, ConnectCallBack connectCallBack) {
        // The anonymous adapter captures connectCallBack and relays each connection state, logging
        // it at error level first.
        return TCSystemCameraApi.getInstance(mContext).startFollowing(i, new TCSystemCameraApi.ConnectCallBack() {
            @Override
            public void isConnect(boolean isConnect) {
                Log.e("camera", "sal startFollowing  isConnect:" + isConnect);
                connectCallBack.isConnect(isConnect);
            }
        });
    }

    @Override
    public boolean closeFollowing() {
        // Any exception from the platform is logged and turned into false, so callers see a
        // failure value rather than an exception.
        try {
            return TCSystemCameraApi.getInstance(mContext).closeFollowing(mContext);
        } catch (Exception e) {
            Log.e("camera", "closeFollowing  error !!");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void registerHandInfoListener(IHandInfoListener IHandInfoListener) {
        // Each call registers a fresh adapter that wraps the given listener.
        TCSystemCameraApi.getInstance(mContext).registerHandInfoListener(new TCSystemCameraApi.HandInfoCallBack() {
            @Override
            public void callback(FocusHandInfo handInfo) {
                Log.e("camera", "sal registerHandInfoListener  handInfo.getPosLeft():" + handInfo.getPosLeft() + " handInfo.getPosTop():" + handInfo.getPosTop());
                // Copies the person id and the four box edges into the SAL bean, so listeners
                // never handle the platform bean type.
                veldatia.sal.hardware.cameradata.FocusHandInfo focusHandInfo = new veldatia.sal.hardware.cameradata.FocusHandInfo(handInfo.getPersonId(),
                        handInfo.getPosLeft(), handInfo.getPosTop(), handInfo.getPosRight(), handInfo.getPosBottom());
                IHandInfoListener.onResult(focusHandInfo);
            }
        });
    }

    @Override
    public void registerFaceInfoListener(IFaceInfoListener IFaceInfoListener) {
        TCSystemCameraApi.getInstance(mContext).registerFaceInfoListener(new TCSystemCameraApi.FaceInfoCallBack() {
            @Override
            public void callback(FocusFaceInfo faceInfo) {
                Log.e("camera", "sal registerFaceInfoListener  faceInfo.getPosLeft():" + faceInfo.getPosLeft() + "   faceInfo.getPosTop():" + faceInfo.getPosTop());
                // The platform face id becomes the bean's first argument, followed by the left,
                // top, right and bottom edges.
                veldatia.sal.hardware.cameradata.FocusFaceInfo focusFaceInfo = new veldatia.sal.hardware.cameradata.FocusFaceInfo(faceInfo.getId(),
                        faceInfo.getPosLeft(), faceInfo.getPosTop(), faceInfo.getPosRight(), faceInfo.getPosBottom());
                IFaceInfoListener.onResult(focusFaceInfo);
            }
        });
    }
}
