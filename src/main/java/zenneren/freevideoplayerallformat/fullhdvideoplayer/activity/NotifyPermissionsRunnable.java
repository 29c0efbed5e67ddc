package zenneren.freevideoplayerallformat.fullhdvideoplayer.activity;

/**
 * Posted by SplashActivity.PermissionCheckTask once the check is done, to tell the splash that it
 * may move on.
 */
final class NotifyPermissionsRunnable implements Runnable {
    public final SplashActivity.PermissionCheckTask task;

    NotifyPermissionsRunnable(SplashActivity.PermissionCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.notifyPermissionsReady();
    }
}
