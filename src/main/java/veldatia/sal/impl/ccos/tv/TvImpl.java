/*
 * Adapts the platform TV system and setting APIs to the BaseTv interface, converting platform
 * Source, Channel and signal types to the CC* types and back. Platform events arrive through a
 * listener registered in the constructor and are forwarded, converted, to whatever ITvCallback was
 * last set; events that arrive before a callback is set are dropped. getSourceList and
 * getCurrentSource refresh a source cache, and switchSource later uses it to hand the platform its
 * own Source objects instead of rebuilt ones. Three switch-based converters produce the integer
 * codes for source type, signal state and channel type.
 */
package veldatia.sal.impl.ccos.tv;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.elraro.tv.api.setting.SkyTvSettingApi;
import com.elraro.tv.api.system.SkyTvSystemAndroidListener;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.tv.define.SkyTvDefine;
import com.elraro.tv.define.object.CaCardInfo;
import com.elraro.tv.define.object.Channel;
import com.elraro.tv.define.object.ChannelInfo;
import com.elraro.tv.define.object.Source;
import com.elraro.tv.define.object.SourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import veldatia.sal.tv.BaseTv;
import veldatia.sal.tv.CCCaCardInfo;
import veldatia.sal.tv.CCChannel;
import veldatia.sal.tv.CCChannelInfo;
import veldatia.sal.tv.CCSourceInfo;
import veldatia.sal.tv.ITv;
import veldatia.utils.SalUtils;

public class TvImpl extends BaseTv {

    /**
     * Platform handles created once in the constructor; getBootSource reads through the settings
     * API and every other query goes through the system API.
     */
    private SkyTvSystemApi systemApi;
    private SkyTvSettingApi skyTvSettingApi;
    /**
     * Receiver for forwarded platform events; null until setTvCallBack is called, and each
     * forwarding listener method checks it first.
     */
    private ITv.ITvCallback callBack;
    /**
     * Pair cached by getCurrentSource: curSourceInfo is the exact object handed to the caller and
     * curSource the platform Source it came from, so sourceInfo2Source can recognise that object
     * by identity.
     */
    private Source curSource;
    private CCSourceInfo curSourceInfo;
    /**
     * Rebuilt on each non-null getSourceList result; lookups use CCSourceInfo's equals and
     * hashCode, so only a key equal to one from the latest list finds its Source.
     */
    private Map<CCSourceInfo, Source> sourceMap = new HashMap<>();
    private SkyTvSystemAndroidListener.ISkyTvSystemAndroidListener mListener ;


    private Context context;
    public TvImpl(Context context){
        systemApi = new SkyTvSystemApi(context);
        skyTvSettingApi = new SkyTvSettingApi(context);
        this.context = context;
        // Every method returns the shared empty RET array; platform sources are converted with
        // source2ccSourceInfo, which yields null for a null source, so callbacks may receive null
        // infos.
        mListener=  new SkyTvSystemAndroidListener.ISkyTvSystemAndroidListener(){
            @Override
            public byte[] onSwitchSourceStart(Source source, Source source1) {
                if(callBack != null){
                    callBack.onSwitchSourceStart(source2ccSourceInfo(source),source2ccSourceInfo(source1));
                }
                return RET;
            }

            @Override
            public byte[] onSwitchSourceDone(Source source, Source source1) {
                if(callBack != null){
                    callBack.onSwitchSourceDone(source2ccSourceInfo(source),source2ccSourceInfo(source1));
                }
                return RET;
            }

            @Override
            public byte[] onSwitchChannelStart(Channel channel) {
                if(callBack != null){
                    callBack.onSwitchChannelStart(channel2CcChannelInfo(channel));
                }
                return RET;
            }

            @Override
            public byte[] onSwitchChannelDone(Channel channel) {
                if(callBack != null){
                    callBack.onSwitchChannelDone(channel2CcChannelInfo(channel));
                }
                return RET;
            }

            // Acknowledged without forwarding to the callback.
            @Override
            public byte[] onSkyTvServiceStart(Source source) {
                return RET;
            }

            @Override
            public byte[] onSkyTvRestart(Source source) {
                if(callBack != null){
                    callBack.onSkyTvRestart(source2ccSourceInfo(source));
                }
                return RET;
            }

            @Override
            public byte[] onSkyTvReleased(Source source) {
                if(callBack != null){
                    callBack.onSkyTvReleased(source2ccSourceInfo(source));
                }
                return RET;
            }

            // Only the converted source is passed on; its signalState field is derived by
            // source2ccSourceInfo from source.signalState, not from this state argument.
            @Override
            public byte[] onSkyTvSignalChanged(Source source, SkyTvDefine.SOURCE_SIGNAL_STATE source_signal_state) {
                if(callBack != null){
                    callBack.onSkyTvSignalChanged(source2ccSourceInfo(source));
                }
                return RET;
            }

            // Focus changes are acknowledged without forwarding.
            @Override
            public byte[] onSkyTvWindowFocusChanged(boolean b) {
                return RET;
            }

            // The format id list is passed through unconverted.
            @Override
            public byte[] onSkyTvSignalFormatChanged(List<String> formatIdList) {
                if(callBack != null){
                    callBack.onSkyTvSignalFormatChanged(formatIdList);
                }
                return RET;
            }
        };
        // Registers the listener only after it is fully built; from here on, platform events can
        // reach callBack.
        SkyTvSystemAndroidListener.create(context,mListener);
    }

    @Override
    public boolean hasTv() {
        return true;
    }

    @Override
    public boolean isReady() {
        return systemApi.isReady();
    }

    @Override
    public boolean isSearchingChannel() {
        return systemApi.isSearchingChannel();
    }

    /**
     * A null platform list yields an empty result and leaves sourceMap from the previous call
     * untouched; otherwise sourceMap is cleared and refilled so each returned info maps to its
     * platform Source, and keys equal under CCSourceInfo.equals keep the later Source.
     */
    @Override
    public List<CCSourceInfo> getSourceList() {
        List<CCSourceInfo> retList = new ArrayList<>();
        List<Source> sourceList = systemApi.getSourceList();
        if(sourceList==null){

            return retList;
        }


        sourceMap.clear();
        for(Source source:sourceList){
            CCSourceInfo ccSourceInfo = source2ccSourceInfo(source);
            retList.add(ccSourceInfo);
            sourceMap.put(ccSourceInfo,source);
        }
        return retList;
    }



    /**
     * With no current platform source, returns a fresh empty CCSourceInfo and leaves the cache
     * unchanged; otherwise it records both objects, so passing this exact result to switchSource
     * reuses the platform Source.
     */
    @Override
    public CCSourceInfo getCurrentSource() {
        CCSourceInfo curSource = new CCSourceInfo();
        Source source = systemApi.getCurrentSource();
        if(source==null){
            return curSource;
        }
        curSource = source2ccSourceInfo(source);
        curSourceInfo = curSource;
        this.curSource = source;

        return curSource;
    }


    /**
     * Unlike getCurrentSource, a null boot source yields null here, because source2ccSourceInfo
     * returns null for null.
     */
    @Override
    public CCSourceInfo getBootSource() {
        Source bootSource = skyTvSettingApi.getBootsource();
        return source2ccSourceInfo(bootSource);
    }

    /**
     * Returns true whatever the platform call does; sourceInfo2Source chooses the Source that is
     * sent.
     */
    @Override
    public boolean switchSource(CCSourceInfo ccSourceInfo) {
        if (SalUtils.isDebug()) {
            Log.d("SAL-TV", "switchSource, sourceInfo=" + ccSourceInfo);
        }
        systemApi.switchSource(sourceInfo2Source(ccSourceInfo));
        return true;
    }

    /**
     * Shared zero-length reply returned from every listener method.
     */
    private final static byte[] RET = new byte[0];

    @Override
    public boolean isOfflineCheckSupported() {
        return systemApi.isOfflineCheckSupported();
    }

    @Override
    public boolean canSetWindowSize() {
        return systemApi.canSetWindowSize();
    }

    @Override
    public String getCurSignalResolution() {
        return systemApi.getResolution();
    }

    /**
     * Empty body, so calling it has no effect.
     */
    @Override
    public void launchSignalChoose(Context context){

    }

    /**
     * Builds the SourceInfo from name and index only and always uses ChannelInfo.buildDefault(),
     * so ccChannel is not consulted; the int casts truncate the window floats toward zero, e.g.
     * 10.9 becomes 10 and -0.5 becomes 0.
     */
    @Override
    public void holdSource(CCSourceInfo ccSourceInfo, CCChannel ccChannel, Surface surface, float windowX, float windowY, float windowWidth, float windowHeight) {
        SourceInfo sourceInfo = new SourceInfo(ccSourceInfo.name, ccSourceInfo.index);
        ChannelInfo channelInfo = ChannelInfo.buildDefault();

        if (SalUtils.isDebug()) {
            Log.d("SAL-TV", "holdSource, sourceInfo=" + sourceInfo);
        }

        systemApi.holdSource(sourceInfo, channelInfo, surface, (int)windowX, (int)windowY, (int)windowWidth,
                (int)windowHeight, 0);
    }

    /**
     * Unlike holdSource, also copies displayName into the SourceInfo; the platform's boolean is
     * returned unchanged.
     */
    @Override
    public boolean releaseSource(CCSourceInfo ccSourceInfo) {
        if (SalUtils.isDebug()) {
            Log.d("SAL-TV", "releaseSource, sourceInfo=" + ccSourceInfo);
        }
        SourceInfo sourceInfo = new SourceInfo(ccSourceInfo.name, ccSourceInfo.index);

        sourceInfo.displayName = ccSourceInfo.displayName;
        return systemApi.releaseSource(sourceInfo);
    }

    /**
     * Always returns an object; when the platform reports no card info, its fields keep
     * CCCaCardInfo's defaults.
     */
    @Override
    public CCCaCardInfo getCaCardInfo() {
        CCCaCardInfo ccCaCardInfo = new CCCaCardInfo();
        CaCardInfo caCardInfo = systemApi.getCaCardInfo();
        if(caCardInfo!=null){
            ccCaCardInfo.cardNumber = caCardInfo.cardNumber;
            ccCaCardInfo.cardStatus = caCardInfo.cardStatus;
            ccCaCardInfo.cardType = caCardInfo.cardType;
        }
        return  ccCaCardInfo;
    }

    /**
     * Replaces any earlier callback; passing null stops event forwarding.
     */
    @Override
    public void setTvCallBack(ITv.ITvCallback callback) {
        this.callBack = callback;
    }

    /**
     * A null channel info produces no platform call.
     */
    @Override
    public void switchChannel(CCChannelInfo ccChannelInfo) {
        ChannelInfo channelInfo = ccChannelInfo2Channel(ccChannelInfo);
        if(channelInfo!=null){
            systemApi.switchChannel(channelInfo);
        }
    }

    /**
     * Copies name, displayName, id and index and turns the enum source name and signal state into
     * integer codes; for example, a playing HDMI source becomes currentType 1 and signalState 1.
     */
    private CCSourceInfo source2ccSourceInfo(Source source){
        if(source==null){
            return null;
        }
        CCSourceInfo ccSourceInfo = new CCSourceInfo();
        ccSourceInfo.name=source.name;
        ccSourceInfo.displayName=source.displayName;
        ccSourceInfo.id=source.id;
        ccSourceInfo.currentType=sourceTypeConvert(source.getSourceNameEnum());
        ccSourceInfo.signalState=signalConvert(source.signalState);
        ccSourceInfo.index = source.index;
        return ccSourceInfo;
    }

    /**
     * Copies id and both names and converts the type, e.g. RADIO becomes 2; null in gives null
     * out.
     */
    private CCChannel channel2CcChannelInfo(Channel channel){
        if(channel==null){
            return null;
        }
        CCChannel ccChannelInfo = new CCChannel();
        ccChannelInfo.id=channel.id;
        ccChannelInfo.displayName=channel.displayName;
        ccChannelInfo.name = channel.name;
        ccChannelInfo.type= channelConvert(channel.type);
        return ccChannelInfo;
    }

    /**
     * Only id, name and index are carried into the ChannelInfo; any other field of the input is
     * not copied.
     */
    private ChannelInfo ccChannelInfo2Channel(CCChannelInfo ccChannelInfo){
        if(ccChannelInfo==null){
            return null;
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.id= ccChannelInfo.id;
        channelInfo.name = ccChannelInfo.name;
        channelInfo.index = ccChannelInfo.index;
        return channelInfo;
    }

    /**
     * Constants not listed fall to the default 0, and codes 3 and 6 are never produced here, e.g.
     * DVBC gives 4 and YUV gives 7; a null argument throws NullPointerException at the switch.
     */
    private int sourceTypeConvert(Source.SOURCE_NAME_ENUM source_name_enum){
        switch (source_name_enum){
            case HDMI:
                return 1;
            case AV:
                return 2;
            case DVBC:
                return 4;
            case DTMB:
                return 5;
            case YUV:
                return 7;
            case VGA:
                return 8;
            case VOD:
                return 9;
            case REMEMBER:
                return 10;
            case EXTERNAL:
                return 11;
            case IPLIVE:
                return 12;
            default:
                return 0;
        }
    }

    /**
     * PLAY through CURRENTCHANNEL_NO_PLAY map to 1 through 6 in order, and any other state maps to
     * 0.
     */
    private int signalConvert(SkyTvDefine.SOURCE_SIGNAL_STATE source_signal_state){
        switch (source_signal_state){
            case PLAY:
                return 1;
            case NOSIGNAL:
                return 2;
            case NOEPG:
                return 3;
            case NET:
                return 4;
            case NONET:
                return 5;
            case CURRENTCHANNEL_NO_PLAY:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * TV maps to 1, RADIO to 2, and any other type to 0.
     */
    private int channelConvert(Channel.CHANNEL_TYPE channel_type){
        switch (channel_type){
            case TV:
                return 1;
            case RADIO:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Resolution order: first the exact object last returned by getCurrentSource (identity, not
     * equals) while a current Source is cached, then the latest getSourceList mapping, then a new
     * Source built from name and index alone.
     */
    private Source sourceInfo2Source(CCSourceInfo ccSourceInfo){
        if((curSourceInfo==ccSourceInfo)&&(curSource!=null)){
            return  curSource;
        }
        if(sourceMap.get(ccSourceInfo)!=null){
            return sourceMap.get(ccSourceInfo);
        }
        return  new Source(ccSourceInfo.name,ccSourceInfo.index);
    }
}
