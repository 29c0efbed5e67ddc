package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The system's widget service as the host: views sent for a provider reach each widget of it that
 * is placed, as on a device (Robolectric only applies views sent by widget id).
 */
@Implements(AppWidgetManager.class)
public class WidgetServiceShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
