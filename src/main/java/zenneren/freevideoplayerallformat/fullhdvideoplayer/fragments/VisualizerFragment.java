/*
 * Shows a full-screen audio visualizer that depends on the RECORD_AUDIO permission. If the
 * permission is already held, the prompt is hidden and the visualizer starts at once. Otherwise
 * the visualizer is hidden and a button asks for the permission through Dexter. On a grant the
 * views are swapped, PlaybackService is sent action_enable_visualizer and the visualizer starts
 * the same way as on the first path.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.util.Log;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer.VisualizerSettings;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer.VisualizerManager;

public class VisualizerFragment extends Fragment {
    /**
     * Found in onViewCreated and read by startVisualizer.
     */
    public VisualizerSettings visualizerView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visuslizer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        visualizerView = view.findViewById(R.id.visualizer_full_view);
        // Checked on each view creation, so once the permission is granted, later openings skip
        // the prompt.
        if (hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
            view.findViewById(R.id.layout_enable_visualizer).setVisibility(View.GONE);
            startVisualizer();
            Log.d("Perm", "den1");
        } else {
            Log.d("Perm", "den0");
            view.findViewById(R.id.layout_enable_visualizer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.visualizer_full_view).setVisibility(View.GONE);
            view.findViewById(R.id.btn_enable_visualizer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dexter.withActivity(requireActivity())
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(new PermissionListener())
                            .check();
                }

                // A local class inside the click listener, so it can use the view passed to
                // onViewCreated.
                class PermissionListener extends BasePermissionListener {

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        super.onPermissionGranted(response);
                        view.findViewById(R.id.visualizer_full_view).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.layout_enable_visualizer).setVisibility(View.GONE);

                        // The service gets the enable action only on this grant path; the
                        // already-granted path starts the visualizer without sending it.
                        Intent intent = new Intent(requireContext(), PlaybackService.class);
                        intent.setAction("action_enable_visualizer");
                        requireContext().startService(intent);

                        startVisualizer();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A denial only logs, leaving the prompt and its button visible for
                        // another try.
                        super.onPermissionDenied(response);
                        Log.d("Perm", "den");
                    }
                }
            });
        }
        // Runs after either branch; its body here is empty.
        initLayout(view);
    }

    public void initLayout(View view) { }

    public void startVisualizer() {
        // Attaches even when the view was not found; only start is guarded against null.
        VisualizerManager.getInstance().attach(visualizerView);
        if (visualizerView != null) {
            visualizerView.start();
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android 6.0, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Returns false on the first missing permission; with no permissions passed it returns
        // true.
        for (String p : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, p)) {
                return false;
            }
        }
        return true;
    }
}
