package com.evnovan.targasystem.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The camera device of the host: takePicture returns the picture given by the start's `photo` command. */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    static byte[] nextPicture = new byte[0];

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(nextPicture, null);
    }
}
