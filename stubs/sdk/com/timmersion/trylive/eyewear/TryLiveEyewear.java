// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): a plain renderer without a
// camera or 3D models. It draws, in the given frame, one or four viewports labelled with the
// product reference set in each, and reports the engine's events on the main thread:
// initialize -> onInitializationStatusChanged + onInitialized (or an error when there is no frame);
// play -> onScenarioResumed + onSelectedViewportChanged; pause -> onScenarioPaused;
// setViewportMode -> onSelectedViewportChanged(1, ...);
// setProduct -> onLoadProductStarted + onProductLoaded(uid), or onProductLoadingError(uid) for an
// empty reference or a viewport outside 1..4 (a replaced product is unloaded first);
// takePhoto -> writes the drawn viewports as a small JPEG in the cache folder -> onScreenshotPerformed.
package com.timmersion.trylive.eyewear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.timmersion.trylive.GoogleAnalyticsManager;
import com.timmersion.trylive.TryLive;
import com.timmersion.trylive.TryLiveContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TryLiveEyewear extends TryLive {

    private interface Event {
        void send(TryLiveEyewearListener l);
    }

    private final Context context;
    private final TryLiveContext liveContext;
    private final FrameLayout frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TryLiveEyewearListener> listeners = new CopyOnWriteArrayList<TryLiveEyewearListener>();
    private final String[] refs = new String[5];
    private final String[] uids = new String[5];
    private GoogleAnalyticsManager analytics;
    private ViewportMode mode = ViewportMode.SINGLE;
    private RenderView view;
    private boolean offline;
    private int seq;

    public TryLiveEyewear(Context context, TryLiveContext liveContext, FrameLayout frame) {
        this.context = context;
        this.liveContext = liveContext;
        this.frame = frame;
    }

    public void registerAnalyticsManager(GoogleAnalyticsManager manager) {
        analytics = manager;
    }

    public void addListener(TryLiveEyewearListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TryLiveEyewearListener listener) {
        listeners.remove(listener);
    }

    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TryLiveEyewearListener l : listeners) {
                    event.send(l);
                }
            }
        });
    }

    /** useCache: keep already downloaded data (nothing is downloaded in this stand-in). */
    public void initialize(boolean useCache) {
        post(new Event() {
            public void send(TryLiveEyewearListener l) {
                l.onInitializationStatusChanged(InitStatus.INITIALIZING);
            }
        });
        if (frame == null) {
            post(new Event() {
                public void send(TryLiveEyewearListener l) {
                    l.onInitializationStatusChanged(InitStatus.FAILED);
                    l.onErrorStatusChanged(ErrorStatus.NO_RENDER_VIEW, "no view to render into");
                }
            });
            return;
        }
        view = new RenderView(context);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(new Event() {
            public void send(TryLiveEyewearListener l) {
                l.onInitializationStatusChanged(InitStatus.INITIALIZED);
                l.onInitialized();
            }
        });
    }

    public void play() {
        post(new Event() {
            public void send(TryLiveEyewearListener l) {
                l.onScenarioResumed();
            }
        });
        reportViewport();
    }

    public void pause() {
        post(new Event() {
            public void send(TryLiveEyewearListener l) {
                l.onScenarioPaused();
            }
        });
    }

    public void terminate() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        if (view != null && frame != null) {
            frame.removeView(view);
        }
        view = null;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setViewportMode(ViewportMode mode) {
        this.mode = mode;
        redraw();
        reportViewport();
    }

    private void reportViewport() {
        final float size = mode == ViewportMode.SINGLE ? 1f : 0.5f;
        post(new Event() {
            public void send(TryLiveEyewearListener l) {
                l.onSelectedViewportChanged(1, 0f, 0f, size, size);
            }
        });
    }

    /** Sets the product in viewport 1. */
    public String setProduct(String ref) {
        return setProduct(ref, 1);
    }

    /** Sets the product with this reference in a viewport (1..4); returns the load's uid. */
    public String setProduct(final String ref, int viewport) {
        final String uid = ref + "#" + viewport + "#" + (++seq);
        if (TextUtils.isEmpty(ref) || viewport < 1 || viewport > 4) {
            post(new Event() {
                public void send(TryLiveEyewearListener l) {
                    l.onProductLoadingError(uid);
                }
            });
            return uid;
        }
        final String old = uids[viewport];
        if (old != null) {
            post(new Event() {
                public void send(TryLiveEyewearListener l) {
                    l.onUnloadProductStarted(old);
                    l.onProductUnloaded(old);
                }
            });
        }
        refs[viewport] = ref;
        uids[viewport] = uid;
        synchronized (loadedRefs) {
            loadedRefs.add(ref);
        }
        redraw();
        post(new Event() {
            public void send(TryLiveEyewearListener l) {
                l.onLoadProductStarted(uid);
                l.onProductLoaded(uid);
            }
        });
        return uid;
    }

    /** The viewport mode and the product of each viewport, as setSession takes it back. */
    public String getSession() {
        StringBuilder sb = new StringBuilder(mode.name());
        for (int i = 1; i < 5; i++) {
            sb.append('\n').append(refs[i] == null ? "" : refs[i]);
        }
        return sb.toString();
    }

    public void setSession(String session) {
        String[] parts = session.split("\n", -1);
        mode = ViewportMode.valueOf(parts[0]);
        for (int i = 1; i < 5 && i < parts.length; i++) {
            refs[i] = parts[i].length() == 0 ? null : parts[i];
        }
        redraw();
    }

    public void takePhoto() {
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawViewports(new Canvas(bitmap), w, h);
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File file = new File(dir, "trylive_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("TryLiveEyewear", "takePhoto", e);
            return;
        } finally {
            bitmap.recycle();
        }
        post(new Event() {
            public void send(TryLiveEyewearListener l) {
                l.onScreenshotPerformed(file.getAbsolutePath());
            }
        });
    }

    private void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    private void drawViewports(Canvas canvas, int w, int h) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int n = mode == ViewportMode.SINGLE ? 1 : 2;
        int cw = w / n, ch = h / n;
        paint.setTextSize(Math.max(12, cw / 12));
        for (int i = 0; i < n * n; i++) {
            int left = (i % n) * cw, top = (i / n) * ch;
            paint.setColor(i % 3 == 0 ? Color.rgb(210, 210, 210) : Color.rgb(180, 180, 180));
            canvas.drawRect(left, top, left + cw, top + ch, paint);
            String ref = refs[i + 1];
            if (ref != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(ref, left + cw / 10f, top + ch / 2f, paint);
            }
        }
    }

    private class RenderView extends View {
        RenderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawViewports(canvas, getWidth(), getHeight());
        }
    }
}
