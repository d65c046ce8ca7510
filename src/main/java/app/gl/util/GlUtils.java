/*
 * Static GL helpers that upload a bitmap as a texture, turn pending GL errors into exceptions,
 * compile shader source and read a raw resource as text. GlFilter.linkProgram uses compileShader,
 * whose 0 result signals empty source or a failed compile.
 */
package app.gl.util;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import app.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class GlUtils {

    public static final String TAG = "c.a.a.a.a.g.c.b";

    /**
     * Applies to whatever texture is bound to GL_TEXTURE_2D: nearest filtering when minifying,
     * linear when magnifying, both edges clamped.
     */
    public static void setDefaultTexParams() {
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    }

    /**
     * Generates one texture name, binds it, uploads the bitmap as mip level 0, then unbinds so the
     * binding on target is left at 0.
     */
    public static int createTexture(int target, android.graphics.Bitmap bitmap) {
        int[] texture = new int[1];
        glGenTextures(1, texture, 0);
        glBindTexture(target, texture[0]);
        setDefaultTexParams();
        android.opengl.GLUtils.texImage2D(target, 0, bitmap, 0);
        glBindTexture(target, 0);
        return texture[0];
    }

    /**
     * Throws on the first pending error with the code in hex; for example, error 1281 with
     * operation "draw" gives "draw: glError 0x501".
     */
    public static void checkGlError(String glOperation) {
        int error;
        while ((error = glGetError()) != GL_NO_ERROR) {
            String msg = glOperation + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Returns 0 for null or empty source and for a failed compile; a failed shader is deleted and
     * its non-empty log is written.
     */
    public static int compileShader(int shaderType, String source) {
        if (TextUtils.isEmpty(source)) {
            return 0;
        }

        final int shader = glCreateShader(shaderType);
        glShaderSource(shader, source);
        glCompileShader(shader);
        final int[] compileStatus = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            String shaderLog = glGetShaderInfoLog(shader);
            glDeleteShader(shader);
            if (!TextUtils.isEmpty(shaderLog)) {
                Utils.logError("createShader: shader error info log: ", shaderLog, TAG);
            }
            return 0;
        }

        return shader;
    }

    /**
     * Every line is re-terminated with "\n", so CRLF input comes back with LF endings and
     * non-empty text always ends in a newline. A null context or any read failure yields null.
     */
    public static String readRawResource(Context context, int resource) {
        if (context == null) {
            return null;
        }
        BufferedReader bfr = null;
        try {
            InputStream is = context.getResources().openRawResource(resource);
            bfr = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = bfr.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

}
