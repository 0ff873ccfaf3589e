/*
 * Renders the codeContent prop as a QR code image. The host view is a plain ImageView. Each time
 * the prop is set, the nested static helper encodes the text with ZXing into a bit matrix and
 * paints every module black or white into an ARGB pixel array. The resulting bitmap then replaces
 * the view's image. The helper keeps no state of its own.
 */
package com.obbetia.weexbase.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Hashtable;

public class GenerateQRCodeComponent extends WXComponent {

    public GenerateQRCodeComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public GenerateQRCodeComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        Log.v("initView", "initComponentHostView" );
        // The view is built from getContext() rather than from the context argument.
        // setQRCodeContent casts the host view back to ImageView, so the type returned here has to
        // stay an ImageView.
        return new ImageView(getContext());
    }


    /**
     * use {@code @WXComponentProp} to add your own styles
     */
    @WXComponentProp(name = "codeContent")
    public void setQRCodeContent(String codeContent) {
        //生成二维码
        int widthPix = 480;
        int heightPix = 480;

        // The size is fixed at 480 by 480. The helper returns null for empty content or a failed
        // encode, and that null goes straight to setImageBitmap.
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(codeContent, widthPix, heightPix);
        ImageView textArea = (ImageView) getHostView();
        textArea.setImageBitmap(qrCodeBitmap);
    }

    public static class QRCodeUtil {
        public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
            // Defaults are UTF-8, so non-ASCII text such as Chinese can be encoded,
            // error-correction level H, a quiet-zone margin of 2 modules, and black on white.
            return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
        }

        /**
         * 生成二维码 要转换的地址或字符串,可以是中文
         */
        public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, String character_set,
                                                String error_correction, String margin, int color_black, int color_white) {

            if (TextUtils.isEmpty(content)) {
                return null;
            }
            if (widthPix < 0 || heightPix < 0) {
                return null;
            }
            try {
                /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                // Each hint is added only when its string is non-empty. A null or empty setting
                // leaves that choice to ZXing's default.
                if (!TextUtils.isEmpty(character_set))
                    hst.put(EncodeHintType.CHARACTER_SET, character_set);     //字符转码格式设置
                if (!TextUtils.isEmpty(error_correction))
                    hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);  //容错级别设置
                if (!TextUtils.isEmpty(margin))
                    hst.put(EncodeHintType.MARGIN, margin);   //空白边距设置
                BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
                /** 2.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
                int[] pixels = new int[widthPix * heightPix];
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        if (bitMatrix.get(x, y)) {
                            // The array is row-major with a row stride of widthPix. At width 480,
                            // module (x=3, y=2) lands at index 2*480+3 = 963.
                            pixels[y * widthPix + x] = color_black;    //黑色块像素设置
                        } else {
                            pixels[y * widthPix + x] = color_white;   //白色块像素设置
                        }
                    }
                }

                /** 3.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                // Offset 0 and stride widthPix match the row-major layout filled above.
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                return bitmap;
            } catch (WriterException e) {
                // An encoding failure, such as content too large for the chosen error-correction
                // level, is only printed and falls through to return null.
                e.printStackTrace();
            }

            return null;
        }
    }
}
