/*
 * A dialog that hosts a file-picking screen built from an ExecuteRequest. newInstance stores the
 * request as a Parcelable argument, and onCreate reads it back into controller, so it survives
 * recreation through the arguments. onCreateView asks the application object for a BaseFragment
 * for that request, places it in buttonFrame as a child fragment and wires the primary button to
 * it. The dialog title depends on whether the request is in save mode.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.cyletix.lib.BaseFragment;

import app.filepicker.ExecuteRequest;

import binding.SingleButtonFrameBinding;

import java.util.LinkedHashMap;
import java.util.Map;

import openoffice.android.OfficeApplication;

import com.cyletix.R;

public final class FilePickerDialogFragment extends AppCompatDialogFragment {
    private ExecuteRequest controller;
    public Map entries;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final FilePickerDialogFragment newInstance(ExecuteRequest request_) {
            Intrinsics.checkNotNullParameter(request_, "controller");
            FilePickerDialogFragment filePickerDialogFragment = new FilePickerDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("arg.file.picker.controller", request_);

            filePickerDialogFragment.setArguments(bundle);

            return filePickerDialogFragment;
        }
    }

    public FilePickerDialogFragment() {
        this.entries = new LinkedHashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle myArgs = getArguments();

        if (myArgs != null) {

            Parcelable request_ = myArgs.getParcelable("arg.file.picker.controller");
            // If an argument bundle exists but holds no request, this throws a
            // NullPointerException here rather than later.
            Intrinsics.checkNotNull(request_);

            this.controller = (ExecuteRequest) request_;
        }
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme is overridden.
        setStyle(0, R.style.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            int titleId = controller.isSaveMode() ? R.string.saveFileTitle : R.string.openFileTitle;
            dialog.setTitle(getString(titleId));
        }
        OfficeApplication obj = OfficeApplication.getInstance();
        ExecuteRequest controller = this.controller;
        if (controller != null) {
            // A new BaseFragment is created on each onCreateView, so a recreated view replaces the
            // previous child in buttonFrame.
            BaseFragment createBaseFragment = obj.createBaseFragment(controller);
            SingleButtonFrameBinding inflate = SingleButtonFrameBinding.inflate(layoutInflater, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
            inflate.primaryButton.setOnClickListener((View view) ->
                FilePickerDialogFragment.onCloseClick(createBaseFragment, view)
            );
            // Uses the child fragment manager, so the picker screen's lifecycle follows this
            // dialog's.
            getChildFragmentManager().beginTransaction().replace(R.id.buttonFrame, createBaseFragment).commit();
            LinearLayout root = inflate.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            return root;
        } else {
            // Reached when the fragment was built without arguments instead of through
            // newInstance. The call throws, naming the controller property.
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            throw null;
        }
    }

    private static final void onCloseClick(BaseFragment baseFragment, View view) {
        baseFragment.isReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearEntries();
    }

    public void clearEntries() {
        this.entries.clear();
    }
}
