/*
 * Builds the preference screen in code with two entries. The folder entry opens the system
 * document-tree picker. On return, onActivityResult gives up every persisted permission held
 * before, takes read and write on the new tree, turns the tree's document id into a file path and
 * stores that path under changed_loc. The language entry is not persisted by the framework: its
 * change listener writes the value itself and updates the summary, and Utilsone.langInit reads
 * that same key.
 */
package com.fenletia.mp3videoconverter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings: the output folder ("changed_loc" of the "location" preferences), picked as a
 * document tree whose permission is kept, and the language ("language" of the "pref" preferences).
 */
public class SetPreferenceActivity extends PreferenceActivity {

    private static final int PICK_FOLDER_REQUEST_CODE = 42;
    private Preference folderPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        folderPreference = new Preference(this);
        folderPreference.setTitle(R.string.output_folder);
        // Shows the stored path, or the default folder string until a folder has been picked.
        folderPreference.setSummary(getSharedPreferences("location", MODE_PRIVATE).getString("changed_loc", getString(R.string.default_folder)));
        folderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_FOLDER_REQUEST_CODE);
                return true;
            }
        });
        screen.addPreference(folderPreference);

        ListPreference languagePreference = new ListPreference(this);
        // Not persistent, so the framework stores nothing; the change listener writes the value
        // into the "pref" file instead.
        languagePreference.setPersistent(false);
        languagePreference.setTitle(R.string.language);
        languagePreference.setDialogTitle(R.string.language);
        languagePreference.setEntries(R.array.language_entries);
        languagePreference.setEntryValues(R.array.language_values);
        // If the stored value is not in language_values, getEntry returns null and the summary is
        // empty.
        languagePreference.setValue(getSharedPreferences("pref", MODE_PRIVATE).getString("language", "default"));
        languagePreference.setSummary(languagePreference.getEntry());
        languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getSharedPreferences("pref", MODE_PRIVATE).edit().putString("language", (String) newValue).commit();
                ListPreference list = (ListPreference) preference;
                // newValue comes from language_values, so findIndexOfValue finds it in the
                // entries.
                list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
                return true;
            }
        });
        screen.addPreference(languagePreference);

        setPreferenceScreen(screen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no URI, leaves the setting as it was.
        if (requestCode == PICK_FOLDER_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            // The extractors write into the first persisted tree: give up the ones held before.
            for (UriPermission held : new ArrayList<>(getContentResolver().getPersistedUriPermissions())) {
                // The release flags match exactly the read and write modes held for each URI; the
                // loop walks a copy of the list.
                getContentResolver().releasePersistableUriPermission(held.getUri(), (held.isReadPermission() ? Intent.FLAG_GRANT_READ_URI_PERMISSION : 0)
                        | (held.isWritePermission() ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0));
            }
            // Taken after the release loop, so the new tree is the only persisted one, even when
            // it was already held before.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // "primary:Music/Mine" is <external storage>/Music/Mine; another volume's id names its mount point.
            String documentId = DocumentsContract.getTreeDocumentId(treeUri);
            // An id with no colon makes indexOf return -1, and substring(0, -1) then throws
            // StringIndexOutOfBoundsException.
            String volume = documentId.substring(0, documentId.indexOf(':'));
            File root = volume.equals("primary") ? Environment.getExternalStorageDirectory() : new File("/storage", volume);
            // Example: an id such as "SDCARD:Audio" becomes /storage/SDCARD/Audio; "primary:" with
            // nothing after the colon gives the storage root itself.
            String folder = new File(root, documentId.substring(documentId.indexOf(':') + 1)).getAbsolutePath();
            SharedPreferences.Editor editor = getSharedPreferences("location", MODE_PRIVATE).edit();
            // commit() writes synchronously, so the path is stored before the summary changes.
            editor.putString("changed_loc", folder).commit();
            folderPreference.setSummary(folder);
        }
    }
}
