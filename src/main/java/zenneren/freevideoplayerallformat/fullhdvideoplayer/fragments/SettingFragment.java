/*
 * Shows a settings screen whose language and history-size rows read and write shared preferences
 * under keys defined in VideoFragment. onCreate loads the preferences and the history-size choices
 * first, then onViewCreated wires the toolbar and row listeners and fills the two summary texts,
 * so the fields that onClick and the dialogs use are set before any row can be tapped. The
 * language and history-size rows open single-choice dialogs whose callbacks save the pick with
 * apply() and update the matching summary text. The feedback, about and buy rows hand off to the
 * utility helpers or to a message dialog.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Its text is read back by showNumOfSongDialog to find the entry to preselect, so it is only
     * matched when it equals one of the numOfSongEntries strings.
     */
    public TextView songHistoryCount;
    public TextView languageSummary;
    public SharedPreferences prefs;

    /**
     * The same resource array backs the history-size dialog items, so a tapped index maps straight
     * to an entry here. Each entry must parse as an int, because onNumOfSongSelected stores
     * Integer.parseInt of it.
     */
    public String[] numOfSongEntries;

    public static final int requestCode = 1234;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate, which runs before onViewCreated, so showLanguage and showSongHistory
        // can read it there.
        prefs = MediaUtils.getDefaultPrefs(getActivity());
        numOfSongEntries = getResources().getStringArray(R.array.entries_num_of_songs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        initViews(view);
        showLanguage();
        showSongHistory();
    }

    public void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_setting);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back navigation pops this fragment off the activity's back stack rather than finishing
        // the activity.
        toolbar.setNavigationOnClickListener(this::popBack);
    }

    public void popBack(View v) {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    public void initViews(View view) {
        languageSummary = view.findViewById(R.id.language_summary);
        songHistoryCount = view.findViewById(R.id.num_of_song);
        view.findViewById(R.id.language).setOnClickListener(this);
        view.findViewById(R.id.num_of_song_history).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.enable_lock_screen).setOnClickListener(this);
        view.findViewById(R.id.buy_pro).setOnClickListener(this);
    }

    public void showLanguage() {
        try {
            // A null default separates "never chosen" from a stored code. In that case the
            // device's language code is used instead, e.g. "en".
            String language = prefs.getString(VideoFragment.PREF_LANGUAGE, null);
            if (language == null) {
                language = Locale.getDefault().getLanguage();
            }

            // getDisplayLanguage names the language in the device's current locale, so
            // Locale("fr") shows as "French" on an English device.
            String localeLanguage = new Locale(language).getDisplayLanguage();
            languageSummary.setText(localeLanguage);
        } catch (Exception e) {
            // Any failure is only logged, so the summary keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    public void showSongHistory() {
        // Shows 50 when nothing has been stored. If 50 is not one of the entries, the dialog later
        // finds no match and preselects index 0.
        songHistoryCount.setText(String.valueOf(prefs.getInt(VideoFragment.PREF_NUM_OF_SONG_HISTORY, 50)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language:
                showLanguageDialog();
                break;
            case R.id.num_of_song_history:
                showNumOfSongDialog();
                break;
            case R.id.feedback:
                MediaUtils.sendFeedbackEmail(requireActivity(), getString(R.string.app_name), "feedback@mail.example");
                break;
            case R.id.about:
                try {
                    String msg = getString(R.string.msg_about);
                    // The version name is looked up from the package manager and appended after
                    // the about text. If the lookup throws NameNotFoundException, no dialog is
                    // shown.
                    PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
                    String version = pInfo.versionName;
                    msg += ": " + version;
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.menu_about), msg, null);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.buy_pro:
                MediaUtils.openPlayStoreApp(requireContext(), "zenneren.freevideoplayerallformat.fullhdvideoplayer.pro");
                break;
        }
    }

    public void showNumOfSongDialog() {
        // Stays 0 when the displayed text matches no entry, so the first choice is preselected.
        int selectedItem = 0;
        String tag = songHistoryCount.getText().toString();
        for (int i = 0; i < numOfSongEntries.length; i++) {
            if (numOfSongEntries[i].equalsIgnoreCase(tag)) {
                selectedItem = i;
                break;
            }
        }

        // The items come from the same array as numOfSongEntries, so the index passed to
        // onNumOfSongSelected lines up with that field. The null cancel listener only dismisses
        // the dialog.
        AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                .setSingleChoiceItems(R.array.entries_num_of_songs, selectedItem, this::onNumOfSongSelected)
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .create();

        if (dialog.getWindow() != null) {
            //noinspection ConstantConditions
            dialog.getWindow().getAttributes().windowAnimations = (R.style.DialogAnimation);
        }
        dialog.show();
    }

    public void onNumOfSongSelected(DialogInterface dialog, int itemNo) {
        // Shows the chosen string and stores its int value. For example, picking the entry "100"
        // displays "100" and saves 100.
        songHistoryCount.setText(numOfSongEntries[itemNo]);
        prefs.edit().putInt(VideoFragment.PREF_NUM_OF_SONG_HISTORY, Integer.parseInt(numOfSongEntries[itemNo]))
                .apply();
        dialog.dismiss();
    }

    public void showLanguageDialog() {
        try {
            String language = prefs.getString(VideoFragment.PREF_LANGUAGE, null);
            if (language == null) {
                language = Locale.getDefault().getLanguage();
            }

            // list_language holds language codes, and localesName is built in parallel from their
            // display names, so one index refers to the same language in both arrays.
            String[] list_language = getResources().getStringArray(R.array.entries_list_language);
            String[] localesName = new String[list_language.length];

            int selectedItem = 0;
            for (int i = 0; i < list_language.length; i++) {
                localesName[i] = new Locale(list_language[i]).getDisplayLanguage();
                // There is no break, so with duplicate codes the last match is preselected; with
                // no match, index 0 is.
                if (language.equalsIgnoreCase(list_language[i])) {
                    selectedItem = i;
                }
            }

            AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                    .setSingleChoiceItems(localesName, selectedItem,
                            (di, which) -> onLanguageSelected(list_language, localesName, di, which))
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }
            dialog.show();

        } catch (Exception e) {
            // Any exception while building the dialog is logged, and no dialog appears.
            e.printStackTrace();
        }
    }

    public void onLanguageSelected(String[] list_language, String[] localesName, DialogInterface dialog, int itemNo) {
        // The stored value is the language code, not its display name. It is not applied here,
        // which is why the toast asks for a restart.
        prefs.edit().putString(VideoFragment.PREF_LANGUAGE, list_language[itemNo]).apply();
        languageSummary.setText(localesName[itemNo]);
        ToastUtils.showToastRes(getActivity(), R.string.restart_to_apply_change, Toast.LENGTH_SHORT);
        dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
