/*
 * Lets a Fragment stand in for its host activity by caching the attached AppCompatActivity and
 * re-exposing a set of Activity and Context methods that forward to it. The cached field is filled
 * in onAttach() or lazily by getActivityCompat(), and each forwarding method reads it directly.
 * Several forwarders share signatures with Fragment's own methods and so replace them, sending the
 * call to the activity instead of through the fragment.
 */
package com.obbetia.weexbase.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class ActivityDelegateFragment extends Fragment {

    /**
     * Cached host activity; null until attach, and kept after detach because nothing here clears
     * it.
     */
    AppCompatActivity mActivityCompat;

    public ActivityDelegateFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
        // The fragment is not attached during construction, so getActivity() yields null here. The
        // field is filled later in onAttach() or by getActivityCompat().
        mActivityCompat = (AppCompatActivity) getActivity();
    }

    /**
     * Without a layout id the base Fragment builds no view from a layout; the cache starts null as
     * in the other constructor.
     */
    public ActivityDelegateFragment() {
        mActivityCompat = (AppCompatActivity) getActivity();
    }

    /**
     * Casts without a type check, so a host that is not an AppCompatActivity throws
     * ClassCastException here; before attach it still returns null.
     */
    public FragmentActivity getActivityCompat() {
        if (mActivityCompat == null) {
            mActivityCompat = (AppCompatActivity) getActivity();
        }
        return mActivityCompat;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The instanceof check leaves the cache untouched for a non-AppCompat host instead of
        // failing.
        if (getActivity() instanceof AppCompatActivity) {
            mActivityCompat = (AppCompatActivity) getActivity();
        }
    }

    /**
     * The forwarding methods read the field directly. It is filled when the fragment attaches, so
     * calling them before attach throws NullPointerException.
     */
    public void setTheme(int resid) {
        mActivityCompat.setTheme(resid);
    }

    /**
     * Calls the activity's onKeyDown directly, so the result is the activity's own handling of
     * that key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mActivityCompat.onKeyDown(keyCode, event);
    }

    /**
     * Overrides Fragment's method of the same signature, so the activity launches the intent and
     * the result reaches the activity's onActivityResult, not this fragment's.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivityCompat.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mActivityCompat.startActivityForResult(intent, requestCode, options);
    }
    /**
     * Overrides Fragment's callback and hands a permission result received here to the activity's
     * handler.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        mActivityCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Goes through the activity, which routes the result back to the given fragment.
     */
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode) {
        mActivityCompat.startActivityFromFragment(fragment, intent, requestCode);
    }
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        mActivityCompat.startActivityFromFragment(fragment, intent, requestCode, options);
    }
    public Intent getIntent() {
        return mActivityCompat.getIntent();
    }
    /**
     * Overrides Fragment.startActivity, launching from the activity's context.
     */
    public void startActivity(Intent intent) {
        mActivityCompat.startActivity(intent);
    }

    public void startActivity(Intent intent, @Nullable Bundle options) {
        mActivityCompat.startActivity(intent,options);
    }

    public boolean isFinishing() {
        return mActivityCompat.isFinishing();
    }

    public void finish() {
        mActivityCompat.finish();
    }

    public void setImmersive(boolean enable) {
        mActivityCompat.setImmersive(enable);
    }

    public Context getBaseContext() {
        return mActivityCompat.getBaseContext();
    }

    public Looper getMainLooper() {
        return mActivityCompat.getMainLooper();
    }

    /**
     * The receiver is registered on the activity, so it must be unregistered through the same
     * activity, as unregisterReceiver below does.
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return mActivityCompat.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mActivityCompat.unregisterReceiver(receiver);
    }

    public ComponentName startService(Intent service) {
        return mActivityCompat.startService(service);
    }

    public boolean stopService(Intent name) {
        return mActivityCompat.stopService(name);
    }

    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return mActivityCompat.bindService(service, conn, flags);
    }

    /**
     * The permission checks return PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED as
     * evaluated for the activity's context.
     */
    public int checkPermission(@NonNull String permission, int pid, int uid) {
        return mActivityCompat.checkPermission(permission, pid, uid);
    }

    public int checkCallingPermission(@NonNull String permission) {
        return mActivityCompat.checkCallingPermission(permission);
    }

    public int checkCallingOrSelfPermission(@NonNull String permission) {
        return mActivityCompat.checkCallingOrSelfPermission(permission);
    }

    public int checkSelfPermission(@NonNull String permission) {
        return mActivityCompat.checkSelfPermission(permission);
    }

    public Window getWindow() {
        return mActivityCompat.getWindow();
    }

    public ActionBar getSupportActionBar() {
        return mActivityCompat.getSupportActionBar();
    }


    public void overridePendingTransition(int enterAnim, int exitAnim) {
        mActivityCompat.overridePendingTransition(enterAnim,exitAnim);
    }

    /**
     * Returns the activity's fragment manager, not this fragment's child manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return mActivityCompat.getSupportFragmentManager();
    }

    /**
     * Runs the action at once when already on the UI thread, otherwise posts it to the main
     * thread.
     */
    public void runOnUiThread(Runnable action) {
        mActivityCompat.runOnUiThread(action);
    }
}
