/*
 * Base for a GL shader filter that owns a compiled program, an offscreen RenderTarget of one or
 * more texture-backed framebuffers, a MatrixStack and an optional TaskQueue of pending GlTasks.
 * Subclasses supply onInitHandles and onProgramLinked, which linkProgram calls before compiling
 * and after linking. setSize creates, resizes or releases the render target to match the requested
 * size and the current textureCount. release tears down the program, the render target and the
 * queued tasks. The GL calls need a current GL context on the calling thread.
 */
package app.gl.render2;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.text.TextUtils;

import app.gl.render.RenderTarget;
import app.gl.util.GlUtils;
import app.gl.util.MatrixStack;
import app.gl.util.TaskQueue;
import app.util.Utils;

public abstract class GlFilter {

    // number of textures/framebuffers allocated in the render target
    public volatile int textureCount = 1;

    public int frameCount;

    public volatile RenderTarget renderTarget;

    public int program;
    public int vertexShader;
    public int fragmentShader;

    public int vertexCount;
    public int bufferSize;
    public int uniformCount;

    public final String vertexShaderSource;
    public final String fragmentShaderSource;

    // transformation matrix stack for the filter
    public final MatrixStack matrixStack;

    public final Object lock;

    public float[] clearColor = new float[] { 0, 0, 0, 0 };

    // queued GL tasks, cancelled on release
    public TaskQueue taskQueue;

    public Context context;

    /**
     * needsTaskQueue and onInit are called from this constructor, so a subclass override runs
     * before that subclass's own field initializers and constructor body.
     */
    public GlFilter(Context context, String vertexShader, String fragmentShader) {
        this.context = context;
        this.vertexShaderSource = vertexShader;
        this.fragmentShaderSource = fragmentShader;
        this.matrixStack = new MatrixStack();
        this.lock = new Object();
        if (needsTaskQueue()) {
            this.taskQueue = new TaskQueue();
        }
        onInit();
    }

    public boolean needsTaskQueue() {
        return true;
    }

    public void onInit() {
    }

    // when false, setSize leaves the render target untouched
    public boolean shouldRender() {
        return true;
    }

    /**
     * Blended colour becomes src + dst*(1 - srcAlpha) and blended alpha becomes srcAlpha +
     * dstAlpha. For example, a source colour of 0.4 with alpha 0.5 over a destination colour of
     * 0.6 gives 0.4 + 0.6*0.5 = 0.7.
     */
    public void setBlendEnabled(boolean enabled) {
        if (enabled) {
            glEnable(GL_BLEND);
            glBlendEquation(GL_FUNC_ADD);
            glBlendFuncSeparate(GL_ONE, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE);
        } else {
            glDisable(GL_BLEND);
        }
    }

    /**
     * Shaders are detached and deleted only while the program still exists. The queue is flagged
     * cancelled before its lock is taken, so TaskQueue.runNext stops starting tasks; each queued
     * task then gets onCancel and the list is emptied.
     */
    public void release() {
        context = null;

        if (glIsProgram(program)) {
            if (glIsShader(vertexShader)) {
                glDetachShader(program, vertexShader);
                glDeleteShader(vertexShader);
                vertexShader = 0;
            }
            if (glIsShader(fragmentShader)) {
                glDetachShader(program, fragmentShader);
                glDeleteShader(fragmentShader);
                fragmentShader = 0;
            }
            glDeleteProgram(program);
            program = 0;
        }

        if (renderTarget != null) {
            renderTarget.release();
        }

        if (taskQueue != null) {
            taskQueue.cancelled = true;
            synchronized (taskQueue.tasks) {
                int size = taskQueue.tasks.size();
                for (int i = 0; i < size; i++) {
                    GlTask task = taskQueue.tasks.get(i);
                    if (task != null) {
                        task.onCancel();
                    }
                }
                taskQueue.tasks.clear();
            }
        }
    }

    /**
     * Both dimensions read 0 while no render target exists, for example after setSize with a zero
     * size.
     */
    public int getWidth() {
        return renderTarget != null ? renderTarget.width : 0;
    }

    public int getHeight() {
        return renderTarget != null ? renderTarget.height : 0;
    }

    /**
     * A zero width or height releases and drops the target. A missing target is built with the new
     * size and count, and the method returns at once. Otherwise the textures and framebuffers are
     * rebuilt only when the target is uninitialized or its size or count differs.
     */
    public void setSize(int width, int height) {
        // Read once so that a concurrent write to the volatile field cannot give the arrays and
        // the loop below different counts.
        int textureCount = this.textureCount;

        if (!shouldRender()) {
            return;
        }

        if (width == 0 || height == 0) {
            if (renderTarget != null) {
                renderTarget.release();
                renderTarget = null;
            }
            return;
        }

        if (renderTarget == null) {
            renderTarget = new RenderTarget(width, height, textureCount);
            return;
        }

        if (renderTarget == null) {
            return;
        }

        final RenderTarget fbo = renderTarget;

        if (!fbo.initialized || width != fbo.width || height != fbo.height || fbo.textureCount != textureCount) {
            fbo.width = width;
            fbo.height = height;
            final boolean countChanged = fbo.textureCount != textureCount;
            fbo.textureCount = textureCount;

            // First use goes through create; later changes delete the old GL names and generate
            // fresh ones in place.
            if (!fbo.initialized) {
                fbo.create(width, height, textureCount);
                fbo.initialized = true;
            } else {
                if (fbo.textures != null) {
                    int length = fbo.textures.length;
                    glDeleteTextures(length, fbo.textures, 0);
                    // With a new count the arrays are reallocated to match: going from 2 to 3
                    // textures deletes 2 names and generates 3 into a new int[3]. With the same
                    // count, the old array is reused.
                    if (countChanged) {
                        fbo.textures = new int[textureCount];
                    } else {
                        for (int i = 0; i < length; i++) {
                            fbo.textures[i] = 0;
                        }
                    }
                    glGenTextures(textureCount, fbo.textures, 0);
                }

                if (fbo.framebuffers != null) {
                    glDeleteFramebuffers(fbo.framebuffers.length, fbo.framebuffers, 0);
                    if (countChanged) {
                        fbo.framebuffers = new int[textureCount];
                    }
                    glGenFramebuffers(textureCount, fbo.framebuffers, 0);
                }

                // Each framebuffer i gets texture i as its colour attachment, with width x height
                // RGBA byte storage and no initial pixel data.
                for (int i = 0; i < textureCount; i++) {
                    glBindFramebuffer(GL_FRAMEBUFFER, fbo.framebuffers[i]);
                    int texture = fbo.textures[i];
                    glBindTexture(GL_TEXTURE_2D, texture);
                    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, 9729);
                    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, 9729);
                    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, 33071);
                    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, 33071);
                    glTexImage2D(
                            GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE,
                            null
                    );
                    glFramebufferTexture2D(
                            GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture, 0
                    );
                }

                glBindTexture(GL_TEXTURE_2D, 0);
                glBindFramebuffer(GL_FRAMEBUFFER, 0);
                glBindRenderbuffer(GL_RENDERBUFFER, 0);
            }
        }
    }

    /**
     * Any earlier program and its shaders are deleted first, so calling this again rebuilds from
     * the stored sources. onProgramLinked runs even when linking failed; in that case program is 0
     * and any non-empty info log is logged.
     */
    public void linkProgram() {
        if (glIsProgram(program)) {
            if (glIsShader(vertexShader)) {
                glDetachShader(program, vertexShader);
                glDeleteShader(vertexShader);
                vertexShader = 0;
            }
            if (glIsShader(fragmentShader)) {
                glDetachShader(program, fragmentShader);
                glDeleteShader(fragmentShader);
                fragmentShader = 0;
            }
            glDeleteProgram(program);
            program = 0;
        }
        onInitHandles();
        vertexShader = GlUtils.compileShader(GL_VERTEX_SHADER, vertexShaderSource);
        fragmentShader = GlUtils.compileShader(GL_FRAGMENT_SHADER, fragmentShaderSource);

        int vertex = vertexShader;
        int fragment = fragmentShader;

        int program = glCreateProgram();
        glAttachShader(program, vertex);
        glAttachShader(program, fragment);
        glLinkProgram(program);
        final int[] linkStatus = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            String programLog = glGetProgramInfoLog(program);
            glDeleteProgram(program);
            program = 0;
            if (!TextUtils.isEmpty(programLog)) {
                Utils.logError("createAndLinkProgram: program error info log: ", programLog, GlUtils.TAG);
            }
        }

        this.program = program;
        onProgramLinked();
    }

    public abstract void onInitHandles();

    public abstract void onProgramLinked();

}
