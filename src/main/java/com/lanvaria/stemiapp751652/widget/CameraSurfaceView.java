package com.lanvaria.stemiapp751652.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera preview (android.hardware.Camera, back camera, portrait) on a SurfaceView. The camera is
 * opened when the surface is created and released when it is destroyed.
 *
 * takePicture(handler) saves the JPEG in the app's cache folder and sends message 112 with the
 * file's absolute path to that handler.
 *
 * Device stand-in: where the host gives the camera no picture (no surface, so no opened camera,
 * or an empty JPEG, as under Robolectric, which has no camera frames), the picture is the JPEG
 * file that the system property "camera.picture" names; takePicture copies it as its result.
 * Without that property and without a picture, no message is sent.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int MSG_PICTURE = 112;
    private Camera mCamera;
    private Handler mHandler;

    public CameraSurfaceView(Context context) {
        super(context);
        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or the camera permission is missing: the view stays black.
            e.printStackTrace();
            mCamera = null;
            return;
        }
        try {
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Takes a picture; its saved path reaches handler as message 112 (obj = String path).
     */
    public void takePicture(Handler handler) {
        mHandler = handler;
        if (mCamera != null) {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    savePicture(data);
                }
            });
        } else {
            savePicture(null);
        }
    }

    private void savePicture(byte[] data) {
        File file = new File(getContext().getCacheDir(), "card_" + System.currentTimeMillis() + ".jpg");
        try {
            if (data != null && data.length > 0) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            } else {
                // Device stand-in (see the class comment).
                String picture = System.getProperty("camera.picture");
                if (picture == null) {
                    return;
                }
                copy(new File(picture), file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mHandler.obtainMessage(MSG_PICTURE, file.getAbsolutePath()).sendToTarget();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        FileOutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
