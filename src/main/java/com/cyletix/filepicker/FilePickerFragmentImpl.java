/*
 * Fills in the hooks of the FilePickerFragment base class: a layout id, three buttons looked up by
 * id in the inflated root view, and a map from cloud button ids to providers fetched from
 * AppManager. newInstance creates the fragment and stores the given controller as a parcelable
 * argument under "arg.file.picker.controller".
 */
package com.cyletix.filepicker;

import android.os.Bundle;
import android.view.View;

import selection.android.AppManager;
import aoo.android.fragment.FilePickerFragment;

import com.cyletix.lib.CloudProvider;
import com.cyletix.lib.filepicker.FilePickerController;

import java.util.HashMap;
import java.util.Map;

public class FilePickerFragmentImpl extends FilePickerFragment {
    
    public static FilePickerFragment newInstance(FilePickerController controller) {
        FilePickerFragment fragment = new FilePickerFragmentImpl();
        Bundle args = new Bundle();
        args.putParcelable("arg.file.picker.controller", controller);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_file_picker;
    }

    @Override
    protected View findStorageAccessButton(View root) {
        return root.findViewById(R.id.button_storage_access);
    }

    @Override
    protected View findRecentButton(View root) {
        return root.findViewById(R.id.button_recent);
    }

    @Override
    protected View findFolderButton(View root) {
        return root.findViewById(R.id.button_folder);
    }

    @Override
    protected Map<Integer, CloudProvider> getCloudProviders() {
        Map<Integer, CloudProvider> map = new HashMap<>();
        // Providers are looked up by fixed string keys; a key absent from the returned map leaves
        // its button id mapped to null.
        Map<String, CloudProvider> cloudManagers = AppManager.getInstance().getCloudProviders(getActivity());
        map.put(R.id.button_dropbox, cloudManagers.get("dropbox"));
        map.put(R.id.button_onedrive, cloudManagers.get("onedrive"));
        // The NAS button is paired with the provider stored under "smb".
        map.put(R.id.button_nas, cloudManagers.get("smb"));
        return map;
    }
    
}
