/*
 * Callbacks for drawing decoded video frames on a GL surface, from surface creation and resize
 * through to teardown.
 */
package app.player2;

import app.decoder.VideoFrame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface FrameRenderer {
    void drawFrame(GL10 gl, VideoFrame frame);

    void onDestroy();

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onSurfaceCreated(GL10 gl, EGLConfig config);
}
