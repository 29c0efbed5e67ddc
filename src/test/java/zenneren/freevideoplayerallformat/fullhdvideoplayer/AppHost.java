package zenneren.freevideoplayerallformat.fullhdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.karumi.dexter.Dexter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import mediastore.MediaScanner;
import mediastore.MediaStoreProvider;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.ExoPlayerManager;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/**
 * The host's part of running the app inside Robolectric, as Android would do it and nothing more:
 * a new process (the libraries' static state starts afresh), the MediaStore stand-in under "media"
 * filled by its scanner, MediaPlayer durations from the MediaStore row of the file it is given,
 * the user's answer to permission prompts (Allow unless {@link #denyPermissions()}), the launcher
 * activity from the manifest, the main looper and all background work run until quiet, and every
 * activity and service the app starts (one activity stack, one instance per service).
 * Tests drive it through the screen: clicks by id or text, back, texts on screen, screenshots.
 */
public class AppHost {
    /** Simulated time one {@link #runUntilIdle()} may let pass for delayed messages. */
    public static final long MAX_ADVANCE_MS = 3000;

    public final Application app = RuntimeEnvironment.getApplication();
    /** The user's answer to every permission prompt. */
    public boolean allowPermissions = true;
    /** Intents the app started that no activity of its own handles (store, settings, share...).
     *  The host takes every started intent off Robolectric's lists, so tests read them here. */
    public final List<Intent> externalIntents = new ArrayList<>();

    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<Entry> stack = new ArrayList<>();
    private final Map<ComponentName, Service> services = new HashMap<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    private Entry lastForResult;
    private int startId;
    private long lastFrame = -1;
    private Canvas frame;
    private Bitmap frameBitmap;
    /** Work the app hands to background pools (AsyncTask, Universal Image Loader, Glide), run on
     *  the main thread in the order handed on, once the code that handed it on is done. */
    private final Queue<Runnable> background = new ConcurrentLinkedQueue<>();
    private final ExecutorService pool = new HostPool(false);

    /** A pool whose work goes to {@link #background}. Glide's threads log what a job throws
     *  (its default strategy), so a pool for Glide does the same. */
    private class HostPool extends AbstractExecutorService {
        private final boolean logFailures;

        HostPool(boolean logFailures) {
            this.logFailures = logFailures;
        }

        @Override
        public void execute(Runnable task) {
            background.add(!logFailures ? task : () -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.w("Glide", "A load failed", e);
                }
            });
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return new ArrayList<>();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }

    /** An activity on the stack, with who started it and for which request code. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        int requestCode;
        boolean started;
        boolean resumed;

        Activity activity() {
            return controller.get();
        }
    }

    public AppHost() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> mediaInfo(ReflectionHelpers.getField(source, "dataSource")));
        ShadowPausedAsyncTask.overrideExecutor(pool);
        newProcess();
        // A bind is answered with the binder of the service instance this host creates for it.
        ServiceInfo[] declared = packageInfo(PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
            ComponentName name = new ComponentName(info.packageName, info.name);
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, null);
        }
    }

    /**
     * A new process: the static state of the app and its libraries starts as declared (tests share
     * one JVM), and the libraries' pools hand their work to this host.
     */
    private void newProcess() {
        PlayerState.playlist.clear();
        PlayerState.shuffleOrder.clear();
        PlayerState.currentIndex = -1;
        PlayerState.currentSongId = -1;
        PlayerState.songListId = PlayerState.songListType = 0;
        PlayerState.currentPath = null;
        PlayerState.paused = PlayerState.needsReload = true;
        PlayerState.shuffleEnabled = PlayerState.repeatAllEnabled = PlayerState.repeatOneEnabled = PlayerState.seeking = false;
        PlaybackService.playerHandler = null;
        PlaybackService.serviceRunning = PlaybackService.playbackError = false;
        PlaybackService.pendingClickCount = PlaybackService.mediaClickCount = 0;
        MainActivity.mainHandler = null;
        MainActivity.isActive = false;
        ExoPlayerManager.instance = null;
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        Glide.tearDown();
        GlideExecutor glidePool = ReflectionHelpers.callConstructor(GlideExecutor.class,
                ReflectionHelpers.ClassParameter.from(ExecutorService.class, new HostPool(true)));
        Glide.init(app, new GlideBuilder().setSourceExecutor(glidePool).setDiskCacheExecutor(glidePool)
                .setAnimationExecutor(glidePool));
    }

    /** The system ends the app's process once the user has left it: its activities and services
     *  are destroyed, its pending work is gone, and the next launch starts a new process. */
    public void endProcess() {
        while (!stack.isEmpty()) {
            finish(stack.get(stack.size() - 1));
        }
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        background.clear();
        newProcess();
    }

    /** The user denies permission prompts from now on. */
    public AppHost denyPermissions() {
        allowPermissions = false;
        return this;
    }

    /** Scans a folder into the MediaStore. */
    public int scan(File folder) {
        return MediaScanner.scan(app.getContentResolver(), folder);
    }

    /** What MediaPlayer plays for a path (PlaybackService's setDataSource(path)): the duration of
     *  its MediaStore row, or nothing it can play when there is none. */
    private ShadowMediaPlayer.MediaInfo mediaInfo(String path) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"duration"}, "_data = ?", new String[]{path}, null)) {
            return c.moveToFirst() ? new ShadowMediaPlayer.MediaInfo(c.getInt(0), 0) : null;
        }
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest and runs until quiet; returns the foreground. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest has no MAIN/LAUNCHER activity");
        }
        start(intent, null, -1);
        runUntilIdle();
        return current();
    }

    /** The foreground activity, or null when none is left. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Runs the main looper, the background work and the activity/service/permission traffic until
     *  nothing is due; delayed messages are reached by moving the clock, up to MAX_ADVANCE_MS. */
    public void runUntilIdle() {
        runUntil(SystemClock.uptimeMillis() + MAX_ADVANCE_MS);
    }

    /** Lets ms of simulated time pass, running everything that falls due. */
    public void advance(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        runUntil(end);
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            runUntil(end);
        }
    }

    /**
     * Runs until nothing is due up to deadline (uptime ms). The clock also moves inside tasks: each
     * frame requested moves it by a frame, and an endless animation requests frames forever, so
     * running stops at the deadline and the windows are drawn at each frame.
     */
    private void runUntil(long deadline) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long wallDeadline = System.currentTimeMillis() + 60_000;
        while (true) {
            if (System.currentTimeMillis() > wallDeadline) {
                throw new IllegalStateException("The app did not become idle within 60 s");
            }
            boolean ran = host();
            while (!looper.isIdle()) {
                if (SystemClock.uptimeMillis() > deadline) {
                    return;
                }
                long before = SystemClock.uptimeMillis();
                looper.runOneTask();
                host();
                if (SystemClock.uptimeMillis() != before) {
                    // Background work takes no simulated time: frames wait for it.
                    runBackground();
                    render();
                }
                ran = true;
            }
            if (runBackground()) {
                continue;
            }
            if (ran) {
                continue;
            }
            if (render()) {
                continue;
            }
            long next = nextTaskTime();
            if (next <= 0 || next > deadline) {
                return;
            }
            // A message due now was posted by another thread since the looper was idle: run it.
            if (next > SystemClock.uptimeMillis()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            }
        }
    }

    /**
     * Draws the invalidated windows once per moment of simulated time, as the display does each
     * frame: scrolling and dragging animations (drawer, pager, panel) advance in computeScroll.
     * True when drawing made messages due.
     */
    private boolean render() {
        if (SystemClock.uptimeMillis() == lastFrame) {
            return false;
        }
        lastFrame = SystemClock.uptimeMillis();
        if (frame == null) {
            frameBitmap = Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels,
                    app.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
            frame = new Canvas(frameBitmap);
        }
        if (Shadow.extract(frame) instanceof ShadowLegacyCanvas) {
            // Legacy graphics keep a record of every draw, which would grow with each frame.
            ((ShadowLegacyCanvas) Shadow.extract(frame)).resetCanvasHistory();
            ((ShadowLegacyBitmap) Shadow.extract(frameBitmap)).setDescription("");
        }
        for (View root : windows()) {
            if (root.isDirty()) {
                // The frame's time, as ViewRootImpl sets it before drawing: view animations run on it.
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", lastFrame);
                root.draw(frame);
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static long nextTaskTime() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    }

    /**
     * Runs the work handed to background pools, then waits for the threads the app's libraries run
     * themselves (ExoPlayer's playback looper and loaders) to finish what is due. True when there
     * was any such work.
     */
    private boolean runBackground() {
        boolean any = false;
        for (Runnable task; (task = background.poll()) != null; any = true) {
            task.run();
        }
        long wallDeadline = System.currentTimeMillis() + 60_000;
        while (threadsBusy()) {
            if (System.currentTimeMillis() > wallDeadline) {
                throw new IllegalStateException("ExoPlayer's threads did not become idle within 60 s");
            }
            sleepWall(1);
            any = true;
        }
        return any;
    }

    /** Universal Image Loader's engine, made by the app's init, hands its work to this host. */
    private void holdImageLoaderWork() {
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        if (engine != null && ReflectionHelpers.getField(engine, "taskDistributor") != pool) {
            for (String field : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
                ReflectionHelpers.setField(engine, field, pool);
            }
        }
    }

    /** Another looper (ExoPlayer's playback thread) has a message due, or an ExoPlayer loader runs. */
    private static boolean threadsBusy() {
        for (Looper other : ShadowLooper.getAllLoopers()) {
            if (other != Looper.getMainLooper() && other.getThread().isAlive() && !shadowOf(other).isIdle()) {
                return true;
            }
        }
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("ExoPlayer:Loader") && threads[i].getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static void sleepWall(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What the system does between two messages: permission prompts, services, activities. */
    private boolean host() {
        holdImageLoaderWork();
        boolean changed = answerPermissions() | runServices();
        Intent next;
        while ((next = shadowApp.peekNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowApp.getNextStartedActivityForResult();
            shadowApp.getNextStartedActivity();
            start(next, current(), forResult == null ? -1 : forResult.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity().isFinishing()) {
                finish(stack.get(i));
                changed = true;
            }
        }
        return changed;
    }

    private void start(Intent intent, Activity caller, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission prompt: answered in answerPermissions()
        }
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo info = resolved == null ? null : resolved.activityInfo;
        if (info == null || !info.packageName.equals(app.getPackageName())) {
            externalIntents.add(intent);
            if (requestCode >= 0) {
                lastForResult = new Entry();
                lastForResult.intent = intent;
                lastForResult.caller = caller;
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Activity not found: " + info.name, e);
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Entry entry = new Entry();
        entry.intent = intent;
        entry.caller = caller;
        entry.requestCode = requestCode;
        entry.controller = Robolectric.buildActivity(cls, intent).create();
        stack.add(entry);
        if (!entry.activity().isFinishing()) {
            entry.controller.start().postCreate(null).resume();
            // visible() runs the looper: services bound in onStart must exist before that.
            runServices();
            entry.controller.visible();
            entry.started = entry.resumed = true;
        }
        if (below != null && below.started && !translucent(entry.activity())) {
            below.controller.stop();
            below.started = false;
        }
    }

    private void finish(Entry entry) {
        boolean top = stack.get(stack.size() - 1) == entry;
        if (entry.resumed) {
            entry.controller.pause();
        }
        stack.remove(entry);
        if (entry.requestCode >= 0 && entry.caller != null) {
            ShadowActivity finished = shadowOf(entry.activity());
            shadowOf(entry.caller).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top && below != null && !below.resumed && !below.activity().isFinishing()) {
            if (!below.started) {
                below.controller.restart();
                below.started = true;
            }
            below.controller.resume();
            below.resumed = true;
        }
        if (entry.started) {
            entry.controller.stop();
        }
        entry.controller.destroy();
        answered.remove(entry.activity());
    }

    private boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    /** The user answers each new permission prompt with allowPermissions. */
    private boolean answerPermissions() {
        boolean changed = false;
        for (Entry entry : new ArrayList<>(stack)) {
            Activity activity = entry.activity();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.get(activity) != request) {
                answered.put(activity, request);
                int[] results = new int[request.requestedPermissions.length];
                if (allowPermissions) {
                    shadowApp.grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Each startService or bindService of an app service reaches one instance, created on first use
     * (onCreate, onBind) and sent onStartCommand. Robolectric lists binds with the starts, so a bind
     * also brings an onStartCommand with its intent.
     */
    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            if (resolved == null || !resolved.serviceInfo.packageName.equals(app.getPackageName())) {
                continue;
            }
            ComponentName name = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
            Service service = services.get(name);
            if (service == null) {
                service = createService(name, intent);
                services.put(name, service);
            }
            service.onStartCommand(intent, 0, ++startId);
            changed = true;
        }
        return changed;
    }

    private Service createService(ComponentName name, Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
            // Called directly: the controller's create() would run the looper before the binder is set.
            Service service = Robolectric.buildService(cls, intent).get();
            service.onCreate();
            IBinder binder = service.onBind(intent);
            // A bind made before the service existed holds this record; it now gets the binder.
            ShadowInstrumentation instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Method lookup = ShadowInstrumentation.class.getDeclaredMethod("getServiceConnectionDataWrapper", Intent.class);
            lookup.setAccessible(true);
            Object record = lookup.invoke(instrumentation, new Intent().setComponent(name));
            Field field = record.getClass().getField("binderForBindService");
            field.setAccessible(true);
            field.set(record, binder);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start service " + name, e);
        }
    }

    /** The running instance of an app service, or null. */
    public <T extends Service> T service(Class<T> cls) {
        return cls.cast(services.get(new ComponentName(app, cls)));
    }

    /** Sends a result to the activity that last started an outside activity for a result. */
    public void deliverResult(int resultCode, Intent data) {
        if (lastForResult == null) {
            throw new IllegalStateException("No activity was started for a result");
        }
        shadowOf(lastForResult.caller).receiveResult(lastForResult.intent, resultCode, data);
        lastForResult = null;
        runUntilIdle();
    }

    /** The back key: closes the top dialog of the foreground activity, else goes to the activity. */
    public void pressBack() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == current()) {
                dialogs.get(i).onBackPressed();
                runUntilIdle();
                return;
            }
        }
        current().onBackPressed();
        runUntilIdle();
    }

    // ---- the screen ----

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Root views on screen, bottom first: the activities down to the first opaque one, and their
     *  dialogs and pop-ups. */
    public List<View> windows() {
        List<Activity> visible = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            visible.add(0, stack.get(i).activity());
            if (!translucent(stack.get(i).activity())) {
                break;
            }
        }
        List<View> roots = new ArrayList<>();
        for (Activity activity : visible) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                roots.add(decor);
            }
        }
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && !roots.contains(root) && root.isAttachedToWindow()
                    && root.getVisibility() == View.VISIBLE && visible.contains(owner(root.getContext()))) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The texts of the TextViews on screen (shown and at least partly inside their window), in
     *  window and tree order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The view on screen with this id, top window first, or null. */
    public View find(int id) {
        return find(view -> view.getId() == id);
    }

    /** The TextView on screen with exactly this text, top window first, or null. */
    public TextView findText(String text) {
        return (TextView) find(view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** The first view on screen that matches, top window first, or null. */
    public View find(Predicate<View> match) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> match) {
        if (!onScreen(view)) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view on screen with this id and runs until idle; false when there is none. */
    public boolean click(int id) {
        View view = find(id);
        return view != null && tap(view);
    }

    /** Taps the text on screen (the nearest clickable view holding it) and runs until idle. */
    public boolean clickText(String text) {
        View view = findText(text);
        return view != null && tap(view);
    }

    /** A finger tap on the view: the view itself or the nearest ancestor that takes clicks, or the
     *  row of a list. */
    public boolean tap(View view) {
        View target = view;
        while (target != null) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                runUntilIdle();
                return true;
            }
            if (target.isClickable() || target.hasOnClickListeners()) {
                target.performClick();
                runUntilIdle();
                return true;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        return false;
    }

    /** Draws the screen (the windows of {@link #windows()}) into target/screens/NAME.png. Needs
     *  {@code @GraphicsMode(NATIVE)} on the test class. */
    public File screenshot(String name) throws IOException {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Rect place = new Rect(0, 0, root.getWidth(), root.getHeight());
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, root.getWidth(), root.getHeight(),
                        new Rect(0, 0, width, height), lp.x, lp.y, place);
            }
            canvas.save();
            canvas.translate(place.left, place.top);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("user.dir"), "target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---- media files for tests ----

    /** Writes a valid WAV file (8 kHz, 8-bit mono silence) of ms milliseconds. */
    public static File writeWav(File dir, String name, int ms) throws IOException {
        int dataSize = ms * 8;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(dataSize);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return write(dir, name, b.array());
    }

    /** Writes a minimal MP4 (ftyp, moov with mvhd and one video trak/tkhd of width x height) of ms. */
    public static File writeMp4(File dir, String name, int ms, int width, int height) throws IOException {
        ByteBuffer mvhd = ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms)
                .putInt(0x00010000).putShort((short) 0x0100);
        mvhd.position(52);
        mvhd.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0)
                .putInt(0x40000000);
        mvhd.position(104);
        mvhd.putInt(2);
        ByteBuffer tkhd = ByteBuffer.allocate(92);
        tkhd.putInt(92).put("tkhd".getBytes()).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt(ms);
        tkhd.position(48);
        tkhd.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0)
                .putInt(0x40000000).putInt(width << 16).putInt(height << 16);
        byte[] trak = box("trak", tkhd.array());
        byte[] moov = box("moov", concat(mvhd.array(), trak));
        ByteBuffer ftyp = ByteBuffer.allocate(24);
        ftyp.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(512).put("isom".getBytes())
                .put("mp42".getBytes());
        return write(dir, name, concat(ftyp.array(), moov));
    }

    private static byte[] box(String type, byte[] content) {
        return ByteBuffer.allocate(8 + content.length).putInt(8 + content.length).put(type.getBytes()).put(content).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
    }

    private static File write(File dir, String name, byte[] bytes) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(bytes);
        }
        return file;
    }

    private android.content.pm.PackageInfo packageInfo(int flags) {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
