// Stand-in for com.codekidlabs.storagechooser (not served by any registry). It picks one document
// file from a plain list; no storage picker, custom path, multi-select or memory bar.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File picker: show() lists the document files on external storage and a pick hands the file's
 * absolute path to the OnSelectListener.
 */
public class StorageChooser {
    public static final String FILE_PICKER = "file";

    private static final String[] DOC_EXTENSIONS =
            {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};
    /**
     * These caps limit the scan in collectDocs: folders nested more than eight levels below the
     * storage root are not read, and listing stops at 500 documents. The library's picker has no
     * such caps and instead browses folder by folder.
     */
    private static final int MAX_DEPTH = 8;
    private static final int MAX_FILES = 500;

    public enum FileType {
        DOCS
    }

    public interface OnSelectListener {
        void onSelect(String path);
    }

    private final Activity activity;
    private OnSelectListener onSelectListener;

    private StorageChooser(Activity activity) {
        this.activity = activity;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /** Shows the found documents, by path under the storage root, in a dialog list. */
    public void show() {
        final File root = Environment.getExternalStorageDirectory();
        final List<File> files = new ArrayList<>();
        collectDocs(root, 0, files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Select a file");
        if (names.length == 0) {
            builder.setMessage("No documents found");
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(files.get(which).getAbsolutePath());
                    }
                }
            });
        }
        builder.show();
    }

    private static void collectDocs(File dir, int depth, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (out.size() >= MAX_FILES) {
                return;
            }
            if (child.isDirectory()) {
                collectDocs(child, depth + 1, out);
            } else if (isDoc(child.getName())) {
                out.add(child);
            }
        }
    }

    private static boolean isDoc(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : DOC_EXTENSIONS) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /** Collects the chooser's options; only the activity is used by this stand-in. */
    public static class Builder {
        private Activity activity;

        public Builder disableMultiSelect() {
            return this;
        }

        public Builder allowCustomPath(boolean allowCustomPath) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        /**
         * The file type is ignored here, so show() always lists the extensions in DOC_EXTENSIONS,
         * whereas the library narrows its listing to the type asked for.
         */
        public Builder filter(FileType fileType) {
            return this;
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        public Builder withMemoryBar(boolean withMemoryBar) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(activity);
        }
    }
}
