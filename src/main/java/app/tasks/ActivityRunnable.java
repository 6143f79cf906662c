/*
 * Runs one of fourteen small actions on two captured objects, picked by the kind set at
 * construction: font delivery, table invalidation, job completion, event, value, intent and signal
 * delivery, thread setup, future completion, crop image display, frame loading and cutout
 * preparation. Cases 0 to 12 each cast first and second to the types that action needs, and any
 * other kind falls into the cutout branch. A pair that does not match its kind throws
 * ClassCastException only when run is called, not at construction. The instance holds no state
 * beyond the three final fields, so the same object can be run more than once.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.CropActivity;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;
import com.zalnonor.photo.chrisphotoeditor.FrameBitmapTarget;
import com.zalnonor.photo.cutout.ChristCutActivity;
import com.zalnonor.photo.cutout.CutoutBitmapCallback;

import dispatch.Dispatcher;

import messaging.IntentHandler;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import concurrent.DelegatingFuture;
import concurrent.PriorityThreadFactory;

import invalidation.InvalidationClient;
import invalidation.TableTracker;

import photoedit.CropImageLoadListener;

import app.photo.util.ImageSizeTarget;
import app.photo.util.PhotoUtils;

import internal.KotlinHelper;

import events.Event;
import events.EventHandler;

import results.Result;

import signals.Signal;
import signals.SignalListener;

/* Runs one of several small callbacks on the two captured objects, chosen by kind. */
public final class ActivityRunnable implements Runnable {
    /**
     * Selects the branch in run; values outside 0 to 12 all reach the default cutout branch.
     */
    public final int kind;
    /**
     * Untyped on purpose: each branch casts first and second itself, so their real types depend
     * entirely on kind.
     */
    public final Object first;
    public final Object second;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 1:
                InvalidationClient client = (InvalidationClient) this.first;
                String[] tables = (String[]) this.second;
                KotlinHelper.checkParameter(client, "this$0");
                KotlinHelper.checkParameter(tables, "$tables");
                TableTracker tracker = client.tracker;
                // The table names are copied before the lock is taken, so the notifications work
                // on their own array, separate from the caller's.
                String[] resolvedTableNames = Arrays.copyOf(tables, tables.length);
                Objects.requireNonNull(tracker);
                KotlinHelper.checkParameter(resolvedTableNames, "tables");
                // The observerMap monitor is held for the whole loop, so adds or removes made
                // under the same lock cannot interleave with the iteration.
                synchronized (tracker.observerMap) {
                    Iterator<Map.Entry<TableTracker.Observer, TableTracker.ObserverWrapper>> iterator = tracker.observerMap.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<TableTracker.Observer, TableTracker.ObserverWrapper> next = iterator.next();
                        KotlinHelper.checkValue(next, "(observer, wrapper)");
                        TableTracker.Observer key = next.getKey();
                        TableTracker.ObserverWrapper value = next.getValue();
                        Objects.requireNonNull(key);
                        // Observers registered as the client's own ClientObserver are skipped;
                        // every other wrapper is told which tables changed.
                        if (!(key instanceof InvalidationClient.ClientObserver)) {
                            value.notifyByTableNames(resolvedTableNames);
                        }
                    }
                }
                return;
            case 2:
                Runnable command = (Runnable) this.first;
                Objects.requireNonNull(this.second);
                KotlinHelper.checkParameter(command, "$command");
                // the check on null always throws
                KotlinHelper.checkParameter(null, "this$0");
                throw null;
            case 3:
                JobService jobService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                // Passing false to jobFinished tells the scheduler not to reschedule this job.
                jobService.jobFinished(jobParameters, false);
                return;
            case 4:
                Map.Entry entry = (Map.Entry) this.first;
                Event event = (Event) this.second;
                ((EventHandler) entry.getKey()).handle(event);
                return;
            case 5:
                PriorityThreadFactory factory = (PriorityThreadFactory) this.first;
                Runnable runnable = (Runnable) this.second;
                // The priority and the StrictMode policy apply to the current thread and are set
                // before the wrapped runnable starts, so it runs under the factory's settings. The
                // policy is left unchanged when the factory has none.
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy threadPolicy = factory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 6:
                Callable callable = (Callable) this.first;
                DelegatingFuture.Completer completer = (DelegatingFuture.Completer) this.second;
                try {
                    ((DelegatingFuture.FutureCompleter) completer).owner.complete(callable.call());
                    return;
                } catch (Exception e) {
                    ((DelegatingFuture.FutureCompleter) completer).fail(e);
                    return;
                }
            case 7:
                Runnable task = (Runnable) this.first;
                DelegatingFuture.Completer taskCompleter = (DelegatingFuture.Completer) this.second;
                try {
                    // An Exception thrown by the task is reported through the completer's fail; an
                    // Error is not caught.
                    task.run();
                    return;
                } catch (Exception e) {
                    ((DelegatingFuture.FutureCompleter) taskCompleter).fail(e);
                    return;
                }
            case 8:
                ((Dispatcher.Listener) this.first).onValue(((Result) this.second).value);
                return;
            case 9:
                ((IntentHandler) this.first).handleIntent((Intent) this.second);
                return;
            case 10:
                ((SignalListener) this.first).onSignal((Signal) this.second);
                return;
            case 11:
                CropImageLoadListener callback = (CropImageLoadListener) this.first;
                Drawable drawable = (Drawable) this.second;
                Objects.requireNonNull(callback);
                try {
                    // A drawable that is not a BitmapDrawable throws ClassCastException here,
                    // which the catch below turns into a toast.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // A null bitmap counts as 0 bytes and takes the direct path. For example,
                    // 6000×5000 ARGB_8888 is 120,000,000 bytes, above 104,857,600 (100×1024×1024),
                    // so it goes to showBitmap. By contrast, 4000×3000 is 48,000,000 bytes and is
                    // set directly.
                    int byteCount = bitmap != null ? bitmap.getByteCount() : 0;
                    if (byteCount > 104857600) {
                        CropActivity.showBitmap(callback.activity, bitmap);
                    } else {
                        // The loading state is cleared before the image is shown, and the aspect
                        // ratio is unlocked so the crop frame can take any shape.
                        callback.activity.setLoading(false);
                        callback.activity.cropImageView.setImageBitmap(bitmap);
                        callback.activity.cropImageView.setFixedAspectRatio(false);
                    }
                } catch (Exception e) {
                    CropActivity activity = callback.activity;
                    // Any Exception in the display steps ends with the image_not_found message as
                    // a toast.
                    String message = activity.getString(R.string.image_not_found);
                    PhotoUtils.showMessageToast(activity, message);
                }
                return;
            case 12:
                ChristmasEditorActivity.FrameTarget frameTarget = (ChristmasEditorActivity.FrameTarget) this.first;
                Bitmap photo = (Bitmap) this.second;
                // The frame comes from the owner's "frameUri" extra and is resized through
                // ImageSizeTarget to frameSize. Both the disk cache and the memory cache are
                // bypassed, so each run decodes the frame again.
                RequestBuilder<Bitmap> request = Glide.with(frameTarget.owner).asBitmap().load(frameTarget.owner.getIntent().getStringExtra("frameUri")).transform(new ImageSizeTarget(frameTarget.owner.frameSize)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
                FrameBitmapTarget target = new FrameBitmapTarget(frameTarget, photo);
                // The load result goes to a target that also holds the captured bitmap, with
                // callbacks on the main thread.
                request.into(target);
                return;
            default:
                CutoutBitmapCallback cutoutCallback = (CutoutBitmapCallback) this.first;
                Bitmap sourceBitmap = (Bitmap) this.second;
                Objects.requireNonNull(cutoutCallback);
                try {
                    // The source bitmap is stored on the activity before PrepareImageTask is
                    // created and executed, so it is already in place when the task starts.
                    cutoutCallback.activity.sourceBitmap = sourceBitmap;
                    cutoutCallback.activity.new PrepareImageTask().execute(new Void[0]);
                    return;
                } catch (Exception unused) {
                    ChristCutActivity christCutActivity = cutoutCallback.activity;
                    // A failure to start preparation is reported with the same image_not_found
                    // toast as the crop branch.
                    PhotoUtils.showMessageToast(christCutActivity, christCutActivity.getResources().getString(R.string.image_not_found));
                    return;
                }
        }
    }

    /**
     * Arguments come in the order first, second, kind, which differs from the field order.
     */
    public ActivityRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
