/*
 * Inflates a layout and wires each of its six buttons to start X11Activity with the command URI at
 * the same index. Before wiring them, onCreateView asks OfficeApplication for the install status,
 * passing the hosting activity.
 */
package aoo.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import openoffice.android.X11Activity;
import openoffice.android.OfficeApplication;

import com.cyletix.R;

public class TopFragment extends Fragment {
    private static final int[] buttonIds = new int[] {
            R.id.writerButton,
            R.id.calcButton,
            R.id.impressButton,
            R.id.drawButton,
            R.id.mathButton,
            R.id.slotButton
    };

    /**
     * Holds a URI for each button position, since the click handler indexes this array with the
     * index of the button in buttonIds.
     */
    private static final String[] commandUris = new String[] {
            "private:factory/swriter",
            "private:factory/scalc",
            "private:factory/simpress",
            "private:factory/sdraw",
            "private:factory/smath",
            "slot:5500"
    };

    public static TopFragment newInstance() {
        TopFragment fragment = new TopFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.topFragment, container, false);

        OfficeApplication.getInstance().getInstallStatus(getActivity());

        for (int i = 0; i < buttonIds.length; i++) {
            // Captures a final copy of the index, because the listener runs later, after the loop
            // variable has moved on.
            final int bi = i;
            v.findViewById(buttonIds[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, null, getActivity(), X11Activity.class);
                    intent.setData(Uri.parse(commandUris[bi]));
                    // Inside the anonymous listener, this is the listener object, so the extra
                    // carries that class's name.
                    intent.putExtra("key.launched.by", this.getClass().getName());
                    startActivity(intent);
                }
            });
        }

        return v;
    }
}
