/*
 * Drives a themed splash screen from two states of the activity-scoped OpenOfficeViewModel.
 * onCreateView inflates the layout and keeps the progress bar and status text. onActivityCreated
 * then observes the option state, a nullable float, and the page state, a string. A non-null float
 * shows both widgets and scales the bar to that fraction, null hides them, and each status string
 * replaces the text.
 */
package aoo.android.fragment;

import res.R;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cyletix.lib.BaseFragment;


import app.toolbar.OpenOfficeViewModel;

/**
 * Splash screen. It shows load progress and a status line driven by the activity-scoped
 * OpenOfficeViewModel.
 */
public class SplashFragment extends BaseFragment {
    private ProgressBar progressBar;
    private TextView statusText;
    private OpenOfficeViewModel viewModel;

    @Override
    public boolean isReady() {
        // Always reports false; nothing in this fragment changes that.
        return false;
    }

    /**
     * Takes no arguments; all shown content comes from the view model.
     */
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps only this inflater in the splash theme, so the layout gets splashTheme styling
        // while the activity keeps its own theme.
        LayoutInflater inflater2 = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.splashTheme));
        View rootView = inflater2.inflate(R.layout.splash, container, false);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        this.statusText = (TextView) rootView.findViewById(R.id.progressText);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the states observed here are the ones other fragments of that
        // activity write to.
        OpenOfficeViewModel toolBarViewModel = (OpenOfficeViewModel) ViewModelProviders.of(getActivity()).get(OpenOfficeViewModel.class);
        this.viewModel = toolBarViewModel;
        // Observers use the fragment's view as lifecycle owner. They touch progressBar and statusText,
        // which onCreateView has already assigned.
        toolBarViewModel.getOptionState().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object item) {
                updateProgress((Float) item);
            }

            // Null means no progress to show, and both widgets become invisible but keep their
            // space. Otherwise the fraction is scaled by 10000 and truncated, so 0.25 sets
            // progress 2500 and 0.33337 sets 3333.
            public final void updateProgress(Float value) {
                if (value != null) {
                    SplashFragment.this.progressBar.setVisibility(View.VISIBLE);
                    SplashFragment.this.statusText.setVisibility(View.VISIBLE);
                    SplashFragment.this.progressBar.setProgress((int) (value.floatValue() * ((float) 10000)));
                    return;
                }
                SplashFragment.this.progressBar.setVisibility(View.INVISIBLE);
                SplashFragment.this.statusText.setVisibility(View.INVISIBLE);
            }
        });
        this.viewModel.getPageState().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object item) {
                updateStatus((String) item);
            }

            // Updates the text even while the widget is invisible, so it is already current when
            // progress turns it back on.
            public final void updateStatus(String value) {
                SplashFragment.this.statusText.setText(value);
            }
        });
    }
}
