/*
 * Controls the flash in torch mode through the legacy android.hardware.Camera API, sharing one
 * Camera in a static field among all methods and instances. turnOn opens it on demand via
 * getCamera, sets FLASH_MODE_TORCH and starts a preview. turnOff only resets the flash mode, and
 * only release() frees the camera and clears the field.
 */
package com.allerex.easyflash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * <p>
 * 管理手电效果
 * </p>
 */
public class FlashlightController {

    private static Camera camera;

    /**
     * A failed open, for example while another app holds the camera, is printed and leaves the
     * field unchanged.
     */
    public FlashlightController() {
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens nothing and returns null when the flash feature is missing; otherwise it opens the
     * camera once and reuses the cached one. An exception from Camera.open() here reaches the
     * caller.
     */
    public static Camera getCamera(Context context) {
        Camera spareCamera = null;
        if (!hasFlashFeature(context)) {
            return null;
        } else {
            if (camera == null) {
                camera = Camera.open();
            }
            spareCamera = camera;
        }
        return spareCamera;
    }

    /**
     * 判断手电筒是否开启
     */
    public static boolean isTorchOn() {
        boolean isOn = false;
        if (camera != null) {
            try {
                // With no camera held, or when reading the mode throws (a null mode included), the
                // answer is false.
                String flashMode = camera.getParameters().getFlashMode();
                Log.i("Tag", flashMode);
                if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    isOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOn;
    }

    /**
     * 关闭手电筒
     */
    public static void turnOff() {
        // The camera stays open and any preview keeps running.
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启手电筒
     *
     * @throws IOException
     */
    @SuppressLint("NewApi")
    public static void turnOn(Context context) throws IOException {

        openCamera(context);
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // startPreview is given an unattached SurfaceTexture as its output; below API
                    // 11 it starts with none.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                }
                camera.startPreview();

            } catch (Exception e) {
                e.printStackTrace();
                // Printed and then rethrown, so turnOn callers see failures such as the
                // IOException from setPreviewTexture.
                throw e;
            }
        }
    }
    /**
     * After this, getCamera opens a new Camera on its next call.
     */
    public static void release(){
        if (camera!=null) {
            camera.release();
            camera=null;
        }
    }

    /**
     * 判断手机是否具有手电筒功能
     *
     * @param context 上下文
     * @return 是否具有手电筒功能
     */
    public static boolean hasFlashFeature(Context context) {
        boolean isHas = false;
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] fis = pm.getSystemAvailableFeatures();
        for (FeatureInfo fi : fis) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(fi.name)) {
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    /**
     * 拿到手机摄像头的引用
     */
    private static void openCamera(Context context) {
        getCamera( context);
    }
}
