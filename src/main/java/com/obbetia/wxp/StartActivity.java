/*
 * Starts other screens and apps on behalf of Weex JavaScript. startWithName launches a screen
 * registered in ActivityEnum for a result and keeps the callback under that entry's request code
 * until onActivityResult passes it the scanned text. openAssignFolder and openWithPath hand a
 * folder or file to any app that can view it, using a FileProvider content URI from Android 7.0
 * on. File-opening callbacks get 0 when an activity was started, 1 when no app could handle the
 * file and 2 for an empty path.
 */
package com.obbetia.wxp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.HashMap;

public class StartActivity extends WXModule {
  /**
   * Maps a request code to its pending callback, so starting the same entry again before a result
   * replaces the earlier callback.
   */
  private  HashMap<Integer,JSCallback> callbackMap = new HashMap<>();

  public enum ActivityEnum{
    /**
     * The code serves both as the startActivityForResult request code and as the callbackMap key.
     */
    SCAN("scan",CaptureActivity.class,49374),
    ;

    private String name;
    private Class cls;
    private int code;

    ActivityEnum(String name,Class cls,int code){
      this.name = name;
      this.cls = cls;
      this.code = code;
    }

    /**
     * Linear search by name, and unknown names give null.
     */
    public static ActivityEnum get(String name){
      for (ActivityEnum ae:ActivityEnum.values()){
        if (ae.name.equals(name)){
          return ae;
        }
      }
      return null;
    }

    public static Class getCls(String name){
     ActivityEnum ae = get(name);
     if (ae!= null){
       return ae.cls;
     }
     return  null;
    }

  }

  /**
   * Returns false and starts nothing for an unknown name. The Weex context must be an Activity.
   */
  @JSMethod
  public boolean startWithName(String name, JSCallback callback){
    ActivityEnum ae = ActivityEnum.get(name);
    if (ae == null){
      return  false;
    }
    callbackMap.put(ae.code,callback);
    Intent intent = new Intent(mWXSDKInstance.getContext(),ae.cls);
    ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent,ae.code);
    return  true;
  }



  @JSMethod
  public void openAssignFolder(String path, JSCallback jsCallback) {
    File file = new File(path);
    // A path that does not exist returns without calling the callback.
    if(!file.exists()) return;
    Uri selectedUri = Uri.parse(path);
    if(!file.isDirectory()){
      // For a file, its parent folder is opened instead.
      selectedUri = Uri.parse(file.getParent());
    }
    
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(selectedUri, "resource/folder");

    Context context = mWXSDKInstance.getContext();
    // Without a context nothing is started, yet the callback still receives 0.
    if (context == null) {
      if (jsCallback != null) {
        jsCallback.invoke(0);
      }
      return;
    }

    // If no app handles the folder type, the original path is opened as a file through
    // openWithPath.
    if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
      context.startActivity(intent);

      if (jsCallback != null) {
        jsCallback.invoke(0);
      }

    } else {
      openWithPath(path, jsCallback);
    }
  }

  @JSMethod
  public void openWithPath(String path, JSCallback callback) {
    Log.d("StartActivity", "openWithPath() called with: path = [" + path + "], callback = [" + callback + "]");
    if (path == null){
      return;
    }
    chooseIntent(path, callback);
  }

  private static String getMimeType(String url) {
    String mimeType = null;
    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
    if (extension != null) {
      extension = extension.toLowerCase();
      MimeTypeMap mime = MimeTypeMap.getSingleton();
      mimeType = mime.getMimeTypeFromExtension(extension);
    }
    System.out.println("Mime type: " + mimeType);
    return mimeType;
  }

  private void chooseIntent(String filePath, JSCallback callbackContext) {
    Log.d("StartActivity", "chooseIntent() called with: path = [" + filePath + "], callbackContext = [" + callbackContext + "]");
    try {
      // An empty path can not be opened
      if (filePath != null && filePath.length() > 0) {
        if (!filePath.startsWith("file://")) {
          filePath = "file://" + filePath;
        }
        Uri path = Uri.parse(filePath);
        String mimeType = getMimeType(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

          Context context = mWXSDKInstance.getContext().getApplicationContext();
          Log.d("StartActivity", "filePath: " + path);
          File file = new File(path.getPath());
          // From Android 7.0 file URIs may not be passed to other apps, so the file is shared
          // through the FileProvider whose authority is the package name plus ".provider".
          // getUriForFile throws IllegalArgumentException if the file lies outside that provider's
          // configured paths.
          Uri skyUri = FileProvider.getUriForFile(context,
                  context.getApplicationContext().getPackageName() + ".provider", file);
          intent.setDataAndTypeAndNormalize(skyUri, mimeType);
          // The grant lets the receiving app read the content URI.
          intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
          // setDataAndTypeAndNormalize exists only from API 16, so older devices use
          // setDataAndType.
          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            intent.setDataAndTypeAndNormalize(path, mimeType);
          }else{
            intent.setDataAndType(path, mimeType);
          }
        }
        mWXSDKInstance.getContext().startActivity(intent);
        if (callbackContext != null) {
          callbackContext.invoke(0);
        }
      }else{
        if (callbackContext != null) {
          callbackContext.invoke(2);
        }
      }
    } catch (android.content.ActivityNotFoundException e) {
      // Thrown by startActivity when no installed app can view this type, and reported as code 1.
      e.printStackTrace();
      if (callbackContext != null) {
        callbackContext.invoke(1);
      }
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // parseActivityResult gives null for request codes other than the scanner's, and getContents
    // is null when the scan was cancelled, so in both cases the callback receives null.
    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    String scanString = null;
    if(scanResult!=null&& scanResult.getContents()!=null)
    {
      scanString = scanResult.getContents();
    }

    Log.i("StartActivity","onActivityResult callbackMap.size: "+callbackMap.size());
    // Each matching callback is removed after its one invocation.
    for (int key : callbackMap.keySet()){
      if (requestCode == key){
        callbackMap.get(key).invoke(scanString);
        callbackMap.remove(key);
      }
    }
  }
}
