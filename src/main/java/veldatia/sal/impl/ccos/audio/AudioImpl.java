/*
 * Adapts the base audio contract onto platform system services. Mute and volume calls go to the
 * TCSystemService singleton, while the sound-mode list, get and set go through the
 * SystemManagerApi fetched once in the constructor. Volume writes pick between a named config
 * range value and the service call based on the CCOS major version. Sound-mode calls act only when
 * PlatformInfoUtils reports audio-and-picture support; otherwise listing and reading return null
 * and setting does nothing. Modes cross between the two types by id, limited to 0 through 10.
 */
package veldatia.sal.impl.ccos.audio;

import android.content.Context;
import android.util.Log;

import com.obbetia.api.SystemManagerApi;
import com.obbetia.framework.data.Mode;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCRangeSetData;

import java.util.ArrayList;
import java.util.List;

import veldatia.sal.audio.BaseAudio;
import veldatia.sal.audio.CCAudioMode;
import veldatia.sal.impl.ccos.CCOS;
import veldatia.sal.impl.ccos.platform.PlatformInfoUtils;
import veldatia.sal.impl.ccos.utils.ApiCompat;
import veldatia.sal.impl.ccos.utils.SystemManagerApiUtils;

public class AudioImpl extends BaseAudio {
    private static final String TAG = "SAL-Ccos-Audio";

    private Context mContext;
    private SystemManagerApi sysApi = null;

    public AudioImpl(Context context) {
        // Keeps the application context. The context arguments of mute, unMute and isMute are
        // ignored in favour of this one.
        mContext = context.getApplicationContext();
        sysApi = SystemManagerApiUtils.getInstance(mContext);
    }

    @Override
    public int mute(Context context) {
        // Uses the no-UI variant and reports 0 whatever the service does; unMute follows the same
        // pattern.
        TCSystemService.getInstance(mContext).setMuteNoUI(true);
        return 0;
    }

    @Override
    public int unMute(Context context) {
        TCSystemService.getInstance(mContext).setMuteNoUI(false);
        return 0;
    }

    @Override
    public boolean isMute(Context context) {
        return TCSystemService.getInstance(mContext).getMute();
    }

    @Override
    public void setVolume(int volume) {
        // Older CCOS versions (major <= 4) set the volume through the config data API
        if (CCOS.getVersion().getMajor() <= 4) {
            // For example, on major version 5 this branch is skipped and the value goes straight
            // to TCSystemService.setVolume.
            TCRangeSetData setData = new TCRangeSetData();
            setData.setName("SKY_CFG_TV_VOLUME");
            setData.setCurrent(volume);
            ApiCompat.getInstance().setData(setData);
        } else
            TCSystemService.getInstance(mContext).setVolume(volume);
    }

    @Override
    public int getVolume() {
        return TCSystemService.getInstance(mContext).getVolume();
    }

    @Override
    public List<CCAudioMode> getSoundModeList() {
        if (PlatformInfoUtils.isSupportAudioAndPicture()) {
            // An empty or null platform list gives an empty list, not null. Null entries and ids
            // outside 0..10 are skipped, so ids [2, null, 12] yield one mode of type 2.
            List<CCAudioMode> list = new ArrayList<>();
            List<Mode> moduleList = sysApi.getSoundModeList();
            if (moduleList != null && moduleList.size() > 0) {
                for (Mode mode : moduleList) {
                    if (mode == null)
                        continue;
                    CCAudioMode ccMode = skyModeToCCType(mode);
                    if (ccMode != null)
                        list.add(ccMode);
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public int setSoundMode(CCAudioMode mode) {
        Log.i(TAG, "setSoundMode : " + mode);
        if (PlatformInfoUtils.isSupportAudioAndPicture()) {
            // Types outside 0..10 map to null and are dropped without error. The method returns 0
            // in every case.
            Mode sMode = ccTypeToSkyMode(mode);
            if (sMode != null)
                sysApi.setSoundMode(sMode);
        }
        return 0;
    }

    @Override
    public CCAudioMode getCurSoundMode() {
        Log.i(TAG, "getCurSoundMode : ");
        if (PlatformInfoUtils.isSupportAudioAndPicture()) {
            // Returns null when the current platform mode id falls outside 0..10.
            return skyModeToCCType(sysApi.getSoundMode());
        }
        return null;
    }

    // Sound mode ids 0..10 map one-to-one between the platform and CC types
    private CCAudioMode skyModeToCCType(Mode mode) {
        if (mode.id >= 0 && mode.id <= 10)
            return new CCAudioMode(mode.id);
        return null;
    }

    /**
     * Uses the same inclusive 0..10 range as skyModeToCCType, so an in-range value round-trips
     * unchanged.
     */
    private Mode ccTypeToSkyMode(CCAudioMode mode) {
        if (mode.type >= 0 && mode.type <= 10) {
            return new Mode(mode.type);
        }
        return null;
    }
}
