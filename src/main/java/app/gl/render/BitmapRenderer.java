/*
 * Draws one Bitmap as a textured quad inside a rectangle of the GL surface. setBitmap stores the
 * bitmap and its rectangle and marks it dirty. drawBitmap, run with the GL context current, turns
 * a dirty bitmap into a texture and then draws it. It relies on the buffers from onInitHandles and
 * the shader locations from onProgramLinked.
 */
package app.gl.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.common.BufferUtils;
import app.gl.render2.GlFilter;
import app.gl.util.GlCoords;
import app.gl.util.GlUtils;

import com.xuq.recorder.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GL 渲染
 */
public class BitmapRenderer extends GlFilter {

    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    public FloatBuffer texCoordBuffer;

    public Bitmap bitmap;
    public int viewWidth;
    public int viewHeight;
    
    public int viewX;
    public int viewY;

    public int textureId = 0;
    /**
     * Volatile so a change made by setBitmap on one thread is seen by drawBitmap on another; it
     * starts true so the first bitmap is uploaded.
     */
    public volatile boolean bitmapDirty = true;

    public int positionAttrib;
    public int coordAttrib;
    public int textureUniform;
    public int matrixUniform;

    public BitmapRenderer(Context mCtx) {
        super(mCtx, GlUtils.readRawResource(mCtx, R.raw.image_default_vertex), GlUtils.readRawResource(mCtx, R.raw.image_default_fragment));
    }

    @Override
    public void release() {
        super.release();
        if (GLES20.glIsTexture(textureId)) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    @Override
    public void onInitHandles() {
        vertexBuffer = BufferUtils.createFloatBuffer(GlCoords.VERTICES);
        indexBuffer = BufferUtils.createShortBuffer(GlCoords.INDICES);
        texCoordBuffer = BufferUtils.createFloatBuffer(GlCoords.TEX_COORDS);
    }

    @Override
    public void onProgramLinked() {
        positionAttrib = GLES20.glGetAttribLocation(program, "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(program, "vCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(program, "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(program, "vTexture");
    }

    public void drawBitmap() {
        if (!GLES20.glIsProgram(program)) {
            return;
        }
        // The texture is rebuilt only here, on the drawing thread; while bitmap is null the flag
        // stays set, so the upload waits for a bitmap.
        if (bitmapDirty) {
            if (bitmap != null) {
                if (GLES20.glIsTexture(textureId)) {
                    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                }
                textureId = GlUtils.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
                this.bitmapDirty = false;
            }
        }
        // With no valid texture, such as before any bitmap is set, nothing is drawn.
        if (GLES20.glIsTexture(textureId)) {
            setBlendEnabled(true);
            int textureId = this.textureId;
            GLES20.glUseProgram(program);

            // Rewinds each buffer so GL reads from the first element; two floats are read per
            // vertex.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionAttrib);

            texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(coordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(coordAttrib);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureUniform, 0);

            GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
            matrixStack.setLookAt(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
            // Gives the frustum the view's aspect ratio, and the same factor scales the quad in y.
            // For a 400x200 view, ratio is 0.5, so the frustum spans ±0.5 in y.
            final float ratio = viewHeight / (float) viewWidth;
            matrixStack.setFrustum(-1, 1, -ratio, ratio, 3, 7);

            // The push and pop keep the scale out of the shared matrix for later draws.
            matrixStack.push();
            // 在这里执行图片的缩放
            matrixStack.scale(1f, ratio, 1f);
            GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrixStack.getMVPMatrix(), 0);
            matrixStack.pop();
            
            // Six indices from indexBuffer make two triangles that cover the quad.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

            GLES20.glDisableVertexAttribArray(positionAttrib);
            GLES20.glDisableVertexAttribArray(coordAttrib);

            // Unbinds the texture and turns off blending so later GL work does not inherit them.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            setBlendEnabled(false);
        }
    }

    /**
     * @param bitmap  需要绘制的图片
     * @param x       视图坐标系中的X坐标
     * @param y       Y坐标
     * @param width   绘制宽度
     * @param height  绘制高度
     * @param degrees 旋转角度
     */
    public void setBitmap(Bitmap bitmap, int x, int y, int width, int height, int degrees) {
        // A new texture is made only when the bitmap reference changes. Passing the same object
        // again only moves the rectangle.
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap;
            this.bitmapDirty = true;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        this.viewX = x;
        // Flips y against bufferSize so y can be measured from the top: with bufferSize 1920, y
        // 100 and height 400, viewY is 1420.
        this.viewY = this.bufferSize - y - height;

        degrees %= 360;

    }
}
